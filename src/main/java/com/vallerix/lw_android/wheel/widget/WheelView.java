/*
 * Draws a vertical wheel of adapter texts and turns vertical drags into index changes. onDraw
 * paints five rows centred on currentItem; rows whose index falls outside the adapter come back
 * null and are skipped. onTouchEvent keeps the drag distance not yet spent, converts whole item
 * heights into steps and passes them to setCurrentItem. setCurrentItem clamps the index and
 * notifies the listeners with the old and new index. Row height is twice the adapter's text size,
 * so a new adapter can change both the measured height and the drag step.
 */
package com.vallerix.lw_android.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallerix.lw_android.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current one in the middle, two neighbours above and below. Dragging
 * it up or down by an item's height moves the current item.
 */
public class WheelView extends View {

    /**
     * onDraw walks offsets -2 to 2, because integer division makes 5 / 2 equal 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    /**
     * setViewAdapter leaves this index unchanged, so a caller that swaps adapters has to reset it
     * afterwards.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the previous touch event, used to take the difference on each move.
     */
    private float lastY;
    /**
     * Drag distance not yet turned into whole steps. It is positive when the finger moves up.
     */
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * requestLayout is needed because the measured height depends on the adapter's text size.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A null or empty adapter is ignored. With 7 items, an index of 9 clamps to 6 and -3 clamps to
     * 0. Listeners fire only when the clamped index differs from the current one.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The listeners are iterated over a copy, so a listener that registers another
            // listener does not break the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /**
     * With no adapter the height is 24 * 2 = 48 px. A text size of 36 gives 72 px.
     */
    private int itemHeight() {
        return (adapter == null ? 24 : adapter.getTextSize()) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Five rows are requested, for example 5 * 48 = 240 px, and resolveSize lets the parent's
        // spec cap or override that height.
        setMeasuredDimension(width, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int h = itemHeight();
        int center = getHeight() / 2;
        paint.setTextSize(adapter.getTextSize());
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text != null) {
                paint.setColor(adapter.getTextColor());
                paint.setAlpha(i == 0 ? 255 : 110);
                // Adding a third of the text size to the row centre lowers the baseline so the
                // glyphs sit roughly centred. With size 24 the offset is 8.
                canvas.drawText(text.toString(), getWidth() / 2, center + i * h + adapter.getTextSize() / 3, paint);
            }
        }
        paint.setColor(Color.GRAY);
        // The two lines sit half a row above and below the centre, framing the current item.
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY - y positive, which advances to higher indexes.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero. With h = 48, a drag of 100 gives 2 steps and
                // leaves 4, and a drag of -50 gives -1 step and leaves -2.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            // Returning true for every other action keeps the view receiving the rest of the
            // gesture.
            default:
                return true;
        }
    }
}
