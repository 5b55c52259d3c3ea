/*
 * A two-button confirmation dialog that shows the message and button labels passed to its
 * constructor. Each tap only calls the matching DialogClickListener method with this dialog, so
 * the listener has to dismiss it.
 */
package me.galtevan.haohushi.patient.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;

/**
 * 确认对话框：一句提示和左右两个按钮，点击交给 DialogClickListener（由它决定是否关闭）
 */
public class ToastDialog extends Dialog {
	private String msg;
	private String leftText;
	private String rightText;
	/**
	 * This must not be null, because both buttons call it without a check.
	 */
	private DialogClickListener listener;

	public interface DialogClickListener {
		void onLeftBtnClick(Dialog dialog);

		void onRightBtnClick(Dialog dialog);
	}

	public ToastDialog(Context context, int theme, String msg, String leftText,
			String rightText, DialogClickListener listener) {
		// The theme id goes straight to Dialog, which uses it to style the window.
		super(context, theme);
		this.msg = msg;
		this.leftText = leftText;
		this.rightText = rightText;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_toast);
		((TextView) findViewById(R.id.tv_toast_dialog_msg)).setText(msg);
		Button left = (Button) findViewById(R.id.btn_toast_dialog_left);
		Button right = (Button) findViewById(R.id.btn_toast_dialog_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLeftBtnClick(ToastDialog.this);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightBtnClick(ToastDialog.this);
			}
		});
	}
}
