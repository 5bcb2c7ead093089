/*
 * Follows JumpWebURL from the game screen into urlWebActivity. The start uses a zoom-in transition
 * and a separate ":web" process. The web activity loads the URL in a PublicWebView with JavaScript
 * on and image loading held back. Progress callbacks drive the progress bar. Page finish runs a
 * video-play script, turns image loading on and sets the back and forward icons from the history
 * state. The bar's buttons map to go back, go forward, reload and close.
 */
package com.plugin.fitfun.activity;

import static com.plugin.fitfun.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.game.player.GamePlayerActivity;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.view.PublicWebView;
import com.tiannagame.qmlw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class urlWebActivityTest {

    /**
     * Returns the resource ID the background drawable was created from, so icons can be compared
     * by ID.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void jumpWebUrlShowsThePageWithItsBar() throws Exception {
        GamePlayerActivity game = startGame(null);
        FitfunSDK.JumpWebURL("https://example.com/notice");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(R.anim.zoomin, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertTrue(game.getPackageManager().getActivityInfo(intent.getComponent(), 0).processName.endsWith(":web"));

        // The intent captured from the game is reused, so the web activity gets exactly what
        // JumpWebURL sent.
        urlWebActivity web = Robolectric.buildActivity(urlWebActivity.class, intent).setup().get();
        PublicWebView view = (PublicWebView) ((FrameLayout) web.findViewById(R.id.fl_webview)).getChildAt(0);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://example.com/notice", shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertFalse(view.getSettings().getLoadsImagesAutomatically());

        shadow.getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(60, ((ProgressBar) web.findViewById(R.id.webProgress)).getProgress());

        // canGoBack is set before onPageFinished because the icons are chosen at page finish: back
        // turns blue, and forward stays black because forward history is empty.
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(view, "https://example.com/notice");
        // After page finish, the last loaded URL is the injected script rather than the page.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("videos[i].play();"));
        assertTrue(view.getSettings().getLoadsImagesAutomatically());
        assertEquals(R.drawable.back_to_front_page_blue, iconOf(web.findViewById(R.id.back_to_ib)));
        assertEquals(R.drawable.forward_to_front_page_black, iconOf(web.findViewById(R.id.forward_to_ib)));

        web.findViewById(R.id.back_to_url).performClick();
        // The forward click leads to no goForward call, because forward history is empty, as the
        // zero count below confirms.
        web.findViewById(R.id.forward_to_url).performClick();
        web.findViewById(R.id.refresh_to_url).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(0, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        // Close clears the history and finishes the activity.
        web.findViewById(R.id.close_to_url).performClick();
        assertTrue(shadow.wasClearHistoryCalled());
        assertTrue(web.isFinishing());
    }
}
