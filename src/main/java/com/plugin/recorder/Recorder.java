package com.plugin.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.plugin.unitymsg.PluginUnityMsg;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Date;

/**
 * All state is static, so there is one recorder and one player for the whole process.
 */
public class Recorder 
{
	private static long s_curTime = 0;
	private static MediaRecorder s_recorder = null;
	private static MediaPlayer s_mediaPlayer = null ;
	private static String s_filePath = "" ;
	private static String s_listenerName = "";
	private static String s_completedCallback = "" ;
	private static int s_volume = 7 ;
	public static boolean StartRecord(String rootPath)
	{
		// Any running recording is stopped first, so only one MediaRecorder exists at a time.
		StopRecord() ;
		if ( rootPath == null )
		{
			Log.e("Recorder" , "StartRecord invalid rootPath");
			return false;
		}
		File destFile = new File( rootPath ) ;
		// rootPath names the output file itself, so only its parent directories are created.
		if ( !destFile.getParentFile().exists() )
		{
			destFile.getParentFile().mkdirs() ;
		}
		try{
			// MediaRecorder requires this order: source, format, encoder settings, output file,
			// then prepare and start.
			s_recorder = new MediaRecorder();
			s_recorder.setAudioSource(MediaRecorder.AudioSource.MIC) ;
			s_recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			s_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 4750 bit/s is the lowest AMR-NB rate, recorded in mono.
			s_recorder.setAudioEncodingBitRate( 4750 ) ;
			s_recorder.setAudioChannels(1);
			s_recorder.setOutputFile( rootPath ); 
			s_recorder.prepare() ;
			s_recorder.start();
			Date newDate = new Date() ;
			s_curTime = newDate.getTime() ;
			
		}catch( Exception e )
		{
			Log.e("Recorder" , "start false   " + e.getMessage() );
			e.printStackTrace();
			// A recorder that failed to start is released, so StopRecord finds nothing to stop.
			if ( s_recorder != null )
			{
				s_recorder.release() ;
				s_recorder = null ;
			}
			return false;
		}
		Log.e("Recorder" , "start file:"+rootPath );
		return true;
	}
	public static float StopRecord()
	{
		Log.e("Recorder" , "StopRecord" );
		if ( s_recorder != null )
		{
			boolean stopped = true ;
			try{
				s_recorder.stop() ;
			}catch( RuntimeException e )
			{
				// stop throws when no audio data has arrived yet; the file then holds no recording.
				Log.e("Recorder" , "stop false   " + e.getMessage() );
				stopped = false ;
			}
			s_recorder.release() ;
			s_recorder = null ;
			Date newDate = new Date() ;
			// s_curTime changes from the start timestamp to the elapsed milliseconds. For example,
			// start at 10000 and stop at 12500 gives 2500, returned as 2.5 seconds. With nothing
			// recorded, 0 is returned.
			s_curTime = newDate.getTime() - s_curTime ;
			return stopped ? s_curTime / 1000.0f : 0 ;
		}
		return 0;
	}
	
	public static boolean PlayRecAudio(String root_path , String listenerName ,  String callback)
	{
		s_filePath = root_path ;
		s_listenerName = listenerName ;
		s_completedCallback = callback ;

		if ( s_filePath == null )
		{
			Log.e("Recorder" , "PlayRecAudio failed ! invalid root path");
			return false ;
		}

		// The player is created once and reused until StopRecAudio releases it, so an existing
		// player is still playing and the volume saved before it must stay.
		boolean playing = s_mediaPlayer != null ;
		if ( s_mediaPlayer == null )
		{
			s_mediaPlayer = new MediaPlayer() ;
			s_mediaPlayer.setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion, the player is stopped and released and the volume
							// restored, then Unity receives the file path.
							if( s_mediaPlayer != null )
							{
								StopRecAudio() ;
								try{
									PluginUnityMsg.SendUnityMessage(s_listenerName , s_completedCallback , s_filePath) ;
								}catch ( Exception e)
								{
									e.printStackTrace();
								}
							}

						}
					});
		}

		try{
			AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_IN_CALL);

			// Remember the current volume, then play at maximum volume
			if ( !playing )
			{
				s_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) ;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0); 
			Log.e("Recorder" , "AudioMode : MODE_IN_CALL");


			// reset() returns the reused player to idle so it can take a new data source.
			s_mediaPlayer.reset();
			s_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)	;
			s_mediaPlayer.setDataSource(s_filePath);
			s_mediaPlayer.prepare();
			s_mediaPlayer.start();
			Log.e("Recorder" , "PlayRecAudio");

			return true ;
		}catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Recorder" , "PlayRecAudio failed :" + e.getMessage());
			// Releases the failed player and restores the volume.
			StopRecAudio() ;
		}
		return false ;
	}
	public static void StopRecAudio()
	{
		// Only the volume is restored; the speakerphone and MODE_IN_CALL settings from
		// PlayRecAudio stay in effect.
		if (s_mediaPlayer != null)
		{
			s_mediaPlayer.stop();
			s_mediaPlayer.release();
			s_mediaPlayer = null;

			// Restore the volume saved before playback
			AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, s_volume, 0);

			Log.e("Recorder" , "Stop");
		}
	}
}
