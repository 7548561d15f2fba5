/*
 * Base for these screens that fixes creation order as initLayout, initView, then initData, and
 * keeps a static stack of live activities so exitApp can close them all together. Activities are
 * pushed in onCreate and removed both in finish and onDestroy, where unRegisterObserver also lets
 * a subclass release what it registered.
 */
package com.fensaria.photo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fensaria.photo.view.ActionBar;

import java.util.Stack;

public abstract class BaseActivity extends Activity {
    /**
     * Static, so shared by every subclass; removing an activity that is not on it does nothing,
     * which lets finish and onDestroy both pop safely.
     */
    private static Stack<Activity> mActivityStack = new Stack<>();
    protected ActionBar mActionBar;
    /**
     * Selection limit that AlbumActivity uses for its count label and tap checks.
     */
    public final int num = 9;

    protected abstract void initData();

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void unRegisterObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CommendWirteActivity is never pushed, so exitApp leaves it open.
        if (!(this instanceof CommendWirteActivity)) {
            push(this);
        }
        initLayout();
        initView();
        initData();
    }

    public void pop(Activity activity) {
        if (mActivityStack != null) {
            mActivityStack.remove(activity);
        }
    }

    public void push(Activity activity) {
        if (mActivityStack != null) {
            mActivityStack.push(activity);
        }
    }

    // Finishes every activity on the stack
    public void exitApp() {
        // Each pass finishes and pops the top activity, so the stack shrinks by one until it is
        // empty.
        while (!mActivityStack.empty()) {
            Activity activity = mActivityStack.peek();
            if (activity != null) {
                activity.finish();
                pop(activity);
            }
        }
    }

    @Override
    public void finish() {
        pop(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pop(this);
        unRegisterObserver();
    }
}
