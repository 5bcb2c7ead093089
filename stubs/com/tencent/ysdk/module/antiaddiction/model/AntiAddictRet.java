// Stand-in for the Tencent YSDK (sign-in, billing, anti-addiction, share: not rebuilt here), only
// what FitfunLove calls.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    /** 1: the instruction must be carried out (forced). */
    public int modal;
    /** 1: tip, 2: forced logout, 3: web page. */
    public int type;
    public String title = "";
    public String content = "";
    public String url = "";
}
