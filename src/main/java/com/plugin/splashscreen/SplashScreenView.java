package com.plugin.splashscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.cundong.utils.ResourceUtil;

/**
 * Draws the splash image over the whole view.
 */
public class SplashScreenView extends View {

    private Bitmap mBitmap;
    private final Rect mDest = new Rect();

    public SplashScreenView(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "splash"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mDest.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, null, mDest, null);
        }
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
