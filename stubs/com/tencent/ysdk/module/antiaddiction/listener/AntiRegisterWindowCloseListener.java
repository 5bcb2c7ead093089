// Stand-in for the Tencent YSDK (sign-in, billing, anti-addiction, share: not rebuilt here), only
// what FitfunLove calls.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
