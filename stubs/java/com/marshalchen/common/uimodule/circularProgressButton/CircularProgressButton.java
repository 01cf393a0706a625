// Stand-in for UltimateAndroid's CircularProgressButton: a Button whose progress (-1 error, 0 idle,
// 1-99 running, 100 done) shows as its text.
package com.marshalchen.common.uimodule.circularProgressButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private int progress;
    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
    }

    /**
     * Empty here. In the library this call makes the progress circle spin endlessly instead of
     * filling by value.
     */
    public void setIndeterminateProgressMode(boolean indeterminate) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 0) {
            setText(idleText);
        } else if (progress == 100) {
            setText("完成");
        } else if (progress < 0) {
            setText("失败");
        } else {
            setText("请稍候…");
        }
    }
}
