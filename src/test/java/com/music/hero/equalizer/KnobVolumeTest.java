/*
 * Checks the rotary knobs and the volume bar: knob sizing under mixed measure specs, how far a
 * quarter turn rotates a knob, how the bass and virtualizer knob angles become effect strengths in
 * the service, and that the volume bar and the system music volume update each other.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.music.hero.PrefsManager;
import com.music.hero.equalizer.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KnobVolumeTest {
    /** Turns a knob a quarter turn clockwise about the centre of the view, where it is drawn. */
    static void quarterTurn(View knob) {
        // The drag runs from 50 px right of centre to 50 px below it, a 90° clockwise turn in
        // screen coordinates, where y grows downward.
        float x = knob.getWidth() / 2f;
        float y = knob.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 50, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + 50, 0));
    }

    @Test
    public void knobsAreSquareAtTheSmallerSizeAndTurnAboutTheirCentre() {
        MainActivity main = AppHost.startMain().get();
        View[] knobs = {main.bassKnob, main.bassOffKnob,
                new com.music.hero.equalizer.view.CbInner(main, null)};
        for (View knob : knobs) {
            knob.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            // AT_MOST 300 wide and EXACTLY 200 high must give a 200 square, the smaller of the two
            // sizes.
            assertEquals(200, knob.getMeasuredWidth());
            assertEquals(200, knob.getMeasuredHeight());
        }
        com.music.hero.equalizer.view.CbInner knob = (com.music.hero.equalizer.view.CbInner) knobs[2];
        knob.layout(0, 0, 200, 200);
        knob.setDegree(100);
        quarterTurn(knob);
        // From 100°, the 90° turn gives 190°.
        assertEquals(190f, knob.getDegree(), 0.01f);
    }

    @Test
    public void turningTheBassKnobSetsTheBassBoostStrength() {
        MainActivity main = AppHost.startMain().get();
        quarterTurn(main.bassKnob);
        // After one quarter turn the saved angle is 130°, and the off knob's sweep follows the
        // same angle.
        assertEquals(130f, PrefsManager.sharedPreferences.getFloat("KeyBass", 0), 0.01f);
        assertEquals(130f, main.bassOffKnob.sweep, 0.01f);
        // Strength is (angle × 25 − 1000) / 7 in integer division: 130 gives (3250 − 1000) / 7 =
        // 321.
        assertEquals((130 * 25 - 1000) / 7, AppHost.service.bassBoost.getRoundedStrength());

        // With power off the knob still turns and saves 220°, which is 130 + 90, but the service's
        // bass boost stays at strength 0.
        main.onOffCheckBox.performClick();
        quarterTurn(main.bassKnob);
        assertEquals(220f, PrefsManager.sharedPreferences.getFloat("KeyBass", 0), 0.01f);
        assertEquals(0, AppHost.service.bassBoost.getRoundedStrength());
    }

    @Test
    public void turningTheVirtualizerKnobSetsTheVirtualizerStrength() {
        MainActivity main = AppHost.startMain().get();
        quarterTurn(main.virtualizerKnob);
        assertEquals(130f, PrefsManager.sharedPreferences.getFloat("KeyStereo", 0), 0.01f);
        assertEquals(130f, main.virtualizerOffKnob.sweep, 0.01f);
        // Same angle-to-strength formula as the bass knob: 130° gives 321.
        assertEquals((130 * 25 - 1000) / 7, AppHost.service.virtualizer.getRoundedStrength());
    }

    @Test
    public void theVolumeBarAndTheSystemVolumeFollowEachOther() {
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Setting the bar changes the stream at once; a pause and resume come before the
        // system-side change below.
        main.sbProgress.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().resume();

        // A volume change broadcast is sent by hand, and idling the main looper delivers it before
        // the bar is read.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, main.sbProgress.getProgress());
    }
}
