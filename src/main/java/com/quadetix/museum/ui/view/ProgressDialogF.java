/*
 * A centered loading dialog using the dialog_progress layout, with an optional message line. The
 * one-argument constructor sizes the window to its content. The other constructor takes a
 * screen-width ratio and, for type 1, swaps in a different background and spinner drawable.
 */
package com.quadetix.museum.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadetix.museum.R;

public class ProgressDialogF extends Dialog {
    private final TextView mMessage;

    public ProgressDialogF(Context context) {
        super(context, R.style.Theme_Dialog);
        setContentView(R.layout.dialog_progress);

        mMessage = (TextView) findViewById(R.id.textview_message);
        // Passing -1 makes setWindowWidth wrap the content instead of scaling it.
        setWindowWidth(-1);
    }

    public ProgressDialogF(Context context, int type, double percent) {
        super(context, R.style.Theme_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        setContentView(view);
        mMessage = (TextView) findViewById(R.id.textview_message);
        setWindowWidth(percent);
        // Any other type keeps the layout's default look.
        if (type == 1) {
            ProgressBar prbar = (ProgressBar) findViewById(R.id.progressbar);
            View v = view.findViewById(R.id.progressbar_content);
            v.setBackgroundResource(R.drawable.common_toagst_bg);
            prbar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading_progress));
        }
    }

    /**
     * 改变提示窗口大小；-1 表示自适应内容，否则宽高均为屏幕宽度乘以该比例
     */
    public void setWindowWidth(double ratio) {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        Display d = mWindow.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // For example, a 1080-pixel-wide screen and a ratio of 0.5 give w = 540, so the window is
        // 540 by 540; with -1 this value is computed but not used.
        int w = (int) (dm.widthPixels * ratio);
        mWindow.setLayout(ratio == -1 ? LayoutParams.WRAP_CONTENT : w, ratio == -1 ? LayoutParams.WRAP_CONTENT : w);
    }

    public void setMessage(CharSequence s) {
        // A null or empty message sets the text without changing visibility, so the view stays as
        // the layout or an earlier call left it.
        if (!TextUtils.isEmpty(s)) {
            mMessage.setVisibility(View.VISIBLE);
        }
        mMessage.setText(s);
    }

    public void setMessage(int resid) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(resid);
    }
}
