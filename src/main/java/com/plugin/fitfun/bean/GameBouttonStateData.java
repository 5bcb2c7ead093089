package com.plugin.fitfun.bean;

/**
 * What the login dialog was opened for: 1 switch account, 2 login.
 */
public class GameBouttonStateData {

    private static GameBouttonStateData sInstance;

    private int mLogoutAndInState;

    public static synchronized GameBouttonStateData getInstance() {
        if (sInstance == null) {
            sInstance = new GameBouttonStateData();
        }
        return sInstance;
    }

    public int getLogoutAndInState() {
        return mLogoutAndInState;
    }

    public void setLogoutAndInState(int state) {
        mLogoutAndInState = state;
    }
}
