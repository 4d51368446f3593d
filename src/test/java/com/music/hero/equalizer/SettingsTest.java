/*
 * Tests of the settings screen opened from the main screen: its two switches persist their
 * settings, rows for other apps hide or open a store page, and the privacy policy screen starts.
 * openSettings clicks ivSetting, checks that the started intent targets SettingActivity and builds
 * that activity from the intent. Each test then works on the returned screen and reads what it
 * stored or started.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.music.hero.PrefsManager;
import com.music.hero.PrivacyPolicyActivity;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the settings from the main screen's iv_setting. */
    static SettingActivity openSettings() {
        MainActivity main = AppHost.startMain().get();
        main.ivSetting.performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, as a real launch would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Work posted during start-up is run before the switches are read.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void theSwitchesKeepTheirSettings() {
        SettingActivity settings = openSettings();
        assertTrue(settings.notiSwitch.isChecked());
        settings.notiSwitch.performClick();
        assertFalse(PrefsManager.sharedPreferences.getBoolean("KEY_NOTI", true));
        // Turning notifications off also clears the running service's permissionRequired flag.
        assertFalse(AppHost.service.permissionRequired);

        assertTrue(settings.soundSwitch.isChecked());
        settings.soundSwitch.performClick();
        // The sound switch writes cb_sound_effect into the "_preference_" preferences file, not
        // into PrefsManager's preferences.
        assertFalse(settings.getSharedPreferences("_preference_", 0).getBoolean("cb_sound_effect", true));

        // The home (up) item finishes the settings screen.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anInstalledAppsRowIsHiddenAndAMissingOneOpensItsStorePage() {
        // A package with the booster's name is installed so that its row is hidden. The mp3
        // player's package is not installed, so its row stays visible.
        PackageInfo booster = new PackageInfo();
        booster.packageName = "com.music.hero.volume.master.control";
        shadowOf(app().getPackageManager()).installPackage(booster);
        SettingActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.volumebooster).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mp3player).getVisibility());

        settings.findViewById(R.id.mp3player).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A missing app's row opens its market details page, with the package name as the id.
        assertEquals("market://details?id=com.music.hero.music.player.mp3.free", store.getDataString());
    }

    @Test
    public void thePrivacyPolicyOpens() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.privacy_policy).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity through setup checks that the privacy policy screen starts without
        // throwing.
        Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup();
    }
}
