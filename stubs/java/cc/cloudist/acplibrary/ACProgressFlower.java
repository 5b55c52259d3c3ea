// Stand-in for ACProgressFlower (cc.cloudist.acplibrary): a loading dialog with a spinner and the
// builder's text.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

	private ACProgressFlower(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(200, 0, 0, 0));
		bg.setCornerRadius(10 * density);
		box.setBackground(bg);

		// A stock ProgressBar replaces the library's drawn petal wheel. This Builder takes only
		// text, while the library's Builder also takes colours and petal settings.
		box.addView(new ProgressBar(context));
		if (text != null) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			tv.setPadding(0, pad / 2, 0, 0);
			box.addView(tv);
		}
		setContentView(box);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static class Builder {
		private final Context context;
		private String text;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public ACProgressFlower build() {
			return new ACProgressFlower(context, text);
		}
	}
}
