package com.myjava.utils;

import android.os.Handler;
import android.os.Looper;

public class InnerClassHandler extends Handler {

    public InnerClassHandler() {
        super();
    }

    public InnerClassHandler(Looper looper) {
        super(looper);
    }
}
