/*
 * Gates the start of the game behind a protocol dialog, an optional splash, a config-driven GET
 * and a permission check, then launches GamePlayerActivity and finishes. onCreate shows the dialog
 * unless SharedInfoService already records agreement, and accepting it leads to initActivity.
 * initActivity picks a plain layout or a SplashScreenView and posts an InnerClassRunnable built
 * from this activity on mHandler, with a delay of 0 or 3000 ms. run then fetches the resProxy URL
 * on a worker thread and, back on the UI thread, starts the game either at once or after the
 * permission check. onDestroy cancels pending posts and drops this activity's links in
 * PermissionManager.
 */
package com.game.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.myjava.utils.HttpUtils;
import com.myjava.utils.InnerClassHandler;
import com.myjava.utils.InnerClassRunnable;
import com.myjava.utils.TextUtils;
import com.plugin.config.PluginConfig;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.activity.ActivityUtils;
import com.plugin.permission.PermissionCallback;
import com.plugin.permission.PermissionCallbackAll;
import com.plugin.permission.PermissionManager;
import com.plugin.snapshot.SystemUtils;
import com.plugin.splashscreen.SplashScreenView;
import com.plugin.systemtool.SystemTool;
import com.protocol.ICloseDlgListener;
import com.protocol.ProtocolDialog;
import com.unityplugin.R;
import com.util.SharedInfoService;

/***
 * 平台 公司 Activity
 * */
public class GamePlayerProxyActivity extends Activity implements PermissionCallback,InnerClassRunnable.InnerClassCallback, ProtocolDialog.ProtocalDialogCallback,ICloseDlgListener{

	/**
	 * Delay in milliseconds before run when the splash view is shown; without a splash the delay
	 * is 0.
	 */
	private final static long DEFAULT_DELAY_MILLI = 3000L;

	private Handler mHandler;
	
	private SplashScreenView mSplashScreenView;
	
	/**
	 * Written by the worker thread in run and read afterwards on the UI thread; an empty value
	 * triggers the permission check.
	 */
	private String mResdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().attach(this);
		if(!SharedInfoService.getInstance(this).getIsAgreeProtocol()){
			//打开通知协议
			showProtocol();
		}else{
			initActivity();
		}
		
	}

	private void initActivity(){
		String is_need_splash_screen = PluginConfig.getConfig(PluginConfig.ConfigKey.IS_NEED_SPLASH_SCREEN,"false");
		Logcat.showInfo("is_need_splash_screen=" + is_need_splash_screen);
		// Only "false" in any letter case skips the splash. For example, FALSE gives init_layout
		// and a 0 ms post, while yes or a typo gives the splash and 3000 ms.
		if("false".equals(is_need_splash_screen.toLowerCase())){


			setContentView(ResourceUtil.getLayoutId(this,"init_layout"));
			initConfiguration(0);
		}else{
			setContentView(mSplashScreenView = new SplashScreenView(this));
			initConfiguration(DEFAULT_DELAY_MILLI);
		}
	}

	/**
	 * Reached from several paths. It starts the game without animation, and
	 * overridePendingTransition(0, 0) also suppresses this activity's exit transition before it
	 * finishes.
	 */
	public void prepareShowGameActivity(){

		try{
			Intent intent = new Intent(this,GamePlayerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			this.overridePendingTransition(0, 0);

			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	private void showProtocol(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content,null);
		TextView centerContent = (TextView) contentView.findViewById(R.id.center_content);
		String content = centerContent.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(content);

		// Each marker is six characters including its brackets, so each span covers exactly one
		// marker. The layout text must contain both markers, because indexOf returns -1 otherwise.
		int useindex = content.indexOf("《用户协议》");
		int privateindex = content.indexOf("《隐私政策》");
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				SystemUtils.openBrowser(widget.getContext(),GamePlayerProxyActivity.this.getString(R.string.protocol_url_user));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
		},useindex,useindex+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				SystemUtils.openBrowser(widget.getContext(),GamePlayerProxyActivity.this.getString(R.string.protocol_url_private));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
		},privateindex,privateindex+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		centerContent.setText(style);
		// LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
		// markers are only coloured.
		centerContent.setMovementMethod(LinkMovementMethod.getInstance());

		ProtocolDialog dialog = new ProtocolDialog(this,getString(R.string.protocol_title),contentView);
		dialog.setCallback(this);
		// Neither back nor an outside tap dismisses the dialog, so the user must answer it through
		// the callbacks set above.
		dialog.setCancelable(false);
		dialog.setICloseDlgListener(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the code GamePlayerActivity sets in its onCreate finishes this activity, and the
		// splash bitmap is released first if a splash was shown.
		if(resultCode == FitfunSDK.RESULT_CODE){
			if(mSplashScreenView != null){
				mSplashScreenView.recycleBitmap();
			}

			finish();
		}

	}

	private void playVideo(){
		setContentView(ResourceUtil.getLayoutId(this,"main_activity"));
		DisplayMetrics displayer = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayer);
		MyVideoView.WIDTH = displayer.widthPixels;
		MyVideoView.HEIGHT = displayer.heightPixels;
		MyVideoView vv = (MyVideoView) findViewById(ResourceUtil.getId(this,"videoview"));
		Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + ResourceUtil.getRawId(this,"video"));
		MediaController mediaController = new MediaController(this);
		mediaController.setVisibility(View.INVISIBLE);
		vv.setMediaController(mediaController);
		vv.setVideoURI(uri);
		vv.start();
		vv.requestFocus();
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				prepareShowGameActivity();
			}
		});
	}

	private void initConfiguration(long delayMillis){
		Logcat.showInfo("准备 showGameActivity");

		try{

			// onDestroy removes this handler's pending posts, so run cannot fire after the
			// activity is gone.
			mHandler = new InnerClassHandler();
			mHandler.postDelayed(new InnerClassRunnable(this), delayMillis);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//接口回调 权限管理设置
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logcat.showInfo("GamePlayerProxyActivity 游戏初始化请求权限  setRequestPermissionsResult");
		PermissionManager.getInstance().setRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.getInstance().detach(this);
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		
		// Clearing these shared singleton fields stops PermissionManager from calling back into
		// this activity or holding it after destruction.
		PermissionManager.getInstance().mPermissionCallback = null;
		PermissionManager.getInstance().mPermissionCallbackAll = null;
		super.onDestroy();
		PermissionManager.getInstance().mActivity = null;
		Logcat.showInfo("GamePlayerProxyActivity onDestroy");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logcat.showDebug("GamePlayerProxyActivity onBackPressed");
	}

	/**
	 * 系统权限回调提示窗管理
	 */
	@Override
	public void permissionCallback(Activity activity,int readPhoneStatePermissionValue) {
		//设置系统权限
		PermissionManager.getInstance().setPermissionCallback(readPhoneStatePermissionValue);

		// Any value other than 2 starts the game here; with 2 nothing happens in this method, and
		// secondConfirm is the other path that starts the game.
		if(readPhoneStatePermissionValue != 2){
			Logcat.showInfo("init1");
			Logcat.showInfo("开始 showGameActivity");
			prepareShowGameActivity();

		}
	}

	@Override
	public void secondConfirm(Activity activity) {
		Logcat.showInfo("init2");
		prepareShowGameActivity();	
	}

	@Override
	public void run() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The {0} placeholder takes the app version. For example, a template ending in
				// v={0} with version 1.2 becomes v=1.2.
				String resProxy = PluginConfig.getConfig("resProxy","");
				resProxy = resProxy.replace("{0}", SystemTool.getAppVersion());
				Logcat.showInfo("开始初始化权限显示,resProxy=" + resProxy);
				// The blocking GET stays on this background thread because Android rejects network
				// calls on the main thread.
				mResdata = new HttpUtils().requestGet(resProxy,null);
				
				Logcat.showDebug("init resData=" + mResdata);

				// The check below goes on on the main thread once the GET is done, so a slow GET
				// never blocks it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty response runs the game permission check and starts the game
						// once it reports done, whatever verifySucessState holds; a non-empty
						// response skips the check.
						if(TextUtils.isEmpty(mResdata)){
							PermissionManager.getInstance().judgePermissionStateAll(PermissionManager.GAME_PERMISSION, GamePlayerProxyActivity.this,2, new PermissionCallbackAll() {
								@Override
								public void done(boolean verifySucessState) {
									Logcat.showInfo("verifySucessState=" + verifySucessState);
									Logcat.showInfo("init3");
									prepareShowGameActivity();
								}
							});
						}else{
							prepareShowGameActivity();
						}
					}
				});
			}
		});

		thread.start();
	}

	@Override
	public void okCallback(boolean verify) {
		initActivity();
	}

	@Override
	public void cancelCallback() {
		// Declining offers a second chance. Agreeing stores the agreement so later launches skip
		// the dialog, then continues as in okCallback; quitting finishes this activity.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("拒绝游戏隐私政策后，将无法进行游戏").setPositiveButton("同意隐私政策", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedInfoService.getInstance(GamePlayerProxyActivity.this.getApplicationContext()).setIsAgreeProtocl(true);
				initActivity();
			}
		}).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	@Override
	public void onCloseDlg() {

	}
}
