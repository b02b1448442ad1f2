/*
 * Checks the about and feedback screen. It shows the version line and a centred description. Each
 * row, tapped as a user would tap it, starts an intent with the expected link, store page or mail
 * draft; the mail body names the app and platform versions.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void rowsShowTheVersionAndOpenTheirLinks() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View page = activity.findViewById(android.R.id.content);
        // Host.find matches the whole text exactly, so the label and the version must be joined by
        // a single space.
        assertNotNull(Host.find(page, activity.getString(R.string.version_label) + " 1.20.7"));
        TextView description = page.findViewById(R.id.description);
        assertEquals(activity.getString(R.string.about_text), description.getText().toString());
        // Masking with CENTER accepts any gravity that includes both horizontal and vertical
        // centring, whatever other bits are set.
        assertEquals(Gravity.CENTER, description.getGravity() & Gravity.CENTER);

        assertEquals("https://t.me/WatchFaceSupport/", open(activity, page, "Telegram").getDataString());
        Intent mail = open(activity, page, activity.getString(R.string.about_contact_us));
        // SENDTO with a bare mailto scheme leaves the recipients to the EXTRA_EMAIL array checked
        // below.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"info@watchface.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message, so a mismatch prints the text that was
        // actually sent.
        assertTrue(body, body.contains("MiBand5 v1.20.7") && body.contains("Android " + Build.VERSION.RELEASE));
        assertEquals("market://details?id=dev.example.miband5_watchface",
                open(activity, page, activity.getString(R.string.about_play_store)).getDataString());
        assertEquals("https://watchface.example/",
                open(activity, page, activity.getString(R.string.about_website)).getDataString());
        assertEquals("https://watchface.example/miband4-pp",
                open(activity, page, activity.getString(R.string.privacypolicy)).getDataString());
    }

    /** Taps the row showing the title, as a user does; returns the intent it started. */
    private static Intent open(FeedbackActivity activity, View page, String title) {
        // The label is found by its exact text. The click listener may sit on an enclosing row
        // instead of the label, hence the climb below.
        View row = Host.find(page, title);
        assertNotNull(title, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Robolectric records started activities instead of launching them. The next one is the
        // intent this click produced, or null if it produced none.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(title, started);
        return started;
    }
}
