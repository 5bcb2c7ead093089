package com.protocol;

public interface ICloseDlgListener {
    void onCloseDlg();
}
