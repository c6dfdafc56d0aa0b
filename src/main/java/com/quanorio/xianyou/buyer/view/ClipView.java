/*
 * Overlay for the crop screen: it darkens everything outside a centred box and outlines the box in
 * white. Each setter redraws at once.
 */
package com.quanorio.xianyou.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：居中的 borderwidth x borderheight 框，框外半透明遮罩
 */
public class ClipView extends View {
    private final Paint paint = new Paint();
    private int borderwidth;
    private int borderheight;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderwidth(int borderwidth) {
        this.borderwidth = borderwidth;
        invalidate();
    }

    public void setBorderheight(int borderheight) {
        this.borderheight = borderheight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Centred the same way as ClipImageView.clip. Example: width 1080 and borderwidth 800 give
        // left 140.
        int left = (width - borderwidth) / 2;
        int top = (height - borderheight) / 2;
        paint.setStyle(Paint.Style.FILL);
        // ARGB colour with alpha 0xaa (170 of 255) over black.
        paint.setColor(0xaa000000);
        // The top and bottom bands span the full width, and the left and right bands span only the
        // box height. The four rectangles never overlap, so the dimming is even.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + borderheight, width, height, paint);
        canvas.drawRect(0, top, left, top + borderheight, paint);
        canvas.drawRect(left + borderwidth, top, width, top + borderheight, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        // The 2px white outline is drawn last, over the edge of the mask. With the default size of
        // 0 the mask covers the whole view.
        canvas.drawRect(left, top, left + borderwidth, top + borderheight, paint);
    }
}
