/*
 * Process-wide singleton that holds the UnityPlayer reference, a real-name string and one reusable
 * progress dialog, plus a helper that empties MergeDialog's role lists. Both dialog methods post
 * their work to the UI thread of FitfunSDK.sGameActivity, so that activity must be set before
 * either one is called.
 */
package com.plugin.fitfun.bean;

import android.app.ProgressDialog;

import com.myandroid.utils.Logcat;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.view.MergeDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class AppData {
    /**
     * 静态单例实例
     */
    private static AppData sInstance = null;
    /**
     * C# 对象实例
     */
    private UnityPlayer mUnityPlayer;
    /**
     * 进度条
     */
    private ProgressDialog mProgressDialog;
    private String mRealName;

    /**
     * 获取静态单例实例
     */
    public static AppData getInstance() {
        if (sInstance == null) {
            synchronized (AppData.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new AppData();
                }
            }
        }
        return sInstance;
    }

    public String getRealName() {
        return this.mRealName;
    }

    public void setRealName(String mRealName) {
        this.mRealName = mRealName;
    }


    /**
     * Empties the four role lists held by MergeDialog. Each one must be non-null, or this
     * throws.
     */
    public  void clear() { //清除ArrayList
        ArrayList[] roleLists={MergeDialog.grade,MergeDialog.id,MergeDialog.name,MergeDialog.sex};
        for (int i=0;i<roleLists.length;i++){
            // Setting the array slot to null afterwards changes only this local array;
            // MergeDialog's fields keep pointing at the now-empty lists.
            roleLists[i].clear();
            roleLists[i]=null;
        }
        Logcat.showInfo("ArrayList clear");
    }

    /**
     * 获取C# 对象实例
     */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * 设置C# 对象实例
     */
    public void setUnityPlayer(UnityPlayer unityPlayer) {
        mUnityPlayer = unityPlayer;
    }

    public void showDialog(final String title, final String msg) {
        FitfunSDK.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates a non-cancelable dialog with this title and message.
                // Later calls only show that same dialog again, so their title and message are
                // ignored.
                if(mProgressDialog == null){
                    // 显示进度条
                    mProgressDialog = ProgressDialog.show(FitfunSDK.sGameActivity, title, msg);
                    mProgressDialog.setCancelable(false);
                }else{
                    if(!mProgressDialog.isShowing()){
                        mProgressDialog.show();
                    }
                }
            }
        });
    }


    /**
     * 隐藏等待框
     */
    public void hideDialog() {
        FitfunSDK.sGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    // Dismissing keeps the instance, which is what lets showDialog reuse it.
                    mProgressDialog.dismiss();
                }
            }
        });
    }

}
