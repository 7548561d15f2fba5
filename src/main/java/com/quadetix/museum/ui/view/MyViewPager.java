/*
 * A ViewPager whose paging by touch stays off until setViewPagerEnable(true). When given a search
 * bar view, it hides the soft keyboard and clears that view's focus on every touch it dispatches.
 */
package com.quadetix.museum.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class MyViewPager extends ViewPager {
    private boolean enable = false;
    private View mSearchBarView;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning false while disabled lets the event pass back to the parent views instead of
        // swiping pages.
        if (enable) {
            return super.onTouchEvent(arg0);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        boolean result = false;
        if (enable) {
            try {
                // An IllegalArgumentException from the base class is printed, and the event is not
                // intercepted.
                result = super.onInterceptTouchEvent(arg0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setViewPagerEnable(boolean mEnable) {
        this.enable = mEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, moves included, before normal dispatch, so touches on child pages
        // also dismiss the keyboard.
        if (mSearchBarView != null) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchBarView.getWindowToken(), 0);
            //失去焦点
            mSearchBarView.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSearchBarView(View view) {
        mSearchBarView = view;
    }
}
