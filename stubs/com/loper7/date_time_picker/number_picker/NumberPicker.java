// Stand-in for DateTimePicker's NumberPicker (com.loper7.date_time_picker.number_picker): the platform number wheel,
// which already has what the callers use (min/max/value, wrapSelectorWheel, OnValueChangeListener).
package com.loper7.date_time_picker.number_picker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
