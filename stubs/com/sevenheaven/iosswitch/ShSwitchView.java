package com.sevenheaven.iosswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the iOS-style switch com.sevenheaven.iosswitch.ShSwitchView (library not served
 * here), written from this app's calls: a rounded track with a round knob, drawn with plain
 * shapes. A tap flips it and tells the OnSwitchStateChangeListener; setOn only sets the state.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private float knob; // 0 = off position, 1 = on position
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        this.on = on;
        if (animated) {
            ValueAnimator a = ValueAnimator.ofFloat(knob, on ? 1 : 0).setDuration(200);
            a.addUpdateListener(va -> { knob = (float) va.getAnimatedValue(); invalidate(); });
            a.start();
        } else {
            knob = on ? 1 : 0;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOn(!on, true);
        if (listener != null) listener.onSwitchStateChange(on);
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec), resolveSize((int) (31 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2, pad = h / 16;
        rect.set(0, 0, w, h);
        paint.setColor(knob > 0.5f ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(r + knob * (w - h), r, r - pad, paint);
    }
}
