// Stand-in for UltimateAndroid's MaterialRippleLayout: a frame around its child, without the ripple.
package com.marshalchen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
