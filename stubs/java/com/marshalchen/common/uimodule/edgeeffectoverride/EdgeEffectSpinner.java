// Stand-in for UltimateAndroid's EdgeEffectSpinner: a plain Spinner.
package com.marshalchen.common.uimodule.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class EdgeEffectSpinner extends Spinner {

    public EdgeEffectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
