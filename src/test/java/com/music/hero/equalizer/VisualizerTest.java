/*
 * Tests of the audio visualizer: the LED meters and the spectrum bars both follow FFT data
 * injected through ShadowVisualizer. They also cover the first-start permission dialog and the
 * record-audio permission flow. feed installs a source that sets one FFT byte. click presses a
 * dialog view and then runs the main looper. firstStart grants the notification permission and
 * starts from the launch intent, so only the permission dialog asks.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.music.hero.DialogBuilderHost;
import com.music.hero.SpectrumView;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.activity.SpectrumActivity;
import com.music.hero.equalizer.ui.view.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
public class VisualizerTest {
    /** Feeds a Visualizer an FFT whose byte at index is value, all others 0. */
    static void feed(Visualizer visualizer, final int index, final int value) {
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // The source is consulted on each getFft call, so every read sees the same single
                // byte.
                fft[index] = (byte) value;
                return Visualizer.SUCCESS;
            }
        });
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks a view of the permission dialog; the click debouncer is let go after it. */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity after the first start; the notification permission is granted, so only the dialog asks. */
    static MainActivity firstStart() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppHost.connectService();
        return AppHost.startMain(AppHost.launchToMain()).get();
    }

    @Test
    public void theLedLevelsFollowTheFft() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        assertTrue(main.visualizerHelper.visualizer.getEnabled());
        // The background thread is stopped and joined so that only the test's own updateVisualizer
        // calls change the meter levels.
        main.visualizerThread.running = false;
        main.visualizerThread.join();
        feed(main.visualizerHelper.visualizer, 10, -93);
        // Ten updates let the smoothed level settle, as the comment below traces.
        for (int i = 0; i < 10; i++) {
            main.updateVisualizer();
        }
        // |-93| * 12 / 93 = 12, smoothed with the last level: 6, 9, 10, 11, 11 ...; the right
        // meter reads the second half of the data, which is silent
        assertEquals(11, main.ledVisualizerL.level);
        assertEquals(0, main.ledVisualizerR.level);

        // Pausing releases the visualizer helper and stops the thread.
        controller.pause();
        assertNull(main.visualizerHelper);
        assertFalse(main.visualizerThread.running);
    }

    @Test
    public void theSpectrumScreenDrawsTheFftAsBars() {
        MainActivity main = AppHost.startMain().get();
        main.findViewById(R.id.iv_spectrum).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        SpectrumActivity spectrum = Robolectric.buildActivity(SpectrumActivity.class, intent).setup().get();
        SpectrumView view = spectrum.spectrumView;
        // Only byte 6 is nonzero, and the assertions show that it feeds bar 3.
        feed(view.visualizerHelper.visualizer, 6, 90);
        // The bar heights are read after drawing to an offscreen bitmap of the view's size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The height scales the byte by view height over 182: with a height of 364, a value of 90
        // gives 180.
        assertEquals(90 * view.getHeight() / 182, view.heights[3]);
        assertEquals(0, view.heights[4]);
    }

    @Test
    public void thePermissionDialogShowsOnTheFirstStartOnly() {
        MainActivity main = firstStart();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first-start flag is cleared as soon as the dialog is shown, not when it is closed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_first_start_app", true));
        click(R.id.iv_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MainActivity second = AppHost.startMain().get();
        // The second start finds no dialog fragment with that tag, so the dialog is not shown
        // again.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("permissionDialogFragment"));
    }

    @Test
    public void allowWithThePermissionGrantedStartsTheVisualizer() {
        MainActivity main = firstStart();
        // The visualizer does not run until the dialog is answered.
        assertNull(main.visualizerHelper);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.tv_allow);
        assertTrue(main.visualizerRunning);
        assertNotNull(main.visualizerHelper.visualizer);
        // The thread is stopped so that it does not outlive the test.
        main.visualizerThread.running = false;
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() {
        MainActivity main = firstStart();
        click(R.id.tv_allow);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Allowing without the permission granted requests RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The denial is simulated by calling the result callback directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // After the denial a settings dialog appears. Its title is compared with the
        // permission_setting string.
        DialogBuilderHost settings = (DialogBuilderHost) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_setting), shadowOf(settings).getTitle().toString());
        settings.positiveButton.performClick();
        // The positive button opens the app's details settings for a result.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The negative button only dismisses the dialog.
        settings.negativeButton.performClick();
        assertFalse(settings.isShowing());
        main.visualizerThread.running = false;
    }
}
