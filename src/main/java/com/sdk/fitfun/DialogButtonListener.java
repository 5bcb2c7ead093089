/*
 * Callbacks a login dialog invokes, one for each login button.
 */
package com.sdk.fitfun;

public interface DialogButtonListener 
{
	public void  OnQQLogin();
    public void  OnWeixinLogin();
}
