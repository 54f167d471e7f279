// Stand-in for the pickerview library's TimePopupWindow: a PopupWindow with number pickers built in code.
package com.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A popup whose confirm button dismisses it and passes the Date built from all five pickers to the
 * listener. Type only decides which pickers are laid out, so the hidden pickers still feed
 * getTime; with YEAR_MONTH_DAY, the hour and minute are the ones last set by showAtLocation.
 * Changing the year or month rebuilds the day picker's range and labels.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type { YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public final WheelTime wheelTime;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        wheelTime = new WheelTime(context, type);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTimeSelect(wheelTime.getTime());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(wheelTime.view);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setRange(int startYear, int endYear) {
        wheelTime.year.setMinValue(startYear);
        wheelTime.year.setMaxValue(endYear);
    }

    /** The first month (1 to 12) the month picker offers. */
    public void setStartMouth(int month) {
        wheelTime.month.setMinValue(month);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        wheelTime.setTime(date == null ? new Date() : date);
        showAtLocation(parent, gravity, x, y);
    }

    public static class WheelTime {
        /** Whether the day picker shows the weekday next to the day. */
        public boolean needWeek = true;
        final NumberPicker year, month, day, hour, minute;
        final LinearLayout view;

        WheelTime(Context context, Type type) {
            view = new LinearLayout(context);
            year = picker(context, 1900, 2100, type == Type.YEAR_MONTH_DAY);
            month = picker(context, 1, 12, true);
            day = picker(context, 1, 31, true);
            hour = picker(context, 0, 23, type == Type.MONTH_DAY_HOUR_MIN);
            minute = picker(context, 0, 59, type == Type.MONTH_DAY_HOUR_MIN);
            year.setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
            month.setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
        }

        private NumberPicker picker(Context context, int min, int max, boolean shown) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (shown) {
                view.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return picker;
        }

        void setTime(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year.setValue(calendar.get(Calendar.YEAR));
            month.setValue(calendar.get(Calendar.MONTH) + 1);
            updateDays();
            day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minute.setValue(calendar.get(Calendar.MINUTE));
        }

        // Fits the day picker to the chosen month and labels the days with their weekday if needWeek.
        private void updateDays() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String[] labels = new String[days];
            SimpleDateFormat format = new SimpleDateFormat("d EEE");
            for (int i = 0; i < days; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, i + 1);
                labels[i] = format.format(calendar.getTime());
            }
            day.setDisplayedValues(null);
            day.setMaxValue(days);
            day.setDisplayedValues(needWeek ? labels : null);
        }

        Date getTime() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
            return calendar.getTime();
        }
    }
}
