package dev.galrolor.miband5_watchface;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import m.a.a.b;
import m.a.a.c;

/**
 * Builds the page from items made with c, added through a b builder, then swaps the builder's view
 * in as the content.
 */
public class FeedbackActivity extends AppCompatActivity {

    private c emailElement, telegramElement, versionElement;
    private View aboutPage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 29 night mode is forced off for this activity; from 29 on the app's default
        // applies.
        if(Build.VERSION.SDK_INT < 29)
            this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_feedback);

        versionElement = new c();
        // The version text also appears in the email body below, so both must be changed together.
        versionElement.a = getString(R.string.version_label) + " 1.20.7";

        emailElement = new c();
        emailElement.a = getString(R.string.about_contact_us);
        emailElement.b = R.drawable.about_icon_email;
        emailElement.c = R.color.about_item_icon_color;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare "mailto:" URI limits handlers to email apps; the address is
        // passed in EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@watchface.example"});
        // The leading blank lines leave room for the user's message above the version and device
        // details.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + getString(R.string.do_not_delete) + "\nMiBand5 v" + "1.20.7"
                + "\nAndroid " + Build.VERSION.RELEASE);
        emailElement.d = intent;

        telegramElement = new c();
        telegramElement.a = "Telegram";
        telegramElement.b = R.drawable.ic_icons8_telegram_app;
        telegramElement.c = R.color.about_item_icon_color;
        Intent intentT = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/WatchFaceSupport/"));
        telegramElement.d = intentT;

        b aboutPageBuilder = new b(this);
        aboutPageBuilder.d = getString(R.string.about_text);

        aboutPageBuilder.a(versionElement);
        aboutPageBuilder.a(telegramElement);
        aboutPageBuilder.a(emailElement);

        String text = getString(R.string.about_play_store);
        String packageName = "dev.example.miband5_watchface";
        c aboutElement = new c();
        aboutElement.a = text;
        aboutElement.b = R.drawable.about_icon_google_play;
        aboutElement.c = R.color.about_play_store_color;
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        aboutElement.d = intent1;
        aboutPageBuilder.a(aboutElement);

        aboutPageBuilder.b("https://watchface.example/", getString(R.string.about_website));
        aboutPageBuilder.b("https://watchface.example/miband4-pp", getString(R.string.privacypolicy));

        // Fill in the description of the about page and center it
        TextView description = (TextView) aboutPageBuilder.c.findViewById(R.id.description);
        ImageView image = (ImageView) aboutPageBuilder.c.findViewById(R.id.image);
        // The description is set only when the text is non-empty. It is always centred.
        if (!TextUtils.isEmpty(aboutPageBuilder.d)) {
            description.setText(aboutPageBuilder.d);
        }
        description.setGravity(Gravity.CENTER);

        aboutPage = aboutPageBuilder.c;
        // This second setContentView replaces activity_feedback with the builder's view.
        this.setContentView(aboutPage);
    }
}
