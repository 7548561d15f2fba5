/*
 * Inflates the guide title bar and checks that its FlowRadioGroup keeps one radio button checked
 * at a time and passes itself and the new id to its listener on each change. The listener is set
 * after inflation, when park is already checked, so exactly two events are expected, one for each
 * click: first museum, then park.
 */
package com.quadetix.museum.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.quadetix.museum.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowRadioGroupTest {

	@Test
	public void checkingOneUnchecksTheOtherAndTellsTheListener() {
		// The guide title bar, as TitleBarFragment inflates it.
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.guide_title, null);
		final FlowRadioGroup group = (FlowRadioGroup) root.findViewById(R.id.guide_radioGroup);
		RadioButton park = (RadioButton) group.findViewById(R.id.guide_park);
		RadioButton museum = (RadioButton) group.findViewById(R.id.guide_museum);
		final List<Integer> ids = new ArrayList<Integer>();
		group.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(FlowRadioGroup g, int checkedId) {
				assertSame(group, g);
				ids.add(checkedId);
			}
		});
		assertTrue(park.isChecked());

		museum.performClick();
		assertTrue(museum.isChecked());
		assertFalse(park.isChecked());
		park.performClick();
		assertTrue(park.isChecked());
		assertFalse(museum.isChecked());
		assertEquals(2, ids.size());
		assertEquals(R.id.guide_museum, (int) ids.get(0));
		assertEquals(R.id.guide_park, (int) ids.get(1));
	}
}
