/*
 * Builds the guide screen's title bar, which shows either one plain title or two radio buttons,
 * depending on how many names it was created with. The buttons and their group are handed to the
 * owning GuideFragment, which also receives the group's check changes and decides through
 * checked() whether the second button starts selected.
 */
package com.quadetix.museum.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.FlowRadioGroup;

/**
 * 定义标题栏Fragment
 */
public class TitleBarFragment extends BaseFragment 
{

	private GuideFragment fragment;

	/**
	 * The titles travel in the arguments bundle, while the owning GuideFragment is held only in a
	 * field set by the constructor.
	 */
	public static TitleBarFragment newInstance(GuideFragment fragment, String... titleNames) {
		TitleBarFragment titleBarFragment = new TitleBarFragment(fragment);
		Bundle bund = new Bundle();
		bund.putStringArray("titleNames", titleNames);
		titleBarFragment.setArguments(bund);
		return titleBarFragment;
	}

	public TitleBarFragment(GuideFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.guide_title, container, false);
		// Requires creation through newInstance; otherwise there are no arguments to read.
		String[] titleNames = getArguments().getStringArray("titleNames");
		setTitleBar(rootView, titleNames);
		return rootView;
	}

	private void setTitleBar(View rootView, String[] titleNames) 
	{
		TextView tvTitle = (TextView) rootView.findViewById(R.id.guide_map_name);
		FlowRadioGroup radioGroup = (FlowRadioGroup) rootView.findViewById(R.id.guide_radioGroup);
		RadioButton btnPark = (RadioButton) radioGroup.findViewById(R.id.guide_park);
		RadioButton btnMuseum = (RadioButton) radioGroup.findViewById(R.id.guide_museum);

		// Gives the owning fragment direct references so that it can read and change the selection
		// itself.
		fragment.setBtnPark(btnPark);
		fragment.setBtnMuseum(btnMuseum);
		fragment.setRadioGroup(radioGroup);
		radioGroup.setOnCheckedChangeListener(fragment);
		
		//如果标题数组只有一个值，为标题栏设置该标题
		if (titleNames.length == 1)
		{
			// A single name shows plain text and hides the buttons; any other count needs at least
			// two names for the two buttons.
			tvTitle.setVisibility(TextView.VISIBLE);
			tvTitle.setText(titleNames[0]);
			radioGroup.setVisibility(View.GONE);
		} else
		{
			tvTitle.setVisibility(TextView.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			btnPark.setText(titleNames[0]);
			btnMuseum.setText(titleNames[1]);
			
			//fragment.checked() 为真时，选中第二个按钮
			if (fragment.checked())
			{
				// Grey text marks the unselected park button and black marks the selected museum
				// button.
				btnPark.setTextColor(Color.parseColor("#bdb5b0"));
				btnMuseum.setTextColor(Color.parseColor("#000000"));
				btnMuseum.setChecked(true);
			}

		}

	}

	@Override
	protected void perInitData() {

	}

	@Override
	protected void unRegisterListener() {

	}

}
