/*
 * The Builder collects text, an optional replacement view and a negative button. create then
 * inflates the dialog layout, fills or hides its parts and sets it as the dialog content. The
 * loading animation starts once the dialog window gains focus.
 */
package com.dravotix.android.grape.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;

/**
 * Progress dialog with a frame animation and a message. Built through {@link Builder}; a
 * negative button is shown only when one was set.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView loading = (ImageView) findViewById(R.id.loading_ImageView);
		// An AnimationDrawable is started once its window is showing; this runs on every focus
		// change, and calling start on a running animation leaves it running.
		if (loading != null && loading.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) loading.getDrawable()).start();
		}
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;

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

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomProgressDialog create() {
			// Built with the Dialog style resource as its window theme.
			final CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_customprogress_dialog, null);
			TextView msg = (TextView) layout.findViewById(R.id.loading_loadingmsg);
			// The message wins over the title; with neither, the text view is hidden.
			if (!TextUtils.isEmpty(message)) {
				msg.setText(message);
			} else if (!TextUtils.isEmpty(title)) {
				msg.setText(title);
			} else {
				msg.setVisibility(View.GONE);
			}
			// The button appears only with a listener; text alone is not enough, and without text
			// the layout's own label stays.
			if (negativeButtonClickListener != null) {
				Button negative = (Button) layout.findViewById(R.id.negativeButton);
				negative.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(negativeButtonText)) {
					negative.setText(negativeButtonText);
				}
				negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The click only forwards to the listener with BUTTON_NEGATIVE, so the
						// dialog stays open unless the listener dismisses it.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.dialog_title_layout);
				// A given content view replaces all existing children of that container.
				content.removeAllViews();
				content.addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
