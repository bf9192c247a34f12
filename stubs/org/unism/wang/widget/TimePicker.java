// Stand-in for the org.unism.wang TimePicker widget (not served): a small working replacement,
// usable in layout XML. Two NumberPickers (hour 0-23, minute 0-59) in a horizontal LinearLayout,
// starting at the current time; each change is reported as onChange(hourOfDay, minute).
package org.unism.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends LinearLayout {
    public interface OnChangeListener {
        void onChange(int hourOfDay, int minute);
    }

    private final NumberPicker hour;
    private final NumberPicker minute;
    private OnChangeListener listener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        hour = add(context, 23, now.get(Calendar.HOUR_OF_DAY));
        minute = add(context, 59, now.get(Calendar.MINUTE));
    }

    private NumberPicker add(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (listener != null) listener.onChange(getHourOfDay(), getMinute());
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public int getHourOfDay() {
        return hour.getValue();
    }

    public int getMinute() {
        return minute.getValue();
    }
}
