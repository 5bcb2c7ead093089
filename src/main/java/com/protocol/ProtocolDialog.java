package com.protocol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unityplugin.R;
import com.util.SharedInfoService;

/**
 * The user agreement and privacy policy dialog: a title, the content view, agree and refuse.
 */
public class ProtocolDialog extends Dialog {

    private ProtocalDialogCallback mCallback;
    private ICloseDlgListener mCloseDlgListener;

    public ProtocolDialog(Context context, String title, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocol_dialog);
        ((TextView) findViewById(R.id.protocol_dialog_title)).setText(title);
        ((FrameLayout) findViewById(R.id.protocol_dialog_content)).addView(content);
        findViewById(R.id.protocol_dialog_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's okCallback goes straight on, so the agreement is stored here.
                SharedInfoService.getInstance(getContext()).setIsAgreeProtocl(true);
                dismiss();
                if (mCallback != null) {
                    mCallback.okCallback(true);
                }
            }
        });
        findViewById(R.id.protocol_dialog_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.cancelCallback();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCloseDlgListener != null) {
                    mCloseDlgListener.onCloseDlg();
                }
            }
        });
    }

    public void setCallback(ProtocalDialogCallback callback) {
        mCallback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        mCloseDlgListener = listener;
    }

    public interface ProtocalDialogCallback {
        void okCallback(boolean verify);

        void cancelCallback();
    }
}
