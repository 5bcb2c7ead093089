package com.myjava.utils;

public class InnerClassRunnable implements Runnable {

    private final InnerClassCallback mCallback;

    public InnerClassRunnable(InnerClassCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        mCallback.run();
    }

    public interface InnerClassCallback {
        void run();
    }
}
