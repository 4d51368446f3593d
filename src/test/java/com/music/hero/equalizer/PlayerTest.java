/*
 * Checks the player side of MainActivity: its transport buttons as media key events, a music
 * player's broadcast as song and artist text, audio effect session broadcasts as SessionRegistry
 * callbacks, the screen's launch of a music player with the play state read from AudioManager, and
 * the fitted text views at a large font scale. A shadow AudioManager records key codes so the
 * buttons' output can be compared.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.music.hero.InterstitialAdManager;
import com.music.hero.SessionRegistry;
import com.music.hero.equalizer.controler.Player;
import com.music.hero.equalizer.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.KeyRecordingAudioManager.class)
public class PlayerTest {
    /** Robolectric's AudioManager drops media keys; this one records them. */
    @Implements(AudioManager.class)
    public static class KeyRecordingAudioManager extends ShadowAudioManager {
        /**
         * Static, so it outlives each activity; the test that reads it clears it first.
         */
        static final List<Integer> keys = new ArrayList<>();

        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent event) {
            // Only key-up events are kept, so each click shows as one code in the expected list.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keys.add(event.getKeyCode());
            }
        }
    }

    @Test
    public void eachControlSendsItsMediaKeyAndTheFifthClickShowsTheInterstitial() {
        MainActivity main = AppHost.startMain().get();
        KeyRecordingAudioManager.keys.clear();
        // Resetting lastPlacement means a null after four clicks shows that no interstitial was
        // shown yet.
        InterstitialAdManager.getInstance().lastPlacement = null;
        main.findViewById(R.id.iv_play_pause).performClick();
        main.findViewById(R.id.iv_player_next).performClick();
        main.findViewById(R.id.iv_player_prev).performClick();
        main.findViewById(R.id.iv_play_pause).performClick();
        assertNull(InterstitialAdManager.getInstance().lastPlacement);
        // The fifth control click shows the interstitial with placement Inter_Play, and its media
        // key is still sent.
        main.findViewById(R.id.iv_player_next).performClick();
        assertEquals("Inter_Play", InterstitialAdManager.getInstance().lastPlacement);
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT),
                KeyRecordingAudioManager.keys);
    }

    @Test
    public void aPlayersBroadcastShowsItsTrack() {
        MainActivity main = AppHost.startMain().get();
        // The action's prefix picks the receiver that reads it; the extras use the base names
        // track, artist and playing.
        main.sendBroadcast(new Intent("com.spotify.music.metadatachanged")
                .putExtra("artist", "The Band").putExtra("track", "The Song").putExtra("playing", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The Song", main.tvSongName.getText().toString());
        assertEquals("The Band", main.tvArtist.getText().toString());
        assertEquals(View.VISIBLE, main.tvArtist.getVisibility());

        // A broadcast with no extras gives a null track, which the screen shows as the prompt
        // text, and the artist line is hidden.
        main.sendBroadcast(new Intent("com.android.music.metachanged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tap to open your music player", main.tvSongName.getText().toString());
        assertEquals(View.GONE, main.tvArtist.getVisibility());
    }

    @Test
    public void audioEffectSessionsReachTheListeners() {
        AppHost.startMain();
        final List<String> heard = new ArrayList<>();
        // Added after startMain, because connectService clears the registry's listeners.
        SessionRegistry.getInstance().listeners.add(new SessionRegistry.Listener() {
            @Override
            public void onPlayerChanged(Player player) {
            }

            @Override
            public void onAudioSessionOpened(int sessionId, String packageName, boolean open) {
                heard.add(sessionId + " " + packageName + " " + open);
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        // An open and then a close for session 7 of one package must arrive in that order, told
        // apart by the open flag.
        app.sendBroadcast(new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 7).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "a.player"));
        app.sendBroadcast(new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 7).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "a.player"));
        // Sent broadcasts are queued; idling the main looper delivers them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7 a.player true", "7 a.player false"), heard);
    }

    @Test
    public void theScreenOpensTheMusicPlayerAndShowsThePlayingState() {
        MainActivity main = AppHost.startMain().get();
        // A click on the screen area starts an activity with the generic music player action
        // rather than a named package.
        main.conScreen.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.MUSIC_PLAYER", started.getAction());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Music activity is read from AudioManager only as time passes, so the looper is advanced
        // 1.5 s before the button image and the LED state are checked.
        shadowOf(audio).setIsMusicActive(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.pause_btn, shadowOf(main.ivPlayPause.getDrawable()).getCreatedFromResId());
        assertTrue(main.ledVisualizerL.playing);
    }

    @Test
    public void fittedTextKeepsToTheHeightAtALargeFontScale() {
        // Font scale 2 makes the starting text size larger, so fitting into the 20 px height has
        // to shrink it.
        RuntimeEnvironment.setFontScale(2f);
        MainActivity main = AppHost.startMain().get();
        TextView[] views = {new com.music.hero.equalizer.ui.view.FitHeightTextView(main, null),
                new com.music.hero.equalizer.view.FitHeightTextView(main, null)};
        for (TextView view : views) {
            float largest = view.getTextSize();
            view.setText("Track");
            // Laying out at 200 by 20 px gives the view the height its text must fit.
            view.layout(0, 0, 200, 20);
            // the fitted size in pixels is at most the size it starts from, and its line fits
            assertTrue(view.getTextSize() <= largest);
            assertTrue(view.getPaint().descent() - view.getPaint().ascent() <= 20);
        }
    }
}
