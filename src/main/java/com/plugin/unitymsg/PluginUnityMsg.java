/*
 * Sends a string message to a method on a named Unity object. The three strings are wrapped in a
 * Runnable, which is posted to a handler built on the main looper, so the Unity call runs on the
 * main thread whatever thread the caller is on.
 */
package com.plugin.unitymsg;

import android.os.Looper;

import com.myandroid.utils.Logcat;
import com.myjava.utils.InnerClassHandler;
import com.unity3d.player.UnityPlayer;

/**
 * 发送消息到Unity C#脚本
 *
 */

public class PluginUnityMsg implements Runnable {

	private String m_objName;//GameObject名称
	private String m_funName;//GameObject下的函数名称
	private String m_param;//函数传递参数

	/**
	 * 发送消息至Unity脚本
	 *
	 * @param objName (对应的GMObject名称)
	 * @param funName (GMObject下的函数名称)
	 * @param param (函数传递参数)
	 */
	public static void SendUnityMessage(String objName, String funName, String param) {
		//切换到主线程发送
		InnerClassHandler mHandler = new InnerClassHandler(Looper.getMainLooper());
		mHandler.post(new PluginUnityMsg(objName, funName, param));
	}

	private PluginUnityMsg(String objName, String funName, String param) {
		m_objName = objName;
		m_funName = funName;
		m_param = param;
	}

	@Override
	public void run() {
		Logcat.showInfo("参数1:" + m_objName + ",参数2:" + m_funName + ",参数3:" + m_param);
		// This runs later on the main thread, after SendUnityMessage has already returned.
		UnityPlayer.UnitySendMessage(m_objName, m_funName, m_param);
	}
}
