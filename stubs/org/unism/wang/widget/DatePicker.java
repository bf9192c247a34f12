// Stand-in for the org.unism.wang DatePicker widget (not served): a small working replacement,
// usable in layout XML. Three NumberPickers (year, month, day) in a horizontal LinearLayout,
// starting at today; the month is 1-12 and the day range follows the month. Each change is
// reported as onChange(year, month, day, dayOfWeek), dayOfWeek as java.util.Calendar counts it
// (1 = Sunday).
package org.unism.wang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    public interface OnChangeListener {
        void onChange(int year, int month, int day, int dayOfWeek);
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private OnChangeListener listener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        year = add(context, 1900, 2100, today.get(Calendar.YEAR));
        month = add(context, 1, 12, today.get(Calendar.MONTH) + 1);
        day = add(context, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker add(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                changed();
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        return c;
    }

    private void changed() {
        Calendar c = calendar();
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.DAY_OF_MONTH, day.getValue());
        if (listener != null) {
            listener.onChange(getYear(), getMonth(), getDay(), c.get(Calendar.DAY_OF_WEEK));
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public int getYear() {
        return year.getValue();
    }

    /** 1-12. */
    public int getMonth() {
        return month.getValue();
    }

    public int getDay() {
        return day.getValue();
    }
}
