/*
 * Draws a row of 15 thick, round-capped vertical bars that share a bottom edge and rise and fall
 * at random. Each bar's top is taken from a fixed table of y positions, and each Line keeps its
 * own index into that table, a turning point and a direction. start queues a Handler runnable that
 * invalidates the view every 200 ms, and each onDraw moves every bar one level, so the animation
 * advances once per redraw. stop, which is also called on detach, removes the queued runnable.
 */
package com.quanorio.xianyou.buyer.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FrequencyView extends View {

    private Paint mPaint = new Paint();

    private static final int LINE_ANIM_COUNT = 15;
    private static final String TAG = "FrequencyView";
    private static final int ANIM_DURTION = 200;

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; for
     * example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private int mLeveNum = 0;
    private boolean running = false;
    /**
     * Top y for each height level: index 0 is the shortest bar, and higher indexes are taller.
     */
    float[] fls;

    private List<Line> mLines = new ArrayList<>();
    private int mStartX, mStartY, mEndY;
    private int mLintToLineW, mFrameNum, mShortLineHgt;
    private float mMaxLineStartY;
    private Random random;

    public FrequencyView(Context context) {
        this(context, null);
    }

    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the bar gap to 18 dp, the step unit to 8 dp and the minimum bar height to 15 dp, all in
     * pixels; initData needs these values set first.
     */
    private void init() {
        mPaint.setColor(Color.parseColor("#ffF44336"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(dp2px(6));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mLintToLineW = dp2px(18);
        mFrameNum = dp2px(8);
        mShortLineHgt = dp2px(15);

        initData();
    }

    /**
     * Layout uses the padding known at construction, so padding changed later does not move the
     * bars.
     */
    private void initData() {
        random = new Random();

        mStartX = getPaddingLeft();
        mStartY = getPaddingTop();

        List<Line> shortLines = new ArrayList<>();

        // Bottom of every bar, 13 step units plus the minimum height below the top padding; at
        // density 2 with no padding this is 13 × 16 + 30 = 238 px.
        mEndY = mStartY + mFrameNum * 13 + mShortLineHgt;

        for (int i = 0; i < LINE_ANIM_COUNT; i++) {
            float startY = mEndY;
            // Bars are spaced one gap apart, starting at the left padding; at density 2, bar i
            // sits at i × 36 px.
            float x = mStartX + mLintToLineW * i;
            Line line = new Line(x, startY, mEndY);
            resetLine(line);
            // A random starting level from 0 to 9 makes the bars start out of step.
            line.curIndex = random.nextInt(10);
            shortLines.add(line);
            mLines.add(line);
        }


        // Eleven tops, each a multiple of the step unit above the minimum height; at density 2
        // with no padding, index 0 is 238 − 30 = 208 and index 10 is 0, the top padding line.
        fls = new float[]{
                mEndY - mShortLineHgt,
                mEndY - mFrameNum * 1.5f - mShortLineHgt,
                mEndY - mFrameNum * 2.5f - mShortLineHgt,

                mEndY - mFrameNum * 3.7f - mShortLineHgt,
                mEndY - mFrameNum * 5.8f - mShortLineHgt,
                mEndY - mFrameNum * 7.3f - mShortLineHgt,

                mEndY - mFrameNum * 9.7f - mShortLineHgt,
                mEndY - mFrameNum * 10.3f - mShortLineHgt,
                mEndY - mFrameNum * 12.1f - mShortLineHgt,
                mEndY - mFrameNum * 12.2f - mShortLineHgt,
                mEndY - mFrameNum * 13 - mShortLineHgt
        };
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getSize(true, widthMeasureSpec), getSize(false, heightMeasureSpec));
    }

    private int getSize(boolean horizontal, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int size = 0;
        switch (mode) {
            case MeasureSpec.AT_MOST: // wrap_content
            case MeasureSpec.UNSPECIFIED: // 父容器没有给定任何限制，你可以随便用
                if (horizontal) {
                    size = getPaddingLeft() + getPaddingRight() + mLintToLineW * 14;// 15条线，14个间距 = 14个绘制宽度
                } else {
                    // mEndY already includes the top padding, and both paddings are added to it
                    // here.
                    size = getPaddingTop() + getPaddingBottom() + mEndY;
                }
                if (mode == MeasureSpec.AT_MOST) {//为控件设置的是wrap_content时,默认大小应小于最大值
                    size = Math.min(size, specSize);
                }
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;// 父容器已经为你确定好大小的，直接使用就可以
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Line line;
        int index = 0;
        for (int i = 0; i < mLines.size(); i++) {
            line = mLines.get(i);
            // This call also advances the line's state, so extra redraws make the bars move
            // faster.
            index = getShowIndex(line);
            canvas.drawLine(line.x, fls[index], line.x, line.stopY, mPaint);
        }
    }

    /**
     * Moves a bar one level per call: up until curIndex reaches endIndex, then down to zero, where
     * resetLine picks a new turning point and the bar climbs again. Starting at curIndex 4 and
     * endIndex 5 going up, it returns 5, 4, 3, 2, 1, 0, then 0 again on the reset, then 2.
     */
    private int getShowIndex(Line line) {
        if (line.curIndex <= 0) {
            resetLine(line);
            line.curIndex = 0;
            line.goUp = true;
            line.curIndex = ++line.curIndex;
            return 0;
        }


        if (line.curIndex >= line.endIndex) {
            line.goUp = false;
        }


        if (line.goUp) {
            line.curIndex = ++line.curIndex;
        } else {
            line.curIndex = --line.curIndex;
        }

        return line.curIndex;
    }

    private void resetLine(Line line) {
        line.goUp = random.nextInt(10) % 2 != 0;
        // The turning point ranges from 3 to 9, so each climb from a reset reaches at least level
        // 3.
        line.endIndex = random.nextInt(7) + 3;
        if (line.endIndex == 0) {// 保证上下的跨度
            line.endIndex = 2;
            line.goUp = true;
        }
    }

    public void start() {
        // Clearing first keeps a single runnable chain queued even if start is called twice.
        stop();
        running = true;
        handler.post(runnable);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the view.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // postInvalidate schedules onDraw, and the runnable then requeues itself 200 ms later
            // until stop removes it.
            postInvalidate();
            handler.postDelayed(runnable, ANIM_DURTION);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the redraw loop so the handler stops posting for a view that is no longer attached.
        stop();
    }

    /**
     * Per-bar animation state: x position, bottom y in stopY, current level in curIndex, turning
     * level in endIndex and direction in goUp.
     */
    private final class Line {
        public float x;
        public float startY;
        public float stopY;

        public int endIndex;
        public int curIndex;
        public boolean goUp;
        public boolean run;

        public Line(float x, float startY, float stopY) {
            this.x = x;
            this.startY = startY;
            this.stopY = stopY;
            this.run = true;
        }
    }
}
