/*
 * Tests of EqService through its binder, its notification buttons, its notification text and tap,
 * and MainActivity's request for the notification permission. notification() reads the
 * notification with id 456421 from the shadow NotificationManager, and notificationText inflates
 * that notification's content view to read one of its texts. pressNotificationButton sends the
 * broadcast that a notification button would send and runs the main looper, so the receiver's
 * effects can be asserted straight after. AppHost starts the activity and connects the service.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.music.hero.EqPresets;
import com.music.hero.IEqService;
import com.music.hero.PermissionRequestGate;
import com.music.hero.PrefsManager;
import com.music.hero.equalizer.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Notification notification() {
        // Returns null when no notification with that id is posted; the hide and exit checks rely
        // on this.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(456421);
    }

    /** The text that the notification's nContent shows. */
    static String notificationText() {
        FrameLayout parent = new FrameLayout(app());
        // The RemoteViews are inflated into a throwaway parent so that the nContent TextView can
        // be found and read.
        return ((TextView) notification().contentView.apply(app(), parent).findViewById(R.id.nContent)).getText().toString();
    }

    static void pressNotificationButton(int tag) {
        // setPackage makes the broadcast explicit to this app. NOTI_TAG picks the action: 12321
        // toggles power and 23432 exits.
        app().sendBroadcast(new Intent("NOTI_INTENT").setPackage(app().getPackageName()).putExtra("NOTI_TAG", tag));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void binderCallsReachTheEffects() throws Exception {
        EqService service = AppHost.connectService();
        // asInterface wraps the binder from onBind, so these calls go through the same interface
        // that clients use.
        IEqService binder = IEqService.EqServiceStub.asInterface(service.onBind(new Intent(app(), EqService.class)));
        // The argument picks the bound: 0 gives the lowest band level and 1 the highest, here
        // -1500 to 1500 mB.
        assertEquals(-1500, binder.getBandLevelRange(0));
        assertEquals(1500, binder.getBandLevelRange(1));
        binder.applyBandLevels(100, 200, 300, 400, 500);
        // Band index 2 reads back the third value passed to applyBandLevels.
        assertEquals(300, binder.getBandLevel(2));
        binder.enableEqualizer(false);
        assertFalse(service.equalizer.getEnabled());
        binder.enableBassBoost(true);
        binder.updateBassBoostStrength(500);
        assertTrue(service.bassBoost.getEnabled());
        assertEquals(500, service.bassBoost.getRoundedStrength());
        binder.updateVirtualizerStrength(250);
        assertEquals(250, service.virtualizer.getRoundedStrength());
        binder.saveBandLevels(1, 2, 3, 4, 5);
        // saveBandLevels stores into the service's bandLevels array; index 4 holds the fifth
        // argument.
        assertEquals(5, service.bandLevels[4]);
        binder.hideNotification();
        assertNull(notification());
    }

    @Test
    public void theNotificationButtonsReachTheServiceAndMainActivity() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The music volume starts at 10 so that the drop on power-off and the restore on power-on
        // can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        EqService service = AppHost.service;
        EqualizerTest.pickMode(main, 0);
        // The stored bass value is used when power comes back on.
        PrefsManager.sharedPreferences.edit().putFloat("KeyBass", 130).commit();
        assertTrue(service.powerOn);

        // The first press of the toggle turns power off: the equalizer is disabled, the bands go
        // flat, the volume drops from 10 to 8 and bass boost goes to 0.
        pressNotificationButton(12321);
        assertFalse(service.powerOn);
        assertFalse(service.equalizer.getEnabled());
        EqualizerTest.assertServiceLevels(0, 0, 0, 0, 0);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, service.bassBoost.getRoundedStrength());
        assertFalse(main.onOffCheckBox.isChecked());
        // Power-off is also persisted, not only shown on the checkbox.
        assertFalse(new PrefsManager(main).isPowerOn());

        pressNotificationButton(12321);
        assertTrue(service.powerOn);
        assertTrue(service.equalizer.getEnabled());
        EqualizerTest.assertServiceLevels(EqPresets.levels[0]);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bass boost strength is derived from the stored bass value: (130 * 25 - 1000) / 7 =
        // 2250 / 7, which is 321 with integer division.
        assertEquals((130 * 25 - 1000) / 7, service.bassBoost.getRoundedStrength());
        assertTrue(main.onOffCheckBox.isChecked());

        // Exit removes the notification, disables the equalizer, finishes the activity, stores
        // power off and kills the process.
        pressNotificationButton(23432);
        assertNull(notification());
        assertFalse(service.equalizer.getEnabled());
        assertTrue(main.isFinishing());
        assertFalse(new PrefsManager(main).isPowerOn());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The recorded kill is cleared so that later tests do not see it.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void powerInMainActivityChangesTheNotificationAndItsTapTurnsPowerOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        assertEquals("Equalizer on", notificationText());
        main.onOffCheckBox.performClick();
        assertEquals("Equalizer off", notificationText());

        // The notification's content intent is taken from its PendingIntent and delivered to the
        // running activity, as a tap would deliver it.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        controller.newIntent(tap);
        assertTrue(main.onOffCheckBox.isChecked());
        assertEquals("Equalizer on", notificationText());
    }

    @Test
    public void aRequestFromAFinishingScreenLeavesLaterRequestsFree() {
        AppHost.connectService();
        // This activity is finished during create, before the rest of its lifecycle runs.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create();
        first.get().finish();
        first.start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The finishing activity must not request the permission.
        assertNull(shadowOf(first.get()).getLastRequestedPermission());

        // A later start still makes the request, so the finishing screen did not leave the request
        // gate held.
        MainActivity main = AppHost.startMain(new Intent(app(), MainActivity.class)).get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aRefusedNotificationPermissionIsRecordedAndNotAskedAgain() {
        MainActivity main = AppHost.startMain().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // A denial is simulated by calling the result callback directly with the request's own
        // code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionRequestGate.requestInProgress);
        // The denial is stored under DENY_NOTIFICATION_PERMISSION in the preferences file named
        // after the package.
        assertTrue(main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("DENY_NOTIFICATION_PERMISSION", false));

        main.onOffCheckBox.performClick();
        // The same request object means that toggling power made no new permission request. The
        // notification text still changes.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals("Equalizer off", notificationText());
    }
}
