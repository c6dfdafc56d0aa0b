/*
 * Draws the view as currently shown into a bitmap and cuts out the centred crop box, whose size
 * comes from the two setters. The centring arithmetic matches ClipView, so the cut lines up with
 * the frame drawn there.
 */
package com.quanorio.xianyou.buyer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 待裁剪的图片：clip() 返回居中裁剪框（borderwidth x borderheight）内的部分
 */
public class ClipImageView extends ImageView {
    private int borderwidth;
    private int borderheight;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderwidth(int borderwidth) {
        this.borderwidth = borderwidth;
    }

    public void setBorderheight(int borderheight) {
        this.borderheight = borderheight;
    }

    public Bitmap clip() {
        // Captures what is on screen, including any image scaling. The view must be laid out
        // first, because a zero width or height makes createBitmap throw.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        // The box is capped at the view size so the cut never leaves the bitmap.
        int width = Math.min(borderwidth, getWidth());
        int height = Math.min(borderheight, getHeight());
        // Example: a 1080x1920 view with an 800x600 box cuts from x 140, y 660.
        return Bitmap.createBitmap(whole, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
    }
}
