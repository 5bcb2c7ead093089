/*
 * Tests Recorder's static record and playback calls with Robolectric's MediaRecorder and
 * MediaPlayer shadows. Recording is checked through the recorder kept in the non-public static
 * field s_recorder. Playback is checked through the music stream volume, raised to maximum while a
 * clip plays and restored afterwards, and through the completion message sent to UnityPlayer.
 * ShadowFailingRecorder replaces the recorder shadow in one test so that prepare and stop fail,
 * and it counts releases.
 */
package com.plugin.recorder;

import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.game.player.GamePlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void recordsAmrAndPlaysItBackAtFullVolume() throws Exception {
        GamePlayerActivity activity = startGame(null);
        // StartRecord is expected to create the voice directory before it records into it.
        String path = new File(activity.getFilesDir(), "voice/1.amr").getAbsolutePath();
        assertTrue(Recorder.StartRecord(path));
        assertTrue(new File(path).getParentFile().isDirectory());
        Field field = Recorder.class.getDeclaredField("s_recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(null));
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(path, recorder.getOutputPath());
        Thread.sleep(100);
        float seconds = Recorder.StopRecord();
        // The duration is reported in seconds, so a 100 ms sleep must give at least 0.1; 10 is
        // only an upper bound.
        assertTrue(String.valueOf(seconds), seconds >= 0.1f && seconds < 10f);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Registers the file as a 500 ms clip with no preparation delay, so playback prepares at
        // once and completes after 500 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertTrue(Recorder.PlayRecAudio(path, "VoiceObject", "OnPlayEnd"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Playing again while the first clip still runs also returns true, yet only one completion
        // message appears below.
        assertTrue("played again while playing", Recorder.PlayRecAudio(path, "VoiceObject", "OnPlayEnd"));

        // Advancing 600 ms passes the end of the 500 ms clip. Completion sends the path to
        // VoiceObject.OnPlayEnd and puts the volume back to 3.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idle();
        assertEquals("[VoiceObject.OnPlayEnd(" + path + ")]", UnityPlayer.sentMessages.toString());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void failedPlaybackReleasesThePlayerAndRestoresTheVolume() {
        GamePlayerActivity activity = startGame(null);
        String path = new File(activity.getFilesDir(), "voice/missing.amr").getAbsolutePath();
        // Setting this path as the data source throws IOException, so PlayRecAudio must fail,
        // leave the volume at 3 and leave StopRecAudio harmless.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such file"));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        assertFalse(Recorder.PlayRecAudio(path, "VoiceObject", "OnPlayEnd"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Recorder.StopRecAudio();
    }

    /** A microphone that can be busy, and that has no audio data when stopped at once. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow instance; the test resets both fields
         * before use.
         */
        static boolean busy;
        static int released;

        @Override
        @Implementation
        protected void prepare() {
            if (busy) {
                throw new IllegalStateException("microphone busy");
            }
            super.prepare();
        }

        @Override
        @Implementation
        protected void stop() {
            // Always throwing acts like stopping a recorder that captured nothing, so StopRecord
            // has to recover and still release it.
            throw new RuntimeException("stop failed: no audio data");
        }

        @Override
        @Implementation
        protected void release() {
            released++;
            super.release();
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void failedRecordingsAreReleased() {
        GamePlayerActivity activity = startGame(null);
        ShadowFailingRecorder.busy = false;
        ShadowFailingRecorder.released = 0;
        String path = new File(activity.getFilesDir(), "voice/2.amr").getAbsolutePath();
        // The immediate stop throws, so StopRecord is expected to return 0 after releasing the
        // recorder once.
        assertTrue(Recorder.StartRecord(path));
        assertEquals(0f, Recorder.StopRecord(), 0f);
        assertEquals(1, ShadowFailingRecorder.released);

        ShadowFailingRecorder.busy = true;
        // While busy, prepare throws, so StartRecord returns false but still releases, bringing
        // the count to 2. A stop with nothing recording also returns 0.
        assertFalse(Recorder.StartRecord(path));
        assertEquals(2, ShadowFailingRecorder.released);
        assertEquals(0f, Recorder.StopRecord(), 0f);
    }
}
