package com.quadetix.museum.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetix.museum.R;

/**
 * 类描述：通用提示框：标题、分隔线、内容，以及一排由调用者给出的按钮
 */
public class BaseDialog extends Dialog {
	private TextView mTitle;
	private View mTitleDivider;
	private TextView mMsg;
	private LinearLayout mChooseLayout;

	public BaseDialog(Context context) {
		super(context, R.style.baseDialog);
		// The content is set here, so the setters work both before and after show().
		setContentView(R.layout.dialog_layout);
		mTitle = (TextView) findViewById(R.id.dialogTitle);
		mTitleDivider = findViewById(R.id.dialogBelowTitledivider);
		mMsg = (TextView) findViewById(R.id.dialogMsg);
		mChooseLayout = (LinearLayout) findViewById(R.id.chooseDialog);
	}

	public void hasTitle(boolean hasTitle) {
		int visibility = hasTitle ? View.VISIBLE : View.GONE;
		mTitle.setVisibility(visibility);
		mTitleDivider.setVisibility(visibility);
	}

	public void setTitleText(String title) {
		mTitle.setText(title);
	}

	public void setMsgText(String msg) {
		mMsg.setText(msg);
	}

	/**
	 * The given TextViews become the buttons, side by side with equal width, replacing any
	 * earlier ones; their click listeners stay the caller's.
	 */
	public void setChooseDialog(TextView[] buttons) {
		mChooseLayout.removeAllViews();
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		for (TextView button : buttons) {
			button.setGravity(Gravity.CENTER);
			button.setPadding(padding, padding, padding, padding);
			button.setTextColor(getContext().getResources().getColor(R.color.dialog_text_color));
			button.setBackgroundResource(R.drawable.dialog_white_item_bg);
			mChooseLayout.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
