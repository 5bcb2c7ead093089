/*
 * Keeps a single UnityPlayer reference in a lazily created singleton, using double-checked locking
 * in getInstance, so any caller can store the player once and read it back elsewhere.
 */
package com.plugin.fitfun.bean;

import com.unity3d.player.UnityPlayer;

public class UnityData {
    /**
     * 静态单例实例
     */
    private static UnityData sInstance = null;
    /**
     * C# 对象实例
     */
    private UnityPlayer mUnityPlayer;

    public static UnityData getInstance() {
        if (sInstance == null) {
            synchronized (UnityData.class) {
                if (sInstance == null) {
                    sInstance = new UnityData();
                }
            }
        }
        return sInstance;
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    public void setUnityPlayer(UnityPlayer unityPlayer) {
        this.mUnityPlayer = unityPlayer;
    }
}
