/*
 * Drives MainActivity's equalizer controls as a user would, through mode list clicks, touch drags
 * on a band bar and the power switch, and checks each result in the labels and bars, in the saved
 * preferences and in the band levels of the equalizer held by the service AppHost connected. Each
 * test gets a new activity and a new service from AppHost.startMain.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.music.hero.EqPresets;
import com.music.hero.PrefsManager;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.EqulizerSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    /** Opens the mode list under the label and picks a line of it. */
    static void pickMode(MainActivity main, int index) {
        main.rlModeSpinner.performClick();
        assertTrue(main.modeAdapter.isShowing());
        // The view is null and position and id are both the index, so index 9 is the tenth line,
        // the one labelled Custom.
        main.modeAdapter.listView.performItemClick(null, index, index);
    }

    static int serviceLevel(int band) {
        return AppHost.service.equalizer.getBandLevel((short) band);
    }

    /**
     * Compares only as many bands as levels are given, and names the failing band in the message.
     */
    static void assertServiceLevels(int... levels) {
        for (int i = 0; i < levels.length; i++) {
            assertEquals("band " + i, levels[i], serviceLevel(i));
        }
    }

    @Test
    public void choosingAModeSetsTheServiceBands() {
        MainActivity main = AppHost.startMain().get();
        pickMode(main, 3);
        assertEquals("Heavy Metal", main.modeLabel.getText().toString());
        assertEquals(3, PrefsManager.sharedPreferences.getInt("KeyCurMode", -1));
        assertServiceLevels(EqPresets.levels[3]);

        // Custom mode takes band i from the saved KeyCustom<i>, so setting only KeyCustom1 to -700
        // leaves band 1 the only non-zero band below.
        PrefsManager.sharedPreferences.edit().putInt("KeyCustom1", -700).commit();
        pickMode(main, 9);
        assertEquals("Custom", main.modeLabel.getText().toString());
        assertServiceLevels(0, -700, 0, 0, 0);
    }

    @Test
    public void draggingABandSwitchesToCustomAndKeepsTheBands() {
        MainActivity main = AppHost.startMain().get();
        EqulizerSeekBar band = main.band2;
        // Starting on the thumb's top edge and moving up by more than touchSlop makes the move a
        // drag, and moving up raises the level above 0.
        float y = band.thumbBounds.top;
        float drag = band.touchSlop + 4;
        long now = android.os.SystemClock.uptimeMillis();
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y - drag, 0));
        // Each move is followed by a draw, as on screen, before the progress is read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(band.getWidth(), band.getHeight(), Bitmap.Config.ARGB_8888));
        band.draw(canvas);
        int level = band.getProgress() - 1500;
        assertTrue(level > 0);
        // later redraws leave the released band where the drag put it
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y - drag, 0));
        band.draw(canvas);
        band.draw(canvas);

        // One drag has to reach every store: the label, curMode 9, the bar, the service equalizer,
        // KeyCustom2 and the service's bandLevels copy.
        assertEquals("Custom", main.modeLabel.getText().toString());
        assertEquals(9, main.curMode);
        assertEquals(level, band.getProgress() - 1500);
        assertEquals(level, serviceLevel(2));
        assertEquals(level, PrefsManager.sharedPreferences.getInt("KeyCustom2", 0));
        assertEquals(level, AppHost.service.bandLevels[2]);

        // moves under the slop, each drawn, still move the band by the whole distance once
        float top = band.thumbBounds.top;
        // Each move goes step pixels further, under the slop, while the four together pass it: a
        // slop of 8 gives a step of 4.5 and 18 px in all.
        float step = (band.touchSlop + 1) / 2f;
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_DOWN, 10, top, 0));
        for (int i = 1; i <= 4; i++) {
            band.dispatchTouchEvent(MotionEvent.obtain(now, now + 200 + i, MotionEvent.ACTION_MOVE, 10, top + i * step, 0));
            band.draw(canvas);
        }
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, top + 4 * step, 0));
        band.draw(canvas);
        // Expected level: pixels from the top padding to the release point over pixelsPerDb,
        // rounded to whole dB, taken from 15 dB, the top of the range, and scaled to mB; a release
        // 118 px below the padding at 10 px per dB gives rint(11.8) = 12, so 3 dB, or 300.
        int dB = 15 - (int) Math.rint((top + 4 * step - band.topPadding) / band.pixelsPerDb);
        assertEquals(dB * 100, band.getProgress() - 1500);
        assertEquals(dB * 100, PrefsManager.sharedPreferences.getInt("KeyCustom2", 0));
    }

    @Test
    public void theOtherBandBarAlsoAppliesADragOnce() {
        MainActivity main = AppHost.startMain().get();
        // The second EqulizerSeekBar class is built and laid out by hand, with the same 3000 range
        // and its midpoint 1500, then moved 20 px up from y 200 to 180.
        com.music.hero.equalizer.view.EqulizerSeekBar band = new com.music.hero.equalizer.view.EqulizerSeekBar(main, null);
        band.layout(0, 0, 44, 272);
        band.setMax(3000);
        band.setProgress(1500);
        band.setOnSeekBarChangeListener(new com.music.hero.equalizer.view.EqulizerSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(boolean touchUpdated) {
            }
        });
        long now = android.os.SystemClock.uptimeMillis();
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 180, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(44, 272, Bitmap.Config.ARGB_8888));
        band.draw(canvas);
        int progress = band.getProgress();
        assertTrue(progress > 1500);
        // Redraws after release must leave the progress where the drag left it, as with the
        // activity's own bar.
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 180, 0));
        band.draw(canvas);
        band.draw(canvas);
        assertEquals(progress, band.getProgress());
    }

    @Test
    public void powerOffFlattensTheBandsAndPowerOnBringsThemBack() {
        MainActivity main = AppHost.startMain().get();
        pickMode(main, 0);
        // Power off keeps the chosen mode but zeroes every service band; power on brings back
        // preset 0's levels.
        main.onOffCheckBox.performClick();
        assertFalse(main.onOffCheckBox.isChecked());
        assertFalse(AppHost.service.equalizer.getEnabled());
        assertServiceLevels(0, 0, 0, 0, 0);
        // A new PrefsManager reads the stored power flag, so this checks that it was saved and not
        // only shown.
        assertFalse(new PrefsManager(main).isPowerOn());

        main.onOffCheckBox.performClick();
        assertTrue(AppHost.service.equalizer.getEnabled());
        assertServiceLevels(EqPresets.levels[0]);
    }

    @Test
    public void theModeSurvivesANewMainActivity() {
        ActivityController<MainActivity> first = AppHost.startMain();
        pickMode(first.get(), 6);
        // The first activity is fully torn down, and startMain connects a new service and clears
        // process-wide state, so Pop in the second activity must come from saved preferences.
        first.pause().stop().destroy();

        MainActivity second = AppHost.startMain().get();
        assertEquals("Pop", second.modeLabel.getText().toString());
        assertServiceLevels(EqPresets.levels[6]);
    }
}
