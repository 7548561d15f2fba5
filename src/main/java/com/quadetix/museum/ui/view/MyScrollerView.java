package com.quadetix.museum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView; the screens use only its status interface.
 */
public class MyScrollerView extends ScrollView {

	public interface onStatusListener {
		void onStartScroll();

		void onShow();

		void onDismiss();
	}

	public MyScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
