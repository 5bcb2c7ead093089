/*
 * Hands the Unity player, created by the superclass onCreate, to the shared UnityData singleton so
 * code outside this activity can reach it.
 */
package com.game.player;

import android.os.Bundle;

import com.plugin.fitfun.bean.UnityData;
import com.unity3d.player.UnityPlayerActivity;

public class CustomUnityPlayerActivityParent extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//传入到UnityData中
		UnityData.getInstance().setUnityPlayer(mUnityPlayer);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
