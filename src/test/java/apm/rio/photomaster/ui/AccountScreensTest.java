/*
 * Checks three account screens under Robolectric through their views and the intents they record:
 * the about screen's name and version labels and its back button, the customer service link that
 * opens an ACTION_VIEW of the service_contact_uri string, and the feedback form, which refuses
 * blank text and then sends a mailto intent to the support address with the text and a non-empty
 * subject.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apm.rio.photomaster.R;
import app.util.AppInfo;

/** About us, customer service, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void aboutUsShowsNameAndVersion() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The labels are compared with AppInfo values, not fixed text, and the version label is
        // the version name after the word "版本" and a space.
        assertEquals(AppInfo.getAppName(), ((TextView) a.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 " + AppInfo.getVersionName(), ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerServiceOpensTheContact() {
        CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        a.findViewById(R.id.tv_contact_service).performClick();
        // getNextStartedActivity returns the intent the click recorded and removes it from the
        // queue; nothing is really launched.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(a.getString(R.string.service_contact_uri), intent.getDataString());
    }

    @Test
    public void feedbackMustNotBeEmptyAndGoesToTheMailApp() {
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText input = a.findViewById(R.id.et_suggestion);
        // Text of spaces only must count as empty: the field gets an error and no intent is
        // recorded.
        input.setText("   ");
        a.findViewById(R.id.tv_submit).performClick();
        // Idles the looper so any work the click posted has run before the error is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入您的意见或建议", input.getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        input.setText("希望增加相册排序");
        a.findViewById(R.id.tv_submit).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + a.getString(R.string.support_email), intent.getDataString());
        assertEquals("希望增加相册排序", intent.getStringExtra(Intent.EXTRA_TEXT));
        // A successful submit must also finish the screen.
        assertTrue(a.isFinishing());
        assertFalse(intent.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }
}
