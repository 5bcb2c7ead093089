/*
 * Main game screen, built on the Unity base activity, which relays lifecycle, result, intent,
 * configuration and back-press callbacks to FitfunSDK. Most callbacks run the Android superclass
 * first and the SDK after, but onActivityResult and onNewIntent let the SDK see the event before
 * the superclass does. On creation it registers with ActivityUtils, initialises the SDK, keeps the
 * screen on and sets the result code the launching proxy activity waits for. onDestroy clears the
 * screen flag and undoes the registration. Permission results go to PermissionManager rather than
 * the SDK.
 */
package com.game.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.myandroid.utils.Logcat;
import com.myandroid.utils.publicInterface.DownloadInstallUtils;
import com.myjava.utils.EventDispatcher;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.activity.ActivityUtils;
import com.plugin.permission.PermissionManager;

/**
 * 游戏主界面
 * */
public class GamePlayerActivity extends CustomUnityPlayerActivityParent{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.showDebug("GamePlayerActivity onCreate");
		
		ActivityUtils.getInstance().attach(this);
		
		Logcat.showInfo("成功跳转 showGameActivity");
		
		// Initialisation runs after ActivityUtils holds this activity and the Unity base has
		// handed its player to UnityData, and it receives the same saved-state bundle.
		FitfunSDK.initial(this,savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// RESULT_CODE is the result code that GamePlayerProxyActivity.onActivityResult checks
		// before finishing itself.
		setResult(FitfunSDK.RESULT_CODE);
	}
	
	@Override
	protected void onDestroy(){
		// The keep-screen-on flag added in onCreate is cleared while the window still exists,
		// before the superclass tears the activity down; the SDK and ActivityUtils are released
		// only after that.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		FitfunSDK.onDestroy();
		ActivityUtils.getInstance().detach(this);
	}
	
	
	@Override
	protected void onResume() {
		Logcat.showDebug("GamePlayerActivity onResume");
		super.onResume();
		FitfunSDK.onResume();
	}

	@Override
	protected void onPause() {
		Logcat.showDebug("GamePlayerActivity onPause");
		super.onPause();
		FitfunSDK.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logcat.showDebug("GamePlayerActivity onActivityResult");
		// Each result reaches four receivers in turn with the same arguments: the SDK, the Unity
		// superclass, the event dispatcher and the download installer.
		FitfunSDK.onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
		
		EventDispatcher.getInstance().dispatherMsg(this, requestCode,resultCode,data);
		DownloadInstallUtils.getInstance().setActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		FitfunSDK.onNewIntent(intent);
		super.onNewIntent(intent);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logcat.showDebug("GamePlayerActivity onSaveInstanceState");
		super.onSaveInstanceState(outState);
		FitfunSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		Logcat.showDebug("GamePlayerActivity onRestart");
		super.onRestart();
		FitfunSDK.onRestart();
	}
	
	@Override
	protected void onStart() {
		Logcat.showDebug("GamePlayerActivity onStart");
		super.onStart();
		FitfunSDK.onStart();
	}
	
	@Override
	protected void onStop() {
		Logcat.showDebug("GamePlayerActivity onStop");
		super.onStop();
		FitfunSDK.onStop();
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logcat.showInfo("GamePlayerActivity 游戏初始化请求权限  setRequestPermissionsResult");
		PermissionManager.getInstance().setRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FitfunSDK.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logcat.showDebug("GamePlayerActivity onBackPressed");
		FitfunSDK.onBackPressed();
	}

}
