/*
 * Robolectric tests for BaseDialog. One test feeds GuideActivity's onReceiverNotify a Response
 * with code 100301 and inspects the dialog it raises. The other builds a BaseDialog directly and
 * turns its title off. Views are looked up by id on the dialog itself.
 */
package com.quadetix.museum.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** BaseDialog as BaseActivity shows it for code 100301 (the re-login dialog). */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

	@Test
	public void kickDialogShowsTitleMessageAndButton() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Response response = new Response();
		response.setCode(100301);
		// The response is sent as a BUSINESS_E notification. The dialog it raises is then read
		// back as the last dialog Robolectric recorded.
		activity.onReceiverNotify(0, response, ObserverManager.BUSINESS_E);

		BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("重新登录", title.getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString().contains("重新登录"));
		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.chooseDialog);
		// A single child in the button row means the confirm button is shown alone, with no cancel
		// button.
		assertEquals(1, buttons.getChildCount());
		TextView confirm = (TextView) buttons.getChildAt(0);
		assertEquals("确认", confirm.getText().toString());

		confirm.performClick();
		// Tapping confirm is expected to dismiss the dialog as well as show no further one.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noTitleHidesTitleAndDivider() {
		BaseDialog dialog = new BaseDialog(Robolectric.buildActivity(GuideActivity.class).setup().get());
		// hasTitle(false) must hide the divider under the title as well as the title itself.
		dialog.hasTitle(false);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialogTitle).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialogBelowTitledivider).getVisibility());
	}
}
