/*
 * Builds a simple alert in code without a layout file: a vertical column holding a title, a
 * message and a right-aligned row with a negative button and then a positive button. The Builder
 * collects texts and listeners through chained setters. Each create call assembles new views, so
 * every call returns a separate dialog.
 */
package com.pelratix.maopingzhen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和两个按钮。按钮回调 (dialog, BUTTON_POSITIVE / BUTTON_NEGATIVE)，
 * 由调用者自己关闭。控件用系统的 id：android.R.id.title、message、button1（确定）、button2（取消）。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Holds the settings until create is called; any text that was never set stays null.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Requested before setContentView, which the window requires.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16dp converted to pixels; at density 2.0 this gives 32px, used for the outer padding
			// and the gap above and below the message.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad);
			TextView titleView = new TextView(context);
			titleView.setId(android.R.id.title);
			titleView.setTextSize(18);
			titleView.setText(title);
			layout.addView(titleView);
			TextView messageView = new TextView(context);
			messageView.setId(android.R.id.message);
			messageView.setPadding(0, pad, 0, pad);
			messageView.setText(message);
			layout.addView(messageView);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// The negative button is added first, so with END gravity it sits to the left of the
			// positive one.
			buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE));
			buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE));
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private Button button(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setId(id);
			button.setText(text);
			// A button whose text was never set is hidden with GONE, so skipping setNegativeButton
			// or setPositiveButton gives a one-button dialog.
			button.setVisibility(text == null ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button that has text but no listener does nothing when tapped, and does
					// not close the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			return button;
		}
	}
}
