// Stand-in for Android-PickerView (com.bigkoo.pickerview.TimePickerView): a month/day/hour/minute
// picker dialog that hands the chosen time to OnTimeSelectListener on confirm.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A Dialog with stock NumberPicker columns, while the library's picker is its own wheel view laid
 * over the activity window rather than a Dialog.
 */
public class TimePickerView extends Dialog {

	/** Columns shown; the app only asks for month, day, hour and minute. */
	public enum Type {
		MONTH_DAY_HOUR_MIN
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Calendar calendar = Calendar.getInstance();
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnTimeSelectListener listener;

	public TimePickerView(Context context, Type type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		View space = new View(context);
		bar.addView(cancel);
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(confirm);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		month = addColumn(wheels, 1, 12, "月");
		day = addColumn(wheels, 1, 31, "日");
		hour = addColumn(wheels, 0, 23, "时");
		minute = addColumn(wheels, 0, 59, "分");
		month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		});
		root.addView(wheels);

		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setTime(new Date());
	}

	private NumberPicker addColumn(LinearLayout parent, int min, int max, String unit) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker);
		TextView label = new TextView(getContext());
		label.setText(unit);
		label.setPadding(0, 0, 16, 0);
		parent.addView(label);
		return picker;
	}

	/** Limits the day column to the chosen month's length (in the shown time's year). */
	private void fitDays() {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month.getValue() - 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private void confirm() {
		fitDays();
		Calendar c = (Calendar) calendar.clone();
		c.set(c.get(Calendar.YEAR), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
		c.set(Calendar.MILLISECOND, 0);
		if (listener != null) {
			listener.onTimeSelect(c.getTime());
		}
		dismiss();
	}

	public void setTime(Date date) {
		calendar.setTime(date);
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		fitDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minute.setValue(calendar.get(Calendar.MINUTE));
	}

	public void setCyclic(boolean cyclic) {
		month.setWrapSelectorWheel(cyclic);
		day.setWrapSelectorWheel(cyclic);
		hour.setWrapSelectorWheel(cyclic);
		minute.setWrapSelectorWheel(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}
}
