/*
 * Full-screen in-app browser for one URL. onCreate registers the activity with ActivityUtils,
 * reads the "URL" intent extra, inflates the web_url layout found by name through ResourceUtil,
 * adds a PublicWebView to its frame and loads the URL. Clients attached before loading drive the
 * progress bar, play audio after each page and swap back/forward icons by history state. Four
 * toolbar rows handle reload, back, forward and close. Lifecycle callbacks forward pause and
 * resume to the WebView, and onDestroy destroys it and then kills the current process.
 */
package com.plugin.fitfun.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.plugin.fitfun.view.PublicWebView;

public class urlWebActivity extends Activity implements View.OnClickListener {

    /**  返回上一页面按钮  */
    private ImageView back_to_ib;
    /**  向前一页面按钮  */
    private ImageView forward_to_ib;
    private LinearLayout back_to_url;
    private LinearLayout forward_to_url;
    private LinearLayout refresh_to_url;
    private LinearLayout close_to_url;
    private ProgressBar webProgress;
    private PublicWebView mWebView;
    private FrameLayout mFrameLayout;

    private int mSize;
    /**  小图标 */
    private int mResId;

    /**
     * Stays "" when the intent has no extras; becomes null if a bundle exists without a "URL"
     * entry.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with detach in the close branch of onClick.
        ActivityUtils.getInstance().attach(this);
        // Order matters: the URL must be read before loadUrl, and setContentView must precede
        // initView so findViewById can find the views.
        getData();
        setContentView(ResourceUtil.getLayoutId(this, "web_url"));
        initView();
        loadUrl();
    }

    private void getData() {
       Bundle bundle =getIntent().getExtras();
       if(bundle!=null){
           url = bundle.getString("URL");
       }
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(ResourceUtil.getId(this, "fl_webview"));
        refresh_to_url = (LinearLayout) findViewById(ResourceUtil.getId(this, "refresh_to_url"));
        forward_to_url = (LinearLayout) findViewById(ResourceUtil.getId(this, "forward_to_url"));
        back_to_url = (LinearLayout) findViewById(ResourceUtil.getId(this, "back_to_url"));
        close_to_url = (LinearLayout) findViewById(ResourceUtil.getId(this, "close_to_url"));
        back_to_ib = (ImageView) findViewById(ResourceUtil.getId(this, "back_to_ib"));
        forward_to_ib = (ImageView) findViewById(ResourceUtil.getId(this, "forward_to_ib"));
        webProgress = (ProgressBar) findViewById(ResourceUtil.getId(this, "webProgress"));
        refresh_to_url.setOnClickListener(this);
        forward_to_url.setOnClickListener(this);
        back_to_url.setOnClickListener(this);
        close_to_url.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // On API 28+, gives WebView data a per-process directory suffix named after the process.
        // This has to happen before the WebView below is constructed, because the platform rejects
        // the call once a WebView exists in the process.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (Application.getProcessName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        //实例化WebView
        mWebView = new PublicWebView(getApplicationContext());
        mWebView.setLayoutParams(layoutParams);
        mFrameLayout.addView(mWebView);
    }

    private void loadUrl() {
        Logcat.showDebug("开始加载Webview");
        // Clients are attached before loadUrl so events from the first page are seen.
        mWebView.setWebChromeClient(new PublicWebView.BaseWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new PublicWebView.BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logcat.showInfo("onPageStarted,url="+url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After every page finish, injects a script that calls play() on each audio
                // element in the document.
                mWebView.loadUrl("javascript:(function() { " +
                        "var videos = document.getElementsByTagName('audio'); " +
                        "for(var i=0;i<videos.length;i++){" +
                        "videos[i].play();}})()");

                Logcat.showInfo("onPageFinished");
                // Icons mirror history state: blue drawables when navigation in that direction is
                // possible, black otherwise. Drawable ids are looked up by name each time.
                if (mWebView.canGoBack()) {
                    mResId = ResourceUtil.getDrawableId(urlWebActivity.this,"back_to_front_page_blue");
                    back_to_ib.setBackgroundResource(mResId);
                } else {
                    mResId = ResourceUtil.getDrawableId(urlWebActivity.this,"back_to_front_page_black");
                    back_to_ib.setBackgroundResource(mResId);
                }
                if (mWebView.canGoForward()) {
                    mResId = ResourceUtil.getDrawableId(urlWebActivity.this,"forward_to_front_page_blue");
                    forward_to_ib.setBackgroundResource(mResId);
                } else {
                    mResId = ResourceUtil.getDrawableId(urlWebActivity.this,"forward_to_front_page_black");
                    forward_to_ib.setBackgroundResource(mResId);
                }

                // If automatic image loading is off on this view, it is switched on once a page
                // has finished.
                if(!view.getSettings().getLoadsImagesAutomatically()){
                    Logcat.showInfo("setLoadsImagesAutomatically");
                    view.getSettings().setLoadsImagesAutomatically(true);
                }

            }

        });
        Logcat.showDebug("开始加载Webview,url="+url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Each branch resolves a view id by name and compares it. Back and forward do nothing when
        // history does not allow the move.
        int id = view.getId();
        if (id == ResourceUtil.getId(this, "refresh_to_url")) {
            mWebView.reload();
        } else if (id == ResourceUtil.getId(this, "back_to_url")) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == ResourceUtil.getId(this, "forward_to_url")) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (id == ResourceUtil.getId(this, "close_to_url")) {
            // Close clears history, unregisters from ActivityUtils and finishes, which leads to
            // onDestroy below.
            mWebView.clearHistory();
            ActivityUtils.getInstance().detach(this);
            urlWebActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mWebView is only assigned in initView, so the check covers the case where onCreate did
        // not reach that point.
        if(mWebView!=null){
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWebView!=null){
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy. killProcess then ends the whole
        // process, not just this activity, once teardown is done.
        if(mWebView!=null){
            mWebView.destroy();
        }
        super.onDestroy();
        Process.killProcess(Process.myPid());

    }

}
