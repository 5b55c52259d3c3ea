/*
 * Builds a dialog around one inflated layout whose title, message and two buttons are filled by
 * chained setters and shown with show(). builder() must run first, because it creates the views
 * and the Dialog that the other methods use.
 */
package me.galtevan.haohushi.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;

/**
 * 提示对话框：new MyAlertDialog(context).builder().setTitle(..).setMsg(..)...show()
 * 标题、说明为空时不显示；按钮先关闭对话框再调用传入的监听
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling any setter or show() before this throws NullPointerException, since the fields are
	 * still null.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.tv_alert_title);
		txt_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_alert_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_alert_pos);
		// The dialog is created with the default dialog theme of the given context.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		setText(txt_title, title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		setText(txt_msg, msg);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void setText(TextView tv, String text) {
		tv.setText(text);
		// Empty or null text hides the view with GONE so the layout closes the gap. A later
		// non-empty call shows it again.
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the caller's listener runs, and a null
				// listener just closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
