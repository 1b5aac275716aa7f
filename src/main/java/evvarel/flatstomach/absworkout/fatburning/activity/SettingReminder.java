/*
 * Shows the reminder time settings screen by placing a ReminderFragment in the activity layout.
 * When opened with the from_notification extra, it sends an analytics event. In that case back and
 * up navigation also start LWIndexActivity if that activity is not running. On every creation it
 * asks TdSplashAdManager to show an interstitial and falls back to OtherFullAds when none was
 * shown.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.cylalor.thirtydaylib.ads.OtherFullAds;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.utils.FragmentUtils;
import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.ads.TdSplashAdManager;
import evvarel.flatstomach.absworkout.fatburning.fragment.ReminderFragment;
import evvarel.flatstomach.absworkout.fatburning.utils.XmlData;

public class SettingReminder extends BaseActivity {

    /**
     * Set once in onCreate from the intent extra; back and up navigation read it to decide whether
     * to open the main screen.
     */
    private boolean fromNotification = false;

    @Override
    public void initViews() {
        // Fills R.id.frameLayout of the layout from getLayoutId() with a new ReminderFragment.
        FragmentUtils.showFragment(getSupportFragmentManager(), R.id.frameLayout, new ReminderFragment(), "ReminderFragment");
    }

    @Override
    public void setupActionBar() {
        getSupportActionBar().setTitle(getString(R.string.remind_time_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public String getPageName() {
        return "定时设定页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so a launch without the extra behaves like a normal open.
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (fromNotification) {
            // Failures while building the event are printed and do not stop the screen from
            // opening.
            try {
                String language = getResources().getConfiguration().locale.getLanguage();
                // The event label is the reminder tip stored under curr_reminder_tip, or empty if
                // none was saved; the language code is appended to the action.
                String currReminderTip = XmlData.getString(this, "curr_reminder_tip", "");
                GoogleAnalyticsUtils.sendEvent(this, "新提醒", "点击setting" + language, currReminderTip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TdSplashAdManager.getInstance().showAd(this,
                "SettingReminder-提醒页", new InterstitialMediation.OnAdShowListener() {
                    @Override
                    public void onShowResult(boolean shown) {
                        // Second ad source, used only when the splash ad manager reports it showed
                        // nothing. No listener is passed, so its result is ignored.
                        if (!shown) {
                            OtherFullAds.getInstance().showAd(SettingReminder.this, "SettingReminder-提醒页", null);
                        }
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens LWIndexActivity with EXTRA_FLAG false only when this screen came from a
            // notification and LWIndexActivity.isRunning is false. The key is consumed either way
            // after finish().
            if (fromNotification && !LWIndexActivity.isRunning) {
                Intent mainButtonIntent = new Intent(this,
                        LWIndexActivity.class);
                mainButtonIntent.putExtra(LWIndexActivity.EXTRA_FLAG, false);
                startActivity(mainButtonIntent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Same handling as the back key, so the toolbar up arrow and the hardware back
                // button leave the screen the same way.
                if (fromNotification && !LWIndexActivity.isRunning) {
                    Intent mainButtonIntent = new Intent(this,
                            LWIndexActivity.class);
                    mainButtonIntent.putExtra(LWIndexActivity.EXTRA_FLAG, false);
                    startActivity(mainButtonIntent);
                }
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_time_setting;
    }
}
