package com.fensaria.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The plug-in's title bar type; its screens draw their own headers. */
public class ActionBar extends View {

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
