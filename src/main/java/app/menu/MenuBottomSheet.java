/*
 * Shows a bottom-sheet menu whose navigation items open other screens, external links, a snow
 * toggle, or one of several full-width dialogs built from layouts. Every item tap goes through the
 * single listener set up in onCreateView, which acts on the item and then usually dismisses the
 * sheet. The dialogs read and write app settings through the PreferenceStore singleton: target
 * application, online or local method, night mode, payment status and a list of chosen languages.
 * The language dialog shares the checks, selectedChecks and selectedLanguages fields with onClick
 * and drawResults, so openLanguageDialog has to run first because it creates those lists.
 */
package app.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.safedk.android.utils.Logger;

import dev.galrolor.miband5_watchface.AuthorActivity;
import dev.galrolor.miband5_watchface.FavoriteActivity;
import dev.galrolor.miband5_watchface.FeedbackActivity;
import dev.galrolor.miband5_watchface.MainActivity;
import dev.galrolor.miband5_watchface.R;
import dev.galrolor.miband5_watchface.UserAddActivity;

import lib.dialog.core.LayoutDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The fragment is itself the click listener for every language checkbox, so onClick only ever
 * receives views registered in openLanguageDialog.
 */
public class MenuBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private NavigationView navigationView;
    private View view;
    private Activity activity;
    private Context context;
    private RadioButton miFitRadioBtn;
    private RadioButton amazfitRadioBtn;

    private RadioButton onlineRadioBtn;
    private RadioButton localRadioBtn;

    /**
     * Set only by the theme radio group's change listener and read by the settings apply button to
     * decide whether the host activity must be recreated.
     */
    private boolean themeFlag = false;
    private RadioButton darkRadioBtn;
    private RadioButton lightRadioBtn;
    /**
     * Only ever cleared, in the language dialog's accept handler.
     */
    private List<WatchFace> watchFacesAll = new ArrayList<>();

    /**
     * The stored activity and context outlive the sheet's own attachment: dialog handlers that run
     * after the sheet has been dismissed use these instead of getActivity() or getContext().
     */
    public MenuBottomSheet(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    private CheckBox polishRadioBtn;
    private CheckBox russianRadioBtn;
    private CheckBox ukraineRadioBtn;
    private CheckBox deutschRadioBtn;
    private CheckBox englishRadioBtn;
    private CheckBox allLanguageRadioBtn;
    private CheckBox italianRadioBtn;
    private CheckBox frenchRadioBtn;
    private CheckBox portugueseRadioBtn;
    private CheckBox spanishRadioBtn;

    /**
     * Every language checkbox of the open dialog, in the order the dialog's views were walked;
     * drawResults uses this order when saving.
     */
    private ArrayList<CheckBox> checks;
    /**
     * The chosen checkboxes in the order they were chosen, oldest first, which is what lets
     * onClick evict the oldest one.
     */
    private ArrayList<CheckBox> selectedChecks;
    /**
     * The tag strings of the chosen checkboxes, as loaded from and saved to the
     * "selected_language_LIST" preference.
     */
    private ArrayList<String> selectedLanguages;

    /**
     * Rebuilds selectedLanguages by walking checks, not selectedChecks, so saved order follows the
     * dialog. For example, with english chosen before deutsch and deutsch appearing earlier in
     * checks, the saved list is ["deutsch", "english"].
     */
    public void drawResults() {
        Log.d("TAG", "drawResults: " + selectedChecks.size());
        selectedLanguages.clear();
        for (CheckBox b : checks) {
            if (selectedChecks.contains(b)) {
                selectedLanguages.add((String) b.getTag());
            } else {
                // Unticks every box that is not selected, including one just evicted in onClick,
                // whose own tick state is otherwise untouched.
                b.setChecked(false);
            }
        }
        // Saving on every click means the choice persists even if the dialog is closed without
        // pressing accept.
        PreferenceStore.getInstance().saveObject("selected_language_LIST", selectedLanguages);
        Log.d("TAG", "selectedLanguages: " + selectedLanguages.toString());
    }

    // "all" clears the other choices; otherwise at most two languages stay selected
    @Override
    public void onClick(View buttonView) {
        // By the time this runs the CheckBox has already toggled its own checked state; this
        // method keeps selectedChecks in step with it.
        CheckBox b = (CheckBox) buttonView;
        if (b.getId() == R.id.allLanguageRadioBtn) {
            // Choosing "all" makes it the only entry; drawResults then unticks the other boxes. It
            // is re-checked explicitly so tapping an already-ticked "all" leaves it ticked.
            selectedChecks.clear();
            selectedChecks.add(b);
            allLanguageRadioBtn.setChecked(true);
        } else {
            // Any specific language displaces "all".
            if (selectedChecks.contains(allLanguageRadioBtn)) {
                selectedChecks.remove(allLanguageRadioBtn);
                allLanguageRadioBtn.setChecked(false);
            }
            // A tap on an already-chosen box deselects it.
            if (selectedChecks.contains(b)) {
                selectedChecks.remove(b);
            } else {
                if (selectedChecks.size() < 2) {
                    if (!selectedChecks.contains(b)) {
                        selectedChecks.add(b);
                    }
                } else {
                    // Full list: drop the oldest choice. Example: selectedChecks is [deutsch,
                    // english] and french is tapped, giving [english, french]; drawResults then
                    // unticks deutsch.
                    selectedChecks.remove(0);
                    selectedChecks.add(b);
                }
            }
            // Only reached when the tapped box was the single choice and was just removed. It is
            // put back and re-ticked so at least one choice always remains, and returning skips
            // drawResults so the saved list is left as it was.
            if (selectedChecks.isEmpty()){
                Log.d("TAG", "isEmpty: " + selectedChecks.size());
                selectedChecks.add(b);
                b.setChecked(true);
                return;
            } else {
                Log.d("TAG", "onClick: " + selectedChecks.size());
            }
        }
        drawResults();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The sheet's content is a NavigationView whose menu items drive everything below.
        view = inflater.inflate(R.layout.fragment_bottomsheet, container, false);
        navigationView = view.findViewById(R.id.navigation_view);
        //hide clear cache on Android 11 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            navigationView.getMenu().findItem(R.id.clearLocalWF).setVisible(false);
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Cases that break fall through to the dismiss() after the switch. The link cases
                // return instead and dismiss only after a successful start, so if no app can open
                // the link, the sheet stays open behind the toast.
                switch (menuItem.getItemId()) {
                    case R.id.nav_all:
                        startActivityLogged(MenuBottomSheet.this, new Intent(getContext(), MainActivity.class));
                        // Finishing the current activity after starting MainActivity makes the
                        // "all" entry replace the current screen instead of stacking on it.
                        getActivity().finish();
                        break;
                    case R.id.nav_favorite:
                        startActivityLogged(MenuBottomSheet.this, new Intent(getContext(), FavoriteActivity.class));
                        break;
                    case R.id.nav_android11:
                        openAndroid11Dialog();
                        break;
                    case R.id.nav_feedback:
                        startActivityLogged(MenuBottomSheet.this, new Intent(getContext(), FeedbackActivity.class));
                        break;
                    case R.id.author_search:
                        startActivityLogged(MenuBottomSheet.this, new Intent(getContext(), AuthorActivity.class));
                        break;
                    case R.id.nav_snow_off:
                        // SNOW defaults to true, so the first tap on a fresh install turns it off.
                        if (PreferenceStore.getInstance().getBoolean("SNOW", true)) {
                            //disable
                            g.j.a.d_2[] snowFlakes = ((MainActivity) getActivity()).snowView.u;
                            if (snowFlakes != null) {
                                for (g.j.a.d_2 snowflake : snowFlakes) {
                                    snowflake.k = false;
                                }
                            }
                            PreferenceStore.getInstance().saveBoolean("SNOW", false);
                            Toast.makeText(getContext(), getContext().getString(R.string.snow_off), Toast.LENGTH_SHORT).show();
                        } else {
                            //enable
                            g.j.a.d_2[] snowFlakes = ((MainActivity) getActivity()).snowView.u;
                            if (snowFlakes != null) {
                                for (g.j.a.d_2 snowflake : snowFlakes) {
                                    snowflake.k = true;
                                }
                            }
                            ((MainActivity) getActivity()).snowView.setVisibility(View.VISIBLE);
                            PreferenceStore.getInstance().saveBoolean("SNOW", true);
                            Toast.makeText(getContext(), getContext().getString(R.string.snow_on), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.nav_miband6:
                        try {
                            // Tries the store app's market: scheme first;
                            // ActivityNotFoundException from startActivity, which
                            // startActivityLogged lets through, triggers the web-page fallback.
                            startActivityLogged(MenuBottomSheet.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dev.example.miband6_watchface")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivityLogged(MenuBottomSheet.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dev.example.miband6_watchface")));
                        }
                        break;
                    case R.id.tutorialMiFit:
                        try {
                            Intent browserIntent;
                            // SELECT_APPLICATION defaults to "MI_FIT"; any other stored value
                            // selects the alternative tutorial link.
                            if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                                browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getString(R.string.tutorial_link)));
                            } else {
                                browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getString(R.string.tutorial_link_amazfit)));
                            }
                            startActivityLogged(MenuBottomSheet.this, browserIntent);
                            dismiss();
                        } catch (Exception ignored) {
                            Toast.makeText(getContext(), R.string.cant_open_link, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.videoTutorial:
                        try {
                            Intent browserIntent;
                            if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                                browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getString(R.string.tutorial_video_link)));
                            } else {
                                browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(getString(R.string.tutorial_video_link)));
                            }
                            startActivityLogged(MenuBottomSheet.this, browserIntent);
                            dismiss();
                        } catch (Exception ignored) {
                            Toast.makeText(getContext(), R.string.cant_open_link, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    // Opens the fixed mifit_link string resource in whatever app handles the view
                    // intent.
                    case R.id.downgradeMiFit:
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.mifit_link)));
                            startActivityLogged(MenuBottomSheet.this, browserIntent);
                            dismiss();
                        } catch (Exception ignored) {
                            Toast.makeText(getContext(), R.string.cant_open_link, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    // The remaining dialog cases break, so the sheet is dismissed while the dialog
                    // stays on screen.
                    case R.id.selectApp:
                        openSettingDialog();
                        break;
                    case R.id.addWatchFace:
                        startActivityLogged(MenuBottomSheet.this, new Intent(getContext(), UserAddActivity.class));
                        break;
                    case R.id.clearLocalWF:
                        openClearDialog();
                        break;
                    case R.id.wfLanguage:
                        openLanguageDialog();
                        break;
                    case R.id.nav_ads_off:
                        openAdsOffDialog();
                        break;
                    default:
                        // Unknown items return without dismissing the sheet.
                        return true;
                }
                dismiss();
                return true;
            }

            // Logs a fixed message, ignores a null intent, and otherwise starts the activity;
            // exceptions from startActivity reach the caller.
            private void startActivityLogged(Fragment fragment, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }

                fragment.startActivity(intent);
            }
        });
        return view;
    }

    private void openClearDialog() {
        // Each dialog opener walks dialog.views and wires up only the views whose ids it
        // recognises.
        LayoutDialog dialog = new LayoutDialog(getContext(), LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.clear_dialog);
        dialog.cancelable = true;
        for (View secondary_view : dialog.views) {
            if (secondary_view.getId() == R.id.applySettings) {
                Button applyBtn = secondary_view.findViewById(R.id.applySettings);
                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            File directory;
                            // The directory to remove depends on SELECT_APPLICATION, defaulting to
                            // the "MI_FIT" path under external storage.
                            if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                                directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_file");
                            } else {
                                directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/");
                            }
                            // Commons IO deletes the directory and everything under it; any
                            // exception ends in a "something wrong" toast and closes the dialog.
                            FileUtils.deleteDirectory(directory);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Uses the stored context because the sheet was already dismissed when
                            // this dialog opened.
                            Toast.makeText(context, context.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.clean_toast_text), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        dialog.show();
    }

    private void openAdsOffDialog() {
        LayoutDialog dialog = new LayoutDialog(getContext(), LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.ads_off_dialog);
        dialog.cancelable = true;
        for (View secondary_view : dialog.views) {
            switch (secondary_view.getId()) {
                case R.id.doPay:
                    Button doPay = secondary_view.findViewById(R.id.doPay);
                    // Once PAY_STATUS is true the pay button is disabled, although its listener is
                    // still attached.
                    if (PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
                        doPay.setEnabled(false);
                    }
                    doPay.setOnClickListener(v -> {
                        dialog.dismiss();
                        ((MainActivity) activity).launchBilling();
                    });
                    break;
                case R.id.priceLabel:
                    TextView priceLabel = secondary_view.findViewById(R.id.priceLabel);
                    // PAY_MONEY defaults to "$1" and is prefixed to the message string, giving for
                    // example "$1" followed by turn_off_ads_mes.
                    priceLabel.setText(PreferenceStore.getInstance().getString("PAY_MONEY", "$1")
                            + getString(R.string.turn_off_ads_mes));
                    break;
                case R.id.textView13:
                    TextView adsOffText = secondary_view.findViewById(R.id.textView13);
                    String s;
                    // Shows the purchase prompt when unpaid and the alternative text once paid.
                    if (!PreferenceStore.getInstance().getBoolean("PAY_STATUS", false)) {
                        s = getString(R.string.turn_off_ads_text);
                    } else {
                        s = getString(R.string.turn_off_ads_text3);
                    }
                    adsOffText.setText(s);
                    break;
                case R.id.cancelSub:
                    Button doLater = secondary_view.findViewById(R.id.cancelSub);
                    doLater.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    break;
            }
        }
        dialog.show();
    }

    /**
     * An information dialog whose only wired control is a button that closes it.
     */
    private void openAndroid11Dialog() {
        LayoutDialog dialog = new LayoutDialog(getContext(), LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.activity_android11);
        dialog.cancelable = true;
        for (View secondary_view : dialog.views) {
            if (secondary_view.getId() == R.id.android11button) {
                Button android11button = secondary_view.findViewById(R.id.android11button);
                android11button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.show();
    }

    private void openLanguageDialog() {
        // Loads the saved language list. If it is missing or empty, it is seeded from the older
        // single "selected_language" key, defaulting to "none_language", and saved. So with
        // nothing stored the list becomes ["none_language"] and the "all" box opens ticked.
        selectedLanguages = PreferenceStore.getInstance().getObject("selected_language_LIST", ArrayList.class);
        if (selectedLanguages == null || selectedLanguages.isEmpty()) {
            selectedLanguages = new ArrayList<>();
            selectedLanguages.add(PreferenceStore.getInstance().getString("selected_language", "none_language"));
            PreferenceStore.getInstance().saveObject("selected_language_LIST", selectedLanguages);
        }
        LayoutDialog dialog = new LayoutDialog(getContext(), LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.language_dialog);
        dialog.cancelable = true;
        // Both lists are rebuilt on every open, so onClick and drawResults only ever see this
        // dialog's checkboxes.
        checks = new ArrayList<>();
        selectedChecks = new ArrayList<>();
        for (View secondary_view : dialog.views) {
            switch (secondary_view.getId()) {
                // Every language case follows one pattern: the tag holds the string drawResults
                // saves, the box is pre-ticked and added to selectedChecks if its tag is in the
                // saved list, then it joins checks and gets this fragment as its click listener.
                case R.id.allLanguageRadioBtn:
                    allLanguageRadioBtn = secondary_view.findViewById(R.id.allLanguageRadioBtn);
                    allLanguageRadioBtn.setTag("none_language");
                    if (selectedLanguages.contains("none_language")) {
                        allLanguageRadioBtn.setChecked(true);
                        selectedChecks.add(allLanguageRadioBtn);
                    }
                    checks.add(allLanguageRadioBtn);
                    allLanguageRadioBtn.setOnClickListener(this);
                    break;
                case R.id.deutschRadioBtn:
                    deutschRadioBtn = secondary_view.findViewById(R.id.deutschRadioBtn);
                    deutschRadioBtn.setTag("deutsch");
                    if (selectedLanguages.contains("deutsch")) {
                        deutschRadioBtn.setChecked(true);
                        selectedChecks.add(deutschRadioBtn);
                    }
                    checks.add(deutschRadioBtn);
                    deutschRadioBtn.setOnClickListener(this);
                    break;
                case R.id.englishRadioBtn:
                    englishRadioBtn = secondary_view.findViewById(R.id.englishRadioBtn);
                    englishRadioBtn.setTag("english");
                    if (selectedLanguages.contains("english")) {
                        englishRadioBtn.setChecked(true);
                        selectedChecks.add(englishRadioBtn);
                    }
                    checks.add(englishRadioBtn);
                    englishRadioBtn.setOnClickListener(this);
                    break;
                case R.id.spanishRadioBtn:
                    spanishRadioBtn = secondary_view.findViewById(R.id.spanishRadioBtn);
                    spanishRadioBtn.setTag("spanish");
                    if (selectedLanguages.contains("spanish")) {
                        spanishRadioBtn.setChecked(true);
                        selectedChecks.add(spanishRadioBtn);
                    }
                    checks.add(spanishRadioBtn);
                    spanishRadioBtn.setOnClickListener(this);
                    break;
                case R.id.frenchRadioBtn:
                    frenchRadioBtn = secondary_view.findViewById(R.id.frenchRadioBtn);
                    frenchRadioBtn.setTag("french");
                    if (selectedLanguages.contains("french")) {
                        frenchRadioBtn.setChecked(true);
                        selectedChecks.add(frenchRadioBtn);
                    }
                    checks.add(frenchRadioBtn);
                    frenchRadioBtn.setOnClickListener(this);
                    break;
                case R.id.italianRadioBtn:
                    italianRadioBtn = secondary_view.findViewById(R.id.italianRadioBtn);
                    italianRadioBtn.setTag("italian");
                    if (selectedLanguages.contains("italian")) {
                        italianRadioBtn.setChecked(true);
                        selectedChecks.add(italianRadioBtn);
                    }
                    checks.add(italianRadioBtn);
                    italianRadioBtn.setOnClickListener(this);
                    break;
                case R.id.portugueseRadioBtn:
                    portugueseRadioBtn = secondary_view.findViewById(R.id.portugueseRadioBtn);
                    portugueseRadioBtn.setTag("portuguese");
                    if (selectedLanguages.contains("portuguese")) {
                        portugueseRadioBtn.setChecked(true);
                        selectedChecks.add(portugueseRadioBtn);
                    }
                    checks.add(portugueseRadioBtn);
                    portugueseRadioBtn.setOnClickListener(this);
                    break;


                case R.id.polishRadioBtn:
                    polishRadioBtn = secondary_view.findViewById(R.id.polishRadioBtn);
                    polishRadioBtn.setTag("polish");
                    if (selectedLanguages.contains("polish")) {
                        polishRadioBtn.setChecked(true);
                        selectedChecks.add(polishRadioBtn);
                    }
                    checks.add(polishRadioBtn);
                    polishRadioBtn.setOnClickListener(this);
                    break;
                case R.id.russianRadioBtn:
                    russianRadioBtn = secondary_view.findViewById(R.id.russianRadioBtn);
                    russianRadioBtn.setTag("russian");
                    if (selectedLanguages.contains("russian")) {
                        russianRadioBtn.setChecked(true);
                        selectedChecks.add(russianRadioBtn);
                    }
                    checks.add(russianRadioBtn);
                    russianRadioBtn.setOnClickListener(this);
                    break;
                case R.id.ukraineRadioBtn:
                    ukraineRadioBtn = secondary_view.findViewById(R.id.ukraineRadioBtn);
                    ukraineRadioBtn.setTag("ukraine");
                    if (selectedLanguages.contains("ukraine")) {
                        ukraineRadioBtn.setChecked(true);
                        selectedChecks.add(ukraineRadioBtn);
                    }
                    checks.add(ukraineRadioBtn);
                    ukraineRadioBtn.setOnClickListener(this);
                    break;


                case R.id.acceptLanguageBtn:
                    Button applyBtn = secondary_view.findViewById(R.id.acceptLanguageBtn);
                    applyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection was already saved by drawResults on each click.
                            // Accepting recreates the host activity through the stored reference
                            // so the saved list takes effect, and empties watchFacesAll.
                            dialog.dismiss();
                            activity.recreate();
                            watchFacesAll.clear();
                            if (selectedLanguages.isEmpty()) {
                                selectedLanguages.add("none_language");
                            }
                        }
                    });
                    break;
            }
        }
        dialog.show();
    }

    /**
     * The first pass over the views stores the radio buttons and presets each group from
     * preferences. The apply handler reads those stored buttons later, so every one of them must
     * be present in the layout.
     */
    private void openSettingDialog() {
        LayoutDialog dialog = new LayoutDialog(getContext(), LayoutDialog.FULL_WIDTH);
        dialog.setLayout(R.layout.setting_dialog);
        dialog.cancelable = true;
        for (View secondary_view : dialog.views) {
            switch (secondary_view.getId()) {
                case R.id.MiFitRadioBtn:
                    miFitRadioBtn = secondary_view.findViewById(R.id.MiFitRadioBtn);
                    break;
                case R.id.AmazfitRadioBtn:
                    amazfitRadioBtn = secondary_view.findViewById(R.id.AmazfitRadioBtn);
                    break;

                case R.id.onlineRadioBtn:
                    onlineRadioBtn = secondary_view.findViewById(R.id.onlineRadioBtn);
                    break;
                case R.id.localRadioBtn:
                    localRadioBtn = secondary_view.findViewById(R.id.localRadioBtn);
                    break;

                case R.id.darkRadioBtn:
                    darkRadioBtn = secondary_view.findViewById(R.id.darkRadioBtn);
                    break;
                case R.id.lightRadioBtn:
                    lightRadioBtn = secondary_view.findViewById(R.id.lightRadioBtn);
                    break;
                case R.id.themeRadioGroup:
                    RadioGroup themeRadioGroup = secondary_view.findViewById(R.id.themeRadioGroup);
                    // NIGHT_MODE defaults to false, so the light option is preset when nothing is
                    // stored.
                    if (PreferenceStore.getInstance().getBoolean("NIGHT_MODE", false)) {
                        themeRadioGroup.check(R.id.darkRadioBtn);
                    } else {
                        themeRadioGroup.check(R.id.lightRadioBtn);
                    }
                    // The listener is attached after check(), so presetting the group does not set
                    // themeFlag; only a user change does, even one that switches back to the
                    // original choice.
                    themeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            themeFlag = true;
                        }
                    });
                    break;
                case R.id.settingRadioGroup1:
                    RadioGroup methodRadioGroup = secondary_view.findViewById(R.id.settingRadioGroup1);
                    // online_method defaults to false, so the local option is preset.
                    if (PreferenceStore.getInstance().getBoolean("online_method", false)) {
                        methodRadioGroup.check(R.id.onlineRadioBtn);
                    } else {
                        methodRadioGroup.check(R.id.localRadioBtn);
                    }
                    break;
                case R.id.settingRadioGroup:
                    RadioGroup settingRadioGroup = secondary_view.findViewById(R.id.settingRadioGroup);
                    // The application group is preset to the "MI_FIT" button unless another value
                    // is stored.
                    if (PreferenceStore.getInstance().getString("SELECT_APPLICATION", "MI_FIT").equals("MI_FIT")) {
                        settingRadioGroup.check(R.id.MiFitRadioBtn);
                    } else {
                        settingRadioGroup.check(R.id.AmazfitRadioBtn);
                    }
                    break;

                case R.id.applySettings:
                    Button applyBtn = secondary_view.findViewById(R.id.applySettings);
                    applyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each pair is written only if one of its buttons is checked;
                            // otherwise that preference keeps its old value.
                            if (miFitRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveString("SELECT_APPLICATION", "MI_FIT");
                            } else if (amazfitRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveString("SELECT_APPLICATION", "AMAZFIT");
                            }

                            if (onlineRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveBoolean("online_method", true);
                            } else if (localRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveBoolean("online_method", false);
                            }
                            // Recorded on every apply, whatever was picked.
                            PreferenceStore.getInstance().saveBoolean("USER_SELECTED_METHOD", true);

                            // The night mode chosen here is both saved and applied at once through
                            // AppCompatDelegate.
                            if (lightRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveBoolean("NIGHT_MODE", false);
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            }
                            if (darkRadioBtn.isChecked()) {
                                PreferenceStore.getInstance().saveBoolean("NIGHT_MODE", true);
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            }

                            dialog.dismiss();
                            // The host activity is recreated only after a theme change; the
                            // application and method settings are simply saved.
                            if (themeFlag) {
                                activity.recreate();
                            }
                        }
                    });
                    break;
            }
        }
        dialog.show();
    }
}
