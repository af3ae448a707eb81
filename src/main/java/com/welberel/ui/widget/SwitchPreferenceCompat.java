/*
 * Checkbox preference shown with the switch widget layout; the checked state and its storage still
 * come from CheckBoxPreference.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.welberel.letsdrawlib.R;

public class SwitchPreferenceCompat extends CheckBoxPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchPreferenceCompat(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so the layout is set however the preference is inflated or
     * built.
     */
    private void init() {
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }


}
