/*
 * An about and feedback screen that lists the app version, a chat channel link, an email contact,
 * a store listing entry and two website entries, in that order. On Android versions older than 10
 * it forces the light theme for this activity only. After the builder creates the page view, its
 * description text is set and centred, and that view becomes the content.
 */
package dev.galrolor.miband5_watchface;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

/**
 * Builds the page from Element items added through an AboutPage builder, then swaps the builder's view
 * in as the content.
 */
public class FeedbackActivity extends AppCompatActivity {

    private Element emailElement, telegramElement, versionElement;
    private View aboutPage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Q is API level 29. setLocalNightMode changes only this activity, not the app-wide night
        // mode.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // This layout is replaced at the end of onCreate by the view that the builder creates.
        setContentView(R.layout.activity_feedback);

        versionElement = new Element();
        versionElement.setTitle(getString(R.string.version_label) + " 1.20.7");

        emailElement = new Element();
        emailElement.setTitle(getString(R.string.about_contact_us));
        emailElement.setIconDrawable(R.drawable.about_icon_email);
        emailElement.setIconTint(R.color.about_item_icon_color);
        // ACTION_SENDTO with "mailto:" data limits the handlers to email apps. The body starts
        // with blank lines for the user's message, followed by a notice string and the app and
        // Android release versions.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@watchface.example"});
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + getString(R.string.do_not_delete) + "\nMiBand5 v" + "1.20.7"
                + "\nAndroid " + Build.VERSION.RELEASE);
        emailElement.setIntent(intent);

        telegramElement = new Element();
        telegramElement.setTitle("Telegram");
        telegramElement.setIconDrawable(R.drawable.ic_icons8_telegram_app);
        telegramElement.setIconTint(R.color.about_item_icon_color);
        Intent intentT = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/WatchFaceSupport/"));
        telegramElement.setIntent(intentT);

        AboutPage aboutPageBuilder = new AboutPage(this);
        aboutPageBuilder.setDescription(getString(R.string.about_text));

        // The order of the addItem calls is the order in which the entries appear on the page.
        aboutPageBuilder.addItem(versionElement);
        aboutPageBuilder.addItem(telegramElement);
        aboutPageBuilder.addItem(emailElement);

        String text = getString(R.string.about_play_store);
        String packageName = "dev.example.miband5_watchface";
        Element aboutElement = new Element();
        aboutElement.setTitle(text);
        aboutElement.setIconDrawable(R.drawable.about_icon_google_play);
        aboutElement.setIconTint(R.color.about_play_store_color);
        // The market scheme is handled by an installed store app and points at the package name
        // given above.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        aboutElement.setIntent(intent1);
        aboutPageBuilder.addItem(aboutElement);

        aboutPageBuilder.addWebsite("https://watchface.example/", getString(R.string.about_website));
        aboutPageBuilder.addWebsite("https://watchface.example/miband4-pp", getString(R.string.privacypolicy));

        // Fill in the description of the about page and center it
        aboutPage = aboutPageBuilder.create();
        TextView description = aboutPage.findViewById(R.id.description);
        // The text is set only when the string resource is non-empty; the centring below applies
        // either way.
        if (!TextUtils.isEmpty(getString(R.string.about_text))) {
            description.setText(getString(R.string.about_text));
        }
        description.setGravity(Gravity.CENTER);

        // Replaces the layout set earlier with the builder's view, so views from activity_feedback
        // are no longer shown.
        this.setContentView(aboutPage);
    }
}
