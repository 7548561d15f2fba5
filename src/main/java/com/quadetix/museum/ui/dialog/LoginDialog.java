/*
 * Shows a full-width dialog with an optional title and a row of image buttons built from drawable
 * resource ids. Android runs onCreate when the dialog is first shown, and only then are the title
 * and button row looked up and the screen width stored. That means setTitleStr, isViewTitle and
 * setChooseDialog work only after show(). Every image button shares one click listener and carries
 * its resource id as its tag, which is how the listener tells the buttons apart.
 */
package com.quadetix.museum.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.util.AndroidUtil;

public class LoginDialog extends Dialog {
    private TextView mTitleView;
    private LinearLayout mButtonsLinear;
    /**
     * Used for resources and also cast to Activity in setWidth, so callers must pass an Activity.
     */
    private Context mContext;
    private int mWidth;

    public LoginDialog(Context context) {
        super(context, R.style.baseDialog);
        mContext = context;
    }

    /**
     * Unlike the single-argument constructor, this one does not apply R.style.baseDialog.
     */
    public LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its lookups return null; initData fills
        // mWidth, which setChooseDialog later uses to size the images.
        setContentView(R.layout.login_dialog_layout);
        initData();
        initView();
        setWidth();
    }

    private void initData() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.logindialogTitle);
        mButtonsLinear = (LinearLayout) findViewById(R.id.loginchooseBtn);
    }

    private void setWidth() {
        WindowManager wm = ((Activity) mContext).getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = d.getWidth(); // 宽度设置为屏幕
        getWindow().setAttributes(params);
    }

    public void setTitleStr(String title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    private void setTitleFromRes(int res) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(res);
    }

    public void isViewTitle(boolean view) {
        if (!view) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    public void setChooseDialog(int[] imageRess, View.OnClickListener listener) {
        mButtonsLinear.removeAllViews();
        // max is 0 for exactly one id, which picks the single-image branch with 22px side margins;
        // two or more ids go to the loop with 15px margins, and an empty array gives -1, so the
        // loop adds nothing and the row stays empty.
        int max = imageRess.length - 1;
        if (max == 0) {
            Drawable drawable = mContext.getResources().getDrawable(imageRess[0]);
            ImageView imageView = new ImageView(mContext);
            // The tag holds the resource id, so the shared listener can call getTag() to learn
            // which image was tapped.
            imageView.setTag(imageRess[0]);
            imageView.setOnClickListener(listener);
            // Width is the screen width minus 88dp, height is 80dp, weight is 1; for example, if
            // dp2px turns 88 into 264 on a 1080px screen, each image is 816px wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((mWidth - AndroidUtil.dp2px(getContext(), 88)), AndroidUtil.dp2px(getContext(), 80), 1);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(22, 0, 22, 0);
            imageView.setImageDrawable(drawable);
            imageView.setLayoutParams(params);
            mButtonsLinear.addView(imageView);
        } else {
            for (int i = 0; i < imageRess.length; i++) {
                Drawable drawable = mContext.getResources().getDrawable(imageRess[i]);
                ImageView imageView = new ImageView(mContext);
                imageView.setTag(imageRess[i]);
                imageView.setOnClickListener(listener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((mWidth - AndroidUtil.dp2px(getContext(), 88)), AndroidUtil.dp2px(getContext(), 80), 1);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(15, 0, 15, 0);
                imageView.setImageDrawable(drawable);
                imageView.setLayoutParams(params);
                mButtonsLinear.addView(imageView);
            }
        }
    }
}
