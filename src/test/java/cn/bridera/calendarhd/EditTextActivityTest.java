/*
 * Drives the feedback screen under Robolectric. It checks the header text, types a message and
 * taps the confirm button, then reads the intent the activity starts. It expects a mail send-to
 * intent whose body begins with the typed text, and the activity to be finishing afterwards.
 */
package cn.bridera.calendarhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

	@Test
	public void sendsTheTypedFeedbackByMail() {
		EditTextActivity activity = Robolectric.setupActivity(EditTextActivity.class);
		assertEquals("邮件反馈", ((TextView) activity.findViewById(R.id.headtitle)).getText().toString());
		((EditText) activity.findViewById(R.id.edittext)).setText("月历很好用");

		activity.findViewById(R.id.ensure).performClick();

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// Only the prefix is checked: the typed message must be followed at once by "[", so the
		// activity appends something after the user's text.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("月历很好用["));
		assertTrue(activity.isFinishing());
	}
}
