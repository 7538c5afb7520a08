// Small replacement for MaterialRangeBar (not served): a tick bar with one or two pins.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nornero.R;

/**
 * Ticks from app:tickStart to app:tickEnd every app:tickInterval. With app:rangeBar="false" only
 * the right pin moves (a seek bar) and the left pin stays on the first tick. Pin values are the
 * tick values as text, without ".0" for whole numbers.
 */
public class RangeBar extends View {

    private final float tickStart, tickInterval;
    private final int tickCount;
    private final boolean rangeBar;
    private int left, right;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
        tickInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
        tickCount = Math.round((a.getFloat(R.styleable.RangeBar_tickEnd, 5) - tickStart) / tickInterval) + 1;
        rangeBar = a.getBoolean(R.styleable.RangeBar_rangeBar, true);
        a.recycle();
        right = tickCount - 1;
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 2);
    }

    /**
     * Told the pin indices and values each time a pin is set or moved.
     */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekPinByIndex(int index) {
        setRangePinsByIndices(0, index);
    }

    /**
     * Indices are stored and reported as given, with no bounds check; MaterialRangeBar rejects
     * indices outside the ticks with an IllegalArgumentException.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        left = leftPinIndex;
        right = rightPinIndex;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, left, right, value(left), value(right));
        }
    }

    private String value(int index) {
        float v = tickStart + index * tickInterval;
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }

    private float x(int index) {
        float start = getPaddingLeft() + radius;
        float width = getWidth() - getPaddingRight() - radius - start;
        return tickCount > 1 ? start + width * index / (tickCount - 1) : start;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 6), heightMeasureSpec));
    }

    /**
     * Only the track and plain circles are drawn; MaterialRangeBar also shows each pin's value in
     * a pin bubble.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(0), y, x(tickCount - 1), y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(x(left), y, x(right), y, paint);
        if (rangeBar) {
            canvas.drawCircle(x(left), y, radius, paint);
        }
        canvas.drawCircle(x(right), y, radius, paint);
    }

    /**
     * Moves the pin nearest to the touch (chosen on touch down) to the nearest tick.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float start = x(0), end = x(tickCount - 1);
        int index = end > start ? Math.round((event.getX() - start) / (end - start) * (tickCount - 1)) : 0;
        index = Math.max(0, Math.min(tickCount - 1, index));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            draggingLeft = rangeBar && (index < left || Math.abs(index - left) < Math.abs(index - right));
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (draggingLeft && index <= right && index != left) {
            setRangePinsByIndices(index, right);
        } else if (!draggingLeft && index >= left && index != right) {
            setRangePinsByIndices(left, index);
        }
        return true;
    }
}
