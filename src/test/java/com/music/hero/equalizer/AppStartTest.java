/*
 * Starts the app once through its launcher screen and once by a direct MainActivity launch, then
 * checks that the screen shows the saved preset taken from the service's equalizer, and that the
 * banner's tag stays through pause and resume and is gone after teardown.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.music.hero.BannerLoadRunnable;
import com.music.hero.EqPresets;
import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.EqulizerSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashOpensMainWhoseBandsComeFromTheService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VolumeHeroApp);
        // Saving mode 0 before launch makes MainActivity load preset 0, whose label and levels are
        // checked below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("KeyCurMode", 0).commit();
        EqService service = AppHost.connectService();
        MainActivity main = AppHost.startMain(AppHost.launchToMain()).get();
        assertEquals("Classical", main.modeLabel.getText().toString());
        assertEquals(3000, main.band0.getMax());
        EqulizerSeekBar[] bands = {main.band0, main.band1, main.band2, main.band3, main.band4};
        for (int i = 0; i < 5; i++) {
            assertEquals(EqPresets.levels[0][i], service.equalizer.getBandLevel((short) i));
            // Bars span 0..3000 for the service's -1500..1500 mB range, so progress minus 1500 is
            // the level; a progress of 1800 is 300 mB.
            assertEquals(service.equalizer.getBandLevel((short) i), bands[i].getProgress() - 1500);
        }
    }

    @Test
    public void wholeLifecycleRunsTheBannerPaths() {
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        assertEquals(BannerLoadRunnable.PLACEMENT, main.adBanner.getTag());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BannerLoadRunnable.PLACEMENT, main.adBanner.getTag());
        // Pause and resume left the tag in place; it is expected null only after the full pause,
        // stop and destroy.
        controller.pause().stop().destroy();
        assertNull(main.adBanner.getTag());
    }
}
