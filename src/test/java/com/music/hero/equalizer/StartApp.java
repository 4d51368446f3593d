/*
 * Starts the app the way a launch does, prints what the main screen shows (mode, band levels, knob
 * angles, power and song) and renders the whole window to a PNG file. The service is connected
 * before MainActivity starts from the launch intent, so the screen is filled from a running
 * service.
 */
package com.music.hero.equalizer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.music.hero.equalizer.ui.activity.MainActivity;
import com.music.hero.equalizer.ui.view.EqulizerSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Start command (README): runs the app as Android starts it, prints what the main screen shows
 * and writes target/main-screen.png. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.connectService();
        // The service is connected first and the activity starts from the launch intent, so the
        // screen reflects the service's state at launch.
        MainActivity main = AppHost.startMain(AppHost.launchToMain()).get();
        System.out.println("Mode:   " + main.modeLabel.getText());
        EqulizerSeekBar[] bands = {main.band0, main.band1, main.band2, main.band3, main.band4};
        // Seek bar progress counts up from the lowest band level. Adding that level gives
        // millibels: progress 1500 with a lowest level of -1500 prints 0mB.
        int lowest = MainActivity.eqService.getBandLevelRange(0);
        StringBuilder levels = new StringBuilder();
        for (int i = 0; i < bands.length; i++) {
            levels.append(" band").append(i).append('=').append(bands[i].getProgress() + lowest).append("mB");
        }
        System.out.println("Bands: " + levels);
        System.out.println("Bass knob:        " + main.bassKnob.getDegree() + " degrees");
        System.out.println("Virtualizer knob: " + main.virtualizerKnob.getDegree() + " degrees");
        System.out.println("Power:  " + (main.onOffCheckBox.isChecked() ? "on" : "off"));
        System.out.println("Song:   " + main.tvSongName.getText());
        View root = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which follows the screen
        // qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist. try-with-resources closes the stream even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
