/*
 * Shows a dialog with two login buttons and sends each button's click to the matching method of
 * the listener given to the constructor. The layout and button ids are looked up by resource name
 * when the dialog is created.
 */
package com.sdk.fitfun;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cundong.utils.ResourceUtil;

public class LoginDialog extends Dialog 
{
	private Context context;
	private Button QQlogin;
	private Button WeixinLogin;
	private DialogButtonListener listener;
	//定义回调事件，用于dialog的点击事件
	
	public LoginDialog(Context context, int themeResId,DialogButtonListener listener) 
	{
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
	}
	
	public LoginDialog(Context context,DialogButtonListener listener) 
	{
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The views are found by name through ResourceUtil, so the buttons stay unset until
		// onCreate runs.
		setContentView(ResourceUtil.getLayoutId(context, "fitfunsdk_choose_loading_dialog"));
		QQlogin = (Button)this.findViewById(ResourceUtil.getId(context, "fitfun_qq_button"));
		WeixinLogin = (Button)this.findViewById(ResourceUtil.getId(context, "fitfun_weixin_button"));
		QQlogin.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A null listener passed to the constructor fails here, on the click, not when the
				// dialog is built.
				listener.OnQQLogin();
			}
		});
		
		WeixinLogin.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				listener.OnWeixinLogin();
			}
		});
	}
}
