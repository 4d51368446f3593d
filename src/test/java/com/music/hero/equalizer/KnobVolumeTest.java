package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.music.hero.PrefsManager;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.CbInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnobVolumeTest {
    /** Turns a knob a quarter turn clockwise. */
    static void quarterTurn(CbInner knob) {
        long now = android.os.SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, knob.pivotX + 50, knob.pivotY, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, knob.pivotX, knob.pivotY + 50, 0));
    }

    @Test
    public void turningTheBassKnobSetsTheBassBoostStrength() {
        MainActivity main = AppHost.startMain().get();
        quarterTurn(main.bassKnob);
        assertEquals(130f, PrefsManager.sharedPreferences.getFloat("KeyBass", 0), 0.01f);
        assertEquals(130f, main.bassOffKnob.sweep, 0.01f);
        assertEquals((130 * 25 - 1000) / 7, AppHost.service.bassBoost.getRoundedStrength());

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
        assertEquals((130 * 25 - 1000) / 7, AppHost.service.virtualizer.getRoundedStrength());
    }

    @Test
    public void theVolumeBarAndTheSystemVolumeFollowEachOther() {
        MainActivity main = AppHost.startMain().get();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        main.sbProgress.setProgress(4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, main.sbProgress.getProgress());
    }
}
