/*
 * A dialog with three chained wheels for choosing a work type, where index 0 of every wheel is
 * "不限". Builder.create inflates the layout, fills the wheels and links them: a change on the first
 * wheel rebuilds the second list, a change on the second rebuilds the third, and every change
 * refreshes the title. The title shows the current path as "a->b->c". The Builder's fields hold
 * the wheels and the arrays now shown, and the listeners and the confirm handler read them.
 * Confirm calls the positive listener first and then passes the three chosen strings to
 * FinishedSelect.
 */
package com.vallerix.lw_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallerix.lw_android.R;
import com.vallerix.lw_android.utils.DensityUtil;
import com.vallerix.lw_android.wheel.widget.OnWheelChangedListener;
import com.vallerix.lw_android.wheel.widget.WheelView;
import com.vallerix.lw_android.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The work-type wheels of WorkTypeSelectWidget for searching: each level starts with "不限", and
 * "不限" at a level leaves only "不限" below it.
 */
public class WorkTypeSelectWidgetUtils extends Dialog {

    public static final String NOT_LIMIT = "不限";
    /**
     * Because "不限" is prepended, wheel index k of the first wheel maps to f_work[k - 1].
     */
    private static final String[] FIRST_SELECT = ArrayUtils.add(WorkTypeSelectWidget.f_work, 0, NOT_LIMIT);

    public WorkTypeSelectWidgetUtils(Context context, int theme) {
        super(context, theme);
    }

    public interface FinishedSelect {
        void setOnFinishedSeletect(String first, String second, String third);
    }

    public static class Builder {

        private Context context;
        private String confirm_btnText, cancel_btnText;
        /**
         * Both listeners are called without a null check, so setPositiveButton and
         * setNegativeButton must be called before either button is clicked.
         */
        private DialogInterface.OnClickListener confirm_btnClickListener, cancel_btnClickListener;
        private FinishedSelect finishedSelect;
        private WheelView first, second, third;
        private TextView title;
        /**
         * These are the arrays shown on the second and third wheels, kept so selected() can map a
         * wheel index back to its string.
         */
        private String[] secondSelect, thirdSelect;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setOnFinishedSlectListener(FinishedSelect finishedSelect) {
            this.finishedSelect = finishedSelect;
            return this;
        }

        public WorkTypeSelectWidgetUtils create() {
            final WorkTypeSelectWidgetUtils dialog = new WorkTypeSelectWidgetUtils(context, R.style.mystyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.iphone_dialog, null);
            title = (TextView) layout.findViewById(R.id.title);
            title.getPaint().setFakeBoldText(true);
            layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.single_line).setVisibility(View.GONE);
            Button confirm = (Button) layout.findViewById(R.id.confirm_btn);
            confirm.setText(confirm_btnText);
            confirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The positive listener runs first; the selection is delivered to
                    // finishedSelect after it returns.
                    confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    if (finishedSelect != null) {
                        finishedSelect.setOnFinishedSeletect(selected(first, FIRST_SELECT),
                                selected(second, secondSelect), selected(third, thirdSelect));
                    }
                }
            });
            Button cancel = (Button) layout.findViewById(R.id.cancel_btn);
            cancel.setText(cancel_btnText);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            first = (WheelView) layout.findViewById(R.id.id_province);
            second = (WheelView) layout.findViewById(R.id.id_city);
            third = (WheelView) layout.findViewById(R.id.id_district);
            // The initial fill runs before any listener is attached. updateSecond fills the second
            // and third wheels and sets the title through updateThird.
            setItems(first, FIRST_SELECT);
            updateSecond();
            // Each change cascades: first → updateSecond → updateThird → setTitle.
            first.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateSecond();
                }
            });
            second.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateThird();
                }
            });
            third.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    setTitle();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        private void updateSecond() {
            // When the first wheel is on "不限", the second wheel offers only "不限", which in turn
            // leaves the third with "不限" alone.
            secondSelect = first.getCurrentItem() == 0 ? new String[]{NOT_LIMIT}
                    : ArrayUtils.add(WorkTypeSelectWidget.s_work, 0, NOT_LIMIT);
            // If the second wheel was not at index 0, resetting it fires its listener, so
            // updateThird runs once from there and again on the next line. Both runs produce the
            // same lists.
            setItems(second, secondSelect);
            updateThird();
        }

        /** The third level follows the first and second as in WorkTypeSelectWidget. */
        private void updateThird() {
            // Subtracting 1 skips the "不限" entry. A value of -1 means "不限" is chosen at that
            // level. For example, first index 1 gives f = 0.
            int f = first.getCurrentItem() - 1;
            int s = second.getCurrentItem() - 1;
            String[] list;
            // When either level is "不限", the list is empty and the third wheel gets only "不限".
            if (f < 0 || s < 0) {
                list = new String[0];
            } else if (f == 0) {
                list = WorkTypeSelectWidget.f_t_work;
            } else if (f == 2) {
                list = WorkTypeSelectWidget.g_work;
            } else if (f == 3) {
                list = WorkTypeSelectWidget.c_work;
            } else {
                // For f values other than 0, 2 and 3, the third list is picked by the second
                // wheel's position within t_work. For f equal to 0, 2 or 3, a fixed list is used
                // whatever the second wheel shows.
                list = WorkTypeSelectWidget.t_work[s];
            }
            // thirdSelect is assigned before setItems. Resetting the third wheel can fire its
            // listener and call setTitle, which then reads the new array.
            thirdSelect = ArrayUtils.add(list, 0, NOT_LIMIT);
            setItems(third, thirdSelect);
            setTitle();
        }

        private void setItems(WheelView wheel, String[] items) {
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
            adapter.setTextColor(Color.BLACK);
            adapter.setTextSize(DensityUtil.dip2px(context, 12));
            wheel.setViewAdapter(adapter);
            wheel.setCurrentItem(0);
        }

        private static String selected(WheelView wheel, String[] items) {
            // Every array here starts with "不限", so it is never empty. An index past the end
            // yields the last item: index 3 with 2 items gives items[1].
            return items[Math.min(wheel.getCurrentItem(), items.length - 1)];
        }

        private void setTitle() {
            title.setText(selected(first, FIRST_SELECT) + "->" + selected(second, secondSelect) + "->"
                    + selected(third, thirdSelect));
        }
    }
}
