/*
 * Runs the main equalizer screen: it binds to EqService, and when the connection arrives it builds
 * five band sliders, a mode list and bass and virtualizer knobs, then sends changes to the service
 * through the static equalizerService stub. Modes below index 9 are built-in EqPresets rows, index
 * 9 is the custom curve kept in AppPrefs, and indices 10 to 14 map to the comma-separated slots
 * KEY_MODE_0 to KEY_MODE_4. onResume and onPause register and drop the volume and control
 * receivers, the spectrum analyzer and a 1.5 second playback poll. onCreate and onDestroy handle
 * the player broadcast receivers, the service binding and saving the mode and band levels. Track
 * metadata reaches two marquee text views through MediaSessionMonitor and TrackProvider.
 */
package com.music.hero.equalizer.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdSize;
import com.music.hero.ActivityTracker;
import com.music.hero.AdConfig;
import com.music.hero.AppPrefs;
import com.music.hero.AudioEffectReceiver;
import com.music.hero.BannerAdLoader;
import com.music.hero.BaseActivity;
import com.music.hero.BaseDialogFragment;
import com.music.hero.EqPresets;
import com.music.hero.EqualizerService;
import com.music.hero.FragmentBase;
import com.music.hero.FragmentTransactionHelper;
import com.music.hero.InputDialog;
import com.music.hero.MediaControl;
import com.music.hero.MediaSessionMonitor;
import com.music.hero.MediaTrackState;
import com.music.hero.ModeSelector;
import com.music.hero.ModeSpinnerAdapter;
import com.music.hero.NotificationIds;
import com.music.hero.PermissionHelper;
import com.music.hero.PermissionRationaleDialog;
import com.music.hero.SpectrumAnalyzer;
import com.music.hero.SpectrumThread;
import com.music.hero.TrackInfo;
import com.music.hero.TrackProvider;
import com.music.hero.VolumeMonitor;
import com.music.hero.equalizer.EqService;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.VolumeHeroApp;
import com.music.hero.equalizer.controler.AmazonReceiver;
import com.music.hero.equalizer.controler.AndroidMusicReceiver;
import com.music.hero.equalizer.controler.HTCReceiver;
import com.music.hero.equalizer.controler.HuaweiReceiver;
import com.music.hero.equalizer.controler.JrtStudioReceiver;
import com.music.hero.equalizer.controler.LGReceiver;
import com.music.hero.equalizer.controler.MIUIReceiver;
import com.music.hero.equalizer.controler.MusixmatchReceiver;
import com.music.hero.equalizer.controler.MyTMusicReceiver;
import com.music.hero.equalizer.controler.PlayerProReceiver;
import com.music.hero.equalizer.controler.PowerAmpReceiver;
import com.music.hero.equalizer.controler.RdioMusicReceiver;
import com.music.hero.equalizer.controler.SEMCReceiver;
import com.music.hero.equalizer.controler.SamsungReceiver;
import com.music.hero.equalizer.controler.ScrobbleDroidReceiver;
import com.music.hero.equalizer.controler.SpotifyReceiver;
import com.music.hero.equalizer.controler.WalkmanReceiver;
import com.music.hero.equalizer.view.CbInner;
import com.music.hero.equalizer.view.CbOutter;
import com.music.hero.equalizer.view.EqulizerSeekBar;
import com.music.hero.equalizer.view.LedVisualizerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VolumeMonitor.VolumeListener so the volume bar follows the system music volume. It
 * also implements MediaSessionMonitor.MediaSessionListener, which registerMediaReceivers needs
 * because it casts this activity to that type and adds it to the monitor's listeners.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, VolumeMonitor.VolumeListener, MediaSessionMonitor.MediaSessionListener
{
    /**
     * Static, so it outlives this activity instance, and it is assigned only in
     * EqServiceConnection.onServiceConnected. Until then it is null, and the calls this class
     * makes on it sit inside try blocks whose catch clauses absorb the resulting exception.
     */
    public static EqualizerService equalizerService;

    AppPrefs prefs;

    /**
     * Spinner entries, with the built-in EqPresets.presetNames first and saved slot names after
     * them. modeSelectListener looks up a picked index here, and savePreset, deletePreset and
     * renamePreset edit the list before handing it back to modeAdapter.
     */
    List<String> modeNames;

    // ===== Bass and virtualizer knobs.
    private CbOutter bassBgKnob;
    /**
     * Each knob is three stacked views: a background ring set to 360 degrees, an outer ring
     * showing the stored degree, and an inner handle that shows the degree and reports changes.
     */
    CbOutter bassKnobOuter;
    CbInner bassKnobInner;
    private CbOutter virBgKnob;
    CbOutter virKnobOuter;
    CbInner virKnobInner;

    RelativeLayout modeSpinnerLayout;
    /**
     * The sliders are assigned in onServiceConnected, not in onCreate, so they are null until the
     * service connects. Their progress is an offset: the sent level is progress plus
     * getBandLevelRange(0), so progress 1800 with a range value of -1500 gives 300.
     */
    EqulizerSeekBar bandBar0;
    EqulizerSeekBar bandBar1;
    EqulizerSeekBar bandBar2;
    EqulizerSeekBar bandBar3;
    EqulizerSeekBar bandBar4;
    /**
     * Mirrors the power switch once applyPowerState has run. It gates the band push, the knob
     * handlers and opening the mode list.
     */
    private boolean powerOn;
    private boolean bassOn;
    private boolean virtualizerOn;
    /**
     * The last block read from spectrumAnalyzer. updateLedVisualizers scans indices 0 to
     * sampleCount - 1, half per channel.
     */
    private int[] spectrumData;

    private EqServiceConnection serviceConnection;
    /**
     * Holds the result of bindService and is checked before unbinding in onBackPressed and
     * onDestroy.
     */
    private boolean serviceBound;
    /**
     * Set by handleControlClick when the click count reaches a multiple of five, and cleared once
     * an interstitial is shown.
     */
    private boolean showAdNext;
    public PermissionHelper permissionHelper;
    /**
     * The latest text from the save and rename dialogs, written by their input callbacks and read
     * when the positive button is pressed. Both stay null until a dialog delivers input.
     */
    CharSequence saveName;
    CharSequence editName;

    /**
     * Holds what registerMediaReceivers managed to register, so that onDestroy can unregister each
     * one.
     */
    private ArrayList<BroadcastReceiver> mediaReceivers;
    /**
     * The block size passed to SpectrumAnalyzer. updateLedVisualizers treats the first half as the
     * left channel and the second half as the right.
     */
    private int sampleCount = 100;
    private SpectrumAnalyzer spectrumAnalyzer = null;
    private boolean spectrumEnabled = false;
    /**
     * A guard inside waitSpectrumData. It is true only while one read and LED update runs, and it
     * is false again on return.
     */
    private boolean spectrumReady = false;

    private ImageView saveButton;
    private ImageView editButton;
    private ImageView settingButton;
    private ImageView spectrumButton;
    LedVisualizerView ledLeft;
    LedVisualizerView ledRight;
    private ConstraintLayout screenLayout;
    private TextView songNameView;
    private TextView artistView;
    // Volume seek bar.
    private SeekBar progressSeekBar;
    private ImageView playPauseButton;
    public CheckBox powerCheckBox;
    public SpectrumThread spectrumThread;
    Context appContext;
    /**
     * Filled from TrackProvider on resume or from onTrackChanged; updateTrackInfo reads its
     * trackInfo.
     */
    private MediaTrackState trackState;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it posts to
     * the main thread's looper, where visualizerRunnable's view updates must run.
     */
    private Handler handler = new Handler();
    /**
     * Polls AudioManager.isMusicActive every 1500 ms while visualizing is true, switching the play
     * button icon and telling both LED views whether music is playing. It reposts itself, and the
     * loop ends at the first run after onPause clears visualizing.
     */
    private Runnable visualizerRunnable = new Runnable() {
        @Override
        public final void run() {
            if (visualizing) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                boolean isPlaying;
                if (audioManager != null && audioManager.isMusicActive()) {
                    playPauseButton.setImageResource(R.drawable.pause_btn);
                    spectrumButton.setImageResource(R.drawable.eq_spectrum);
                    isPlaying = true;
                } else {
                    playPauseButton.setImageResource(R.drawable.play_btn);
                    spectrumButton.setImageResource(R.drawable.eq_spectrum);
                    isPlaying = false;
                }
                ledLeft.setIsPlaying(isPlaying);
                ledRight.setIsPlaying(isPlaying);
                handler.postDelayed(this, 1500L);
            }
        }
    };
    /**
     * Set in onResume just before the first post and cleared in onPause. It is the only stop
     * condition of visualizerRunnable.
     */
    private boolean visualizing;

    VolumeMonitor volumeMonitor;
    /**
     * Handles power commands broadcast to this activity. It is registered in onResume and
     * unregistered in onPause, so commands are handled only between those two calls.
     */
    private final ControlReceiver controlReceiver = new ControlReceiver();

    /**
     * Called by the band sliders. A true argument means a slider moved, which switches the mode to
     * custom (index 9) before the levels are pushed, so any drag leaves a preset.
     */
    private EqulizerSeekBar.SeekBarChangeListener bandChangeListener = new EqulizerSeekBar.SeekBarChangeListener() {
        @Override
        public final void onBandChanged(boolean seekBarChanged) {
            if (seekBarChanged) {
                applyMode(9);
            }
            applyEqualizerBands();

            // The levels are recomputed with the same progress-plus-getBandLevelRange(0) rule as
            // applyEqualizerBands, so the custom curve stored below matches what was just sent.
            int minLevel = 0;
            try {
                minLevel = equalizerService.getBandLevelRange(0);
            } catch (Exception e) {
                e.printStackTrace();
                minLevel = 0;
            }

            int level0 = MainActivity.this.bandBar0.getProgress() + minLevel;
            int level1 = MainActivity.this.bandBar1.getProgress() + minLevel;
            int level2 = MainActivity.this.bandBar2.getProgress() + minLevel;
            int level3 = MainActivity.this.bandBar3.getProgress() + minLevel;
            int level4 = MainActivity.this.bandBar4.getProgress() + minLevel;

            // Store the custom band levels.
            int[] levels = new int[]{level0, level1, level2, level3, level4};
            AppPrefs.saveCustomBands(levels);

            // The service keeps its own copy through saveBandLevels. A failure there is only
            // logged and does not undo the AppPrefs write above.
            try {
                MainActivity.equalizerService.saveBandLevels(level0, level1, level2, level3, level4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The index of the active mode: below 9 built-in, 9 custom, 10 to 14 saved slots 0 to 4.
     * onDestroy saves it under KeyCurMode, and onServiceConnected reads it back with a default of
     * 8.
     */
    int curMode;
    ModeSpinnerAdapter modeAdapter;
    TextView modeTextView;
    /**
     * Runs when a spinner entry is picked and chooses one of three paths by index: custom, saved
     * slot or built-in preset.
     */
    private ModeSelector.ModeSelectListener modeSelectListener = new ModeSelector.ModeSelectListener() {
        @Override
        public final void onModeSelected(int modeIndex) {
            int maxLevel;
            String name;
            String value;

            // For index 9 the custom levels are rebuilt from AppPrefs and sent to the service.
            // Execution then falls through to applyMode(9), which labels the mode custom and
            // pushes the sliders again, and the label is finally replaced by presetNames[9].
            if (modeIndex == 9) {
                maxLevel = 0;
                try {
                    maxLevel = equalizerService.getBandLevelRange(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    maxLevel = 0;
                }

                // Each stored value is offset by getBandLevelRange(1), the same offset applyPreset
                // and applyMode use when a stored level becomes slider progress.
                int level0 = AppPrefs.getCustomBand0() + maxLevel;
                int level1 = AppPrefs.getCustomBand1() + maxLevel;
                int level2 = AppPrefs.getCustomBand2() + maxLevel;
                int level3 = AppPrefs.getCustomBand3() + maxLevel;
                int level4 = AppPrefs.getCustomBand4() + maxLevel;

                try {
                    equalizerService.setBandLevels(level0, level1, level2, level3, level4);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MainActivity.this.bandBar0.setProgress(level0);
                MainActivity.this.bandBar1.setProgress(level1);
                MainActivity.this.bandBar2.setProgress(level2);
                MainActivity.this.bandBar3.setProgress(level3);
                MainActivity.this.bandBar4.setProgress(level4);
            }

            // Indices above 9 are user-saved presets.
            if (modeIndex > 9) {
                // A slot stores name,level0,...,level4, so after splitting, parts[0] is compared
                // with the picked name and parts[1] to parts[5] are the levels. Each matching slot
                // is applied in order 0 to 4, and the picked name goes on the label.
                name = modeNames.get(modeIndex);
                value = AppPrefs.getString("KEY_MODE_0");
                if (!value.equals("") && value.split(",")[0].equals(name)) {
                    String[] parts = value.split(",");
                    applyPreset(10, parts[1], parts[2], parts[3], parts[4], parts[5]);
                }

                value = AppPrefs.getString("KEY_MODE_1");
                if (!value.equals("") && value.split(",")[0].equals(name)) {
                    String[] parts = value.split(",");
                    applyPreset(11, parts[1], parts[2], parts[3], parts[4], parts[5]);
                }

                value = AppPrefs.getString("KEY_MODE_2");
                if (!value.equals("") && value.split(",")[0].equals(name)) {
                    String[] parts = value.split(",");
                    applyPreset(12, parts[1], parts[2], parts[3], parts[4], parts[5]);
                }

                value = AppPrefs.getString("KEY_MODE_3");
                if (!value.equals("") && value.split(",")[0].equals(name)) {
                    String[] parts = value.split(",");
                    applyPreset(13, parts[1], parts[2], parts[3], parts[4], parts[5]);
                }

                value = AppPrefs.getString("KEY_MODE_4");
                if (!value.equals("") && value.split(",")[0].equals(name)) {
                    String[] parts = value.split(",");
                    applyPreset(14, parts[1], parts[2], parts[3], parts[4], parts[5]);
                }

                MainActivity.this.modeTextView.setText(name);
                // Returning here keeps saved slots out of applyMode and presetNames, which are
                // indexed by built-in positions.
                return;
            }

            // Built-in presets below 9 go through applyMode, which moves and pushes the sliders,
            // and the label comes from presetNames.
            applyMode(modeIndex);
            MainActivity.this.modeTextView.setText(EqPresets.presetNames[modeIndex]);
        }
    };

    /**
     * Sets curMode to the given slot index, moves the sliders to the parsed levels plus
     * getBandLevelRange(1), then pushes them. With a range value of 1500, a stored "-300" becomes
     * progress 1200. Integer.parseInt throws NumberFormatException on a non-numeric part, and
     * nothing in this method catches it.
     */
    private void applyPreset(int presetIndex, String band0, String band1, String band2, String band3, String band4) {
        int maxLevel = 0;
        try {
            maxLevel = equalizerService.getBandLevelRange(1);
        } catch (Exception e) {
            e.printStackTrace();
            maxLevel = 0;
        }
        curMode = presetIndex;
        bandBar0.setProgress(Integer.parseInt(band0) + maxLevel);
        bandBar1.setProgress(Integer.parseInt(band1) + maxLevel);
        bandBar2.setProgress(Integer.parseInt(band2) + maxLevel);
        bandBar3.setProgress(Integer.parseInt(band3) + maxLevel);
        bandBar4.setProgress(Integer.parseInt(band4) + maxLevel);
        applyEqualizerBands();
    }

    /**
     * Registers the audio-effect session receiver, then one receiver per player family, each with
     * its own action filter, and returns the registered ones for onDestroy. All registrations
     * share one try block, so an exception stops the rest while the list keeps those already
     * registered.
     */
    private static ArrayList<BroadcastReceiver> registerMediaReceivers(Context context) {
        ArrayList<BroadcastReceiver> receivers = new ArrayList<>();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
            filter.addAction("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
            // AudioEffectReceiver comes from a shared instance, while the player receivers below
            // are created fresh on each call.
            BroadcastReceiver receiver = AudioEffectReceiver.getInstance();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            MediaSessionMonitor monitor = MediaSessionMonitor.getInstance();
            // A context that does not implement MediaSessionListener throws ClassCastException
            // here, after the effect receiver is already registered. The catch then returns a list
            // holding only that receiver.
            MediaSessionMonitor.MediaSessionListener listener = (MediaSessionMonitor.MediaSessionListener) context;
            monitor.listeners.add(listener);
            filter = new IntentFilter();
            filter.addAction("com.android.music.metachanged");
            filter.addAction("com.android.music.playbackcomplete");
            receiver = new AndroidMusicReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.amazon.mp3.metachanged");
            filter.addAction("com.amazon.mp3.playbackcomplete");
            receiver = new AmazonReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.android.mediacenter.metachanged");
            filter.addAction("com.android.mediacenter.playbackcomplete");
            receiver = new HuaweiReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.htc.music.metachanged");
            filter.addAction("com.htc.music.playbackcomplete");
            receiver = new HTCReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction(".player.metachanged");
            filter.addAction("com.miui.player.playbackcomplete");
            receiver = new MIUIReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.jrtstudio.music.metachanged");
            filter.addAction("com.jrtstudio.music.playbackcomplete");
            filter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
            filter.addAction("com.jrtstudio.AnotherMusicPlayer.playbackcomplete");
            receiver = new JrtStudioReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.lge.music.metachanged");
            filter.addAction("com.lge.music.endofplayback");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_PLAY_PAUSE");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_PLAY");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_PAUSE");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_CLOSE");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_NEXT");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_STOP");
            filter.addAction("com.lge.media.musicflow.action.MEDIA_PRE");
            receiver = new LGReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.real.IMP.metachanged");
            filter.addAction("com.real.IMP.playbackcomplete");
            receiver = new MyTMusicReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_SKIPPED");
            filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
            receiver = new WalkmanReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            // The same two actions are also in the AndroidMusicReceiver filter above, so both
            // receivers get those broadcasts.
            filter.addAction("com.android.music.metachanged");
            filter.addAction("com.android.music.playbackcomplete");
            receiver = new PowerAmpReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.spotify.mobile.android.metadatachanged");
            filter.addAction("com.spotify.mobile.android.playbackstatechanged");
            filter.addAction("com.spotify.mobile.android.playbackcomplete");
            filter.addAction("com.spotify.music.metadatachanged");
            filter.addAction("com.spotify.music.playbackstatechanged");
            filter.addAction("com.spotify.music.playbackcomplete");
            receiver = new SpotifyReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.musixmatch.android.lyrify.metachanged");
            filter.addAction("com.musixmatch.android.lyrify.playbackcomplete");
            receiver = new MusixmatchReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.tbig.playerprotrial.metachanged");
            filter.addAction("com.tbig.playerprotrial.playbackcomplete");
            receiver = new PlayerProReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.samsung.sec.android.metachanged");
            filter.addAction("com.samsung.sec.android.playbackcomplete");
            filter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            filter.addAction("com.samsung.music.metachanged");
            filter.addAction("com.samsung.music.playbackcomplete");
            filter.addAction("com.samsung.sec.metachanged");
            filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            filter.addAction("com.samsung.sec.playbackcomplete");
            filter.addAction("com.samsung.MusicPlayer.metachanged");
            filter.addAction("com.samsung.MusicPlayer.playbackcomplete");
            receiver = new SamsungReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.rdio.android.metachanged");
            receiver = new RdioMusicReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
            receiver = new ScrobbleDroidReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
            filter = new IntentFilter();
            filter.addAction("com.sonyericsson.music.playbackcomplete");
            filter.addAction("com.sonyericsson.music.metachanged");
            filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
            filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PAUSE");
            receiver = new SEMCReceiver();
            context.registerReceiver(receiver, filter);
            receivers.add(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receivers;
    }

    /**
     * Makes a text view a single scrolling line; the marquee runs while the view is selected,
     * which is why setSelected(true) is part of the set. A null view is ignored.
     */
    private static void enableMarquee(TextView view) {
        if (view != null) {
            view.setHorizontallyScrolling(true);
            view.setSingleLine(true);
            view.setSelected(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    // Every fifth player control click shows an interstitial ad before the action runs.
    private void handleControlClick(final ClickAction action) {
        // The count lives under play_control_click in the SharedPreferences file named after the
        // package and starts at 0 when absent, and commit writes it synchronously. For example, a
        // stored 4 becomes 5, and 5 % 5 is 0, so an interstitial is shown if one is loaded and the
        // action waits for onAdClosed. A stored 5 becomes 6 and the action runs at once.
        int clickCount = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE).contains("play_control_click") ? appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE).getInt("play_control_click", 0) : 0;
        int newClickCount = clickCount + 1;
        SharedPreferences.Editor editor = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("play_control_click", newClickCount);
        editor.commit();
        showAdNext = newClickCount % 5 == 0;
        // When no ad is loaded the action runs at once and the click still counts, so that
        // multiple of five passes without an ad.
        if (showAdNext && VolumeHeroApp.interstitialAd != null && VolumeHeroApp.interstitialAd.isLoaded()) {
            VolumeHeroApp.showInterstitial(new VolumeHeroApp.AdLoadedCallback() {
                @Override
                public final void onAdClosed() {
                    action.perform();
                }
            });
            showAdNext = false;
        } else {
            action.perform();
        }
    }

    /**
     * Applies the switch state: applyPowerState updates the service and the stored flag, the text
     * views scroll while on and end in an ellipsis while off, and setPowerState passes the switch
     * state to the service. It is called from the switch click, ControlReceiver, onNewIntent and
     * onResume.
     */
    protected final void onPowerToggled() {
        boolean on = powerCheckBox.isChecked();
        applyPowerState(on);
        if (powerCheckBox.isChecked()) {
            enableMarquee(artistView);
            enableMarquee(songNameView);
        } else {
            songNameView.setEllipsize(TextUtils.TruncateAt.END);
            artistView.setEllipsize(TextUtils.TruncateAt.END);
        }

        try {
            equalizerService.setPowerState(powerCheckBox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything runs in one try block in this order. If setEqualizerEnabled or setEffectsEnabled
     * throws, powerOn and the stored flag keep their old values and the band and volume control
     * steps are skipped.
     */
    private void applyPowerState(boolean on) {
        try {
            equalizerService.setEqualizerEnabled(on);
            equalizerService.setEffectsEnabled(on);
            this.powerOn = on;
            AppPrefs.setPowerOn(on);
            // Runs after powerOn is updated, so turning power off sends zeros to every band and
            // turning it on sends the slider levels.
            applyEqualizerBands();

            // Volume control follows its own setting: when enabled, the service gets the power
            // state and starts it; otherwise it is stopped and released.
            boolean isVolumeControl = AppPrefs.isVolumeControlEnabled();
            equalizerService.setVolumeControlEnabled(isVolumeControl);
            if (isVolumeControl) {
                equalizerService.setPowerState(on);
                equalizerService.startVolumeControl();
            } else {
                equalizerService.stopVolumeControl();
                equalizerService.releaseVolumeControl();
            }

            if (powerCheckBox.isChecked()) {
                enableMarquee(artistView);
                enableMarquee(songNameView);
            } else {
                songNameView.setEllipsize(TextUtils.TruncateAt.END);
                artistView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save and rename dialogs use this to refuse a taken name. It checks the built-in names
     * first, then the name part of each non-empty saved slot, using an exact, case-sensitive
     * match.
     */
    static boolean presetNameExists(String name) {
        for (int i = 0; i < EqPresets.presetNames.length; i++) {
            if (EqPresets.presetNames[i].equals(name)) {
                return true;
            }
        }
        String mode0 = AppPrefs.getString("KEY_MODE_0");
        if (!mode0.equals("") && mode0.split(",")[0].equals(name)) {
            return true;
        }
        String mode1 = AppPrefs.getString("KEY_MODE_1");
        if (!mode1.equals("") && mode1.split(",")[0].equals(name)) {
            return true;
        }
        String mode2 = AppPrefs.getString("KEY_MODE_2");
        if (!mode2.equals("") && mode2.split(",")[0].equals(name)) {
            return true;
        }
        String mode3 = AppPrefs.getString("KEY_MODE_3");
        if (!mode3.equals("") && mode3.split(",")[0].equals(name)) {
            return true;
        }
        String mode4 = AppPrefs.getString("KEY_MODE_4");
        return !mode4.equals("") && mode4.split(",")[0].equals(name);
    }

    /**
     * Records modeIndex as curMode. Index 9 keeps the sliders where they are and only relabels the
     * mode as custom; other indices load the row EqPresets.presetLevels[modeIndex], each level
     * offset by getBandLevelRange(1). The sliders are pushed in both cases.
     */
    private void applyMode(int modeIndex) {
        int maxLevel = 0;
        try {
            maxLevel = equalizerService.getBandLevelRange(1);
        } catch (Exception e) {
            e.printStackTrace();
            maxLevel = 0;
        }
        this.curMode = modeIndex;
        if (modeIndex == 9) {
            this.modeTextView.setText(R.string.eq_custom);
        } else {
            this.bandBar0.setProgress(EqPresets.presetLevels[curMode][0] + maxLevel);
            this.bandBar1.setProgress(EqPresets.presetLevels[curMode][1] + maxLevel);
            this.bandBar2.setProgress(EqPresets.presetLevels[curMode][2] + maxLevel);
            this.bandBar3.setProgress(EqPresets.presetLevels[curMode][3] + maxLevel);
            this.bandBar4.setProgress(EqPresets.presetLevels[curMode][4] + maxLevel);
        }

        applyEqualizerBands();
    }

    /**
     * Shows an input dialog that stays open after a button press. Typed text lands in saveName,
     * and the positive button saves only when text has arrived and the name is not already used;
     * otherwise nothing happens.
     */
    private void showSaveDialog() {
        new InputDialog.Builder(this).title(R.string.save_title)
                .content(R.string.save_content).enableInput().positiveText(R.string.save_ok)
                .onPositive(new InputDialog.ButtonCallback() {
                    @Override
                    public void onClick(InputDialog dialog) {
                        if (saveName != null && !presetNameExists(saveName.toString())) {
                            savePreset();
                        }
                    }
                }).keepOpen()
                .input(R.string.save_hint, new InputDialog.InputCallback() {
                    @Override
                    public void onInput(InputDialog dialog, CharSequence input) {
                        saveName = input;
                    }
                })
                .negativeText(R.string.save_cancel).show();
    }

    /**
     * Acts on the preset named on the label: the positive button renames it to editName under the
     * same checks as saving, and the negative button calls deletePreset. Both change something
     * only when the label matches a saved slot, because renamePreset and deletePreset return early
     * otherwise.
     */
    private void showEditDialog() {
        new InputDialog.Builder(this).title(R.string.edit_title)
                .content(R.string.edit_content).enableInput().positiveText(R.string.edit_ok)
                .onPositive(new InputDialog.ButtonCallback() {
                    @Override
                    public void onClick(InputDialog dialog) {
                        if (editName != null && !presetNameExists(editName.toString())) {
                            renamePreset();
                        }
                    }
                }).keepOpen()
                .input(R.string.edit_hint, new InputDialog.InputCallback() {
                    @Override
                    public void onInput(InputDialog dialog, CharSequence input) {
                        editName = input;
                    }
                })
                .negativeText(R.string.edit_cancel).onNegative(new InputDialog.ButtonCallback() {
                    @Override
                    public void onClick(InputDialog dialog) {
                        deletePreset();
                    }
                }).show();
    }

    /**
     * While power is on, sends a bass strength derived from the stored knob degree; while power is
     * off, sends 0. The mapping is linear: 40 gives 0, 180 gives (4500 - 1000) / 7 = 500, and 320
     * gives 1000, and the result is cast to short.
     */
    final void applyBassKnob() {
        if (powerOn) {
            float strength = (AppPrefs.getBassDegree() * 25 - 1000) / 7;
            try {
                equalizerService.setBassStrength((short) strength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                equalizerService.setBassStrength(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends 0 unless both the virtualizer switch and power are on. Otherwise it uses the same
     * linear mapping as applyBassKnob, so a degree of 180 gives 500.
     */
    final void applyVirtualizerKnob() {
        float v = AppPrefs.getVirtualizerDegree();
        if (!virtualizerOn || !powerOn) {
            try {
                equalizerService.setVirtualizerStrength(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (virtualizerOn && powerOn) {
            float strength = (v * 25 - 1000) / 7;
            try {
                equalizerService.setVirtualizerStrength((short) strength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the five sliders to the service, each level being progress plus getBandLevelRange(0).
     * With power off it sets all bands to 0 and leaves the sliders untouched, so turning power
     * back on restores their levels.
     */
    private void applyEqualizerBands() {
        int minLevel = 0;
        try {
            minLevel = equalizerService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
            minLevel = 0;
        }

        int b0 = bandBar0.getProgress() + minLevel;
        int b1 = bandBar1.getProgress() + minLevel;
        int b2 = bandBar2.getProgress() + minLevel;
        int b3 = bandBar3.getProgress() + minLevel;
        int b4 = bandBar4.getProgress() + minLevel;

        if (powerOn) {
            try {
                equalizerService.setBandLevels(b0, b1, b2, b3, b4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                equalizerService.setBandLevels(0, 0, 0, 0, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onResume calls onPowerToggled again when this screen returns, so a changed volume control
     * setting is applied then.
     */
    private void openSettings() {
        startActivity(new Intent().setClass(this, SettingActivity.class));
    }

    /**
     * For each channel, the peak absolute value in its half of spectrumData is multiplied by 12,
     * divided by 93, then averaged with the channel's previous level. With sampleCount 100,
     * channel 1 scans indices 50 to 99; a peak of 31 gives 372 / 93 = 4, and a previous level of 6
     * makes the new level (6 + 4) / 2 = 5.
     */
    private void updateLedVisualizers() {
        if (spectrumEnabled) {
            for (int channel = 0; channel < 2; channel++) {
                int maxVal = 0;
                for (int i = sampleCount / 2 * channel; i < (sampleCount * channel / 2) + (sampleCount / 2); i++)
                    if (Math.abs(spectrumData[i]) > maxVal) {
                        maxVal = Math.abs(spectrumData[i]);
                    }
                maxVal *= 12;
                // Each LED follows its channel, smoothed with the previous level.
                if (channel == 0) {
                    ledLeft.level = maxVal / 93;
                    ledLeft.level = (ledLeft.lastLevel + ledLeft.level) / 2;
                    ledLeft.lastLevel = ledLeft.level;
                } else {
                    ledRight.level = maxVal / 93;
                    ledRight.level = (ledRight.lastLevel + ledRight.level) / 2;
                    ledRight.lastLevel = ledRight.level;
                }
            }
        }
    }

    /**
     * Writes the sliders into the first empty slot as name,l0,l1,l2,l3,l4, each level being
     * progress plus getBandLevelRange(0). It appends the name to the spinner list, selects it, and
     * sets curMode to 10 plus the slot number. For example, Rock in an empty slot 0 with levels
     * 300,0,0,0,-300 stores Rock,300,0,0,0,-300 and sets curMode to 10; with all five slots full,
     * nothing is stored and the not-done toast appears.
     */
    private void savePreset() {
        int minLevel;
        try {
            minLevel = equalizerService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
            minLevel = 0;
        }
        String levels = "," + (bandBar0.getProgress() + minLevel) + "," + (bandBar1.getProgress() + minLevel) + ","
                + (bandBar2.getProgress() + minLevel) + "," + (bandBar3.getProgress() + minLevel) + ","
                + (bandBar4.getProgress() + minLevel);
        String name = saveName.toString();
        Toast toast;
        if (AppPrefs.getString("KEY_MODE_0").equals("")) {
            modeNames.add(name);
            modeTextView.setText(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode0(saveName.toString() + levels);
            curMode = 10;
            toast = Toast.makeText(appContext, R.string.save_done, Toast.LENGTH_SHORT);
        } else if (AppPrefs.getString("KEY_MODE_1").equals("")) {
            modeNames.add(name);
            modeTextView.setText(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode1(name + levels);
            curMode = 11;
            toast = Toast.makeText(appContext, R.string.save_done, Toast.LENGTH_SHORT);
        } else if (AppPrefs.getString("KEY_MODE_2").equals("")) {
            modeNames.add(name);
            modeTextView.setText(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode2(name + levels);
            curMode = 12;
            toast = Toast.makeText(appContext, R.string.save_done, Toast.LENGTH_SHORT);
        } else if (AppPrefs.getString("KEY_MODE_3").equals("")) {
            modeNames.add(name);
            modeTextView.setText(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode3(name + levels);
            curMode = 13;
            toast = Toast.makeText(appContext, R.string.save_done, Toast.LENGTH_SHORT);
        } else if (!AppPrefs.getString("KEY_MODE_4").equals("")) {
            toast = Toast.makeText(appContext, R.string.save_notdone, Toast.LENGTH_SHORT);
        } else {
            modeNames.add(name);
            modeTextView.setText(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode4(name + levels);
            curMode = 14;
            toast = Toast.makeText(appContext, R.string.save_done, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Checks slots 0 to 4 in order for a name equal to the label text, clears the first match to
     * an empty string, drops the name from the spinner list, and falls back to custom (curMode 9)
     * with the sliders unchanged. A label that matches no slot returns with no change and no
     * toast.
     */
    private void deletePreset() {
        String name = modeTextView.getText().toString();
        String mode0 = AppPrefs.getString("KEY_MODE_0");
        String mode1 = AppPrefs.getString("KEY_MODE_1");
        String mode2 = AppPrefs.getString("KEY_MODE_2");
        String mode3 = AppPrefs.getString("KEY_MODE_3");
        String mode4 = AppPrefs.getString("KEY_MODE_4");
        if (!mode0.equals("") && mode0.split(",")[0].equals(name)) {
            modeTextView.setText(R.string.eq_custom);
            modeNames.remove(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode0("");
        } else if (!mode1.equals("") && mode1.split(",")[0].equals(name)) {
            modeTextView.setText(R.string.eq_custom);
            modeNames.remove(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode1("");
        } else if (!mode2.equals("") && mode2.split(",")[0].equals(name)) {
            modeTextView.setText(R.string.eq_custom);
            modeNames.remove(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode2("");
        } else if (!mode3.equals("") && mode3.split(",")[0].equals(name)) {
            modeTextView.setText(R.string.eq_custom);
            modeNames.remove(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode3("");
        } else if (!mode4.equals("") && mode4.split(",")[0].equals(name)) {
            modeTextView.setText(R.string.eq_custom);
            modeNames.remove(name);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode4("");
        } else {
            return;
        }
        curMode = 9;
        Toast.makeText(appContext, R.string.delete_done, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rewrites the matching slot with editName as its name while keeping its five stored levels,
     * and moves the name to the end of the spinner list. Like deletePreset, it returns without a
     * toast when no slot matches, and it leaves curMode as it was.
     */
    private void renamePreset() {
        String name = modeTextView.getText().toString();
        String newName = editName.toString();
        String mode0 = AppPrefs.getString("KEY_MODE_0");
        String mode1 = AppPrefs.getString("KEY_MODE_1");
        String mode2 = AppPrefs.getString("KEY_MODE_2");
        String mode3 = AppPrefs.getString("KEY_MODE_3");
        String mode4 = AppPrefs.getString("KEY_MODE_4");
        if (!mode0.equals("") && mode0.split(",")[0].equals(name)) {
            String[] parts = mode0.split(",");
            modeTextView.setText(newName);
            modeNames.remove(name);
            modeNames.add(newName);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode0(newName + "," + parts[1] + "," + parts[2] + "," + parts[3] + "," + parts[4] + "," + parts[5]);
        } else if (!mode1.equals("") && mode1.split(",")[0].equals(name)) {
            String[] parts = mode1.split(",");
            modeTextView.setText(newName);
            modeNames.remove(name);
            modeNames.add(newName);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode1(newName + "," + parts[1] + "," + parts[2] + "," + parts[3] + "," + parts[4] + "," + parts[5]);
        } else if (!mode2.equals("") && mode2.split(",")[0].equals(name)) {
            String[] parts = mode2.split(",");
            modeTextView.setText(newName);
            modeNames.remove(name);
            modeNames.add(newName);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode2(newName + "," + parts[1] + "," + parts[2] + "," + parts[3] + "," + parts[4] + "," + parts[5]);
        } else if (!mode3.equals("") && mode3.split(",")[0].equals(name)) {
            String[] parts = mode3.split(",");
            modeTextView.setText(newName);
            modeNames.remove(name);
            modeNames.add(newName);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode3(newName + "," + parts[1] + "," + parts[2] + "," + parts[3] + "," + parts[4] + "," + parts[5]);
        } else if (!mode4.equals("") && mode4.split(",")[0].equals(name)) {
            String[] parts = mode4.split(",");
            modeTextView.setText(newName);
            modeNames.remove(name);
            modeNames.add(newName);
            modeAdapter.setModes(modeNames, modeNames.size() - 1);
            AppPrefs.saveMode4(newName + "," + parts[1] + "," + parts[2] + "," + parts[3] + "," + parts[4] + "," + parts[5]);
        } else {
            return;
        }
        Toast.makeText(appContext, R.string.edit_done, Toast.LENGTH_SHORT).show();
    }

    // >>> CALLBACKS
    @Override
    public final void onVolumeChanged(int volume) {
        // The maximum is set before the progress, so a volume above the old maximum is not
        // clamped. 15 is used when the monitor has no AudioManager.
        int maxVolume = 15;
        if (volumeMonitor.audioManager != null)
            maxVolume = volumeMonitor.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        progressSeekBar.setMax(maxVolume);
        progressSeekBar.setProgress(volume);
    }

    @Override
    public final void onEffectSessionChanged(int audioSession, String packageName, boolean enabled) {
        // Only logs the session id, package and flag; nothing on this screen changes.
        System.out.println("=== audioSession = " + audioSession + ";pkgName= " + packageName
                + "; isToPlay = " + enabled);
    }

    @Override
    public final void onTrackChanged(MediaTrackState state) {
        // A null state keeps the previous track on screen.
        if (state == null) {
            return;
        }
        this.trackState = state;
        updateTrackInfo();
    }

    /**
     * Reads the command from the txt extra. setPowerOn and setPowerOff set the switch and the
     * stored flag, then run onPowerToggled; shutDown ends the app; any other or missing command is
     * ignored.
     */
    public final class ControlReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("txt");
            if (command == null) {
                return;
            }
            if (command.equals("setPowerOn")) {
                powerCheckBox.setChecked(true);
                AppPrefs.setPowerOn(true);
            } else if (command.equals("setPowerOff")) {
                MainActivity.this.powerCheckBox.setChecked(false);
                AppPrefs.setPowerOn(false);
            } else if (command.equals("shutDown")) {
                MainActivity.this.powerCheckBox.setChecked(false);
                // The notification is cancelled first. onBackPressed then unbinds and stores power
                // as on, so the flag is set to off only afterwards, just before the process is
                // killed.
                NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nMgr.cancel(NotificationIds.NOTIFICATION_ID);
                onBackPressed();
                AppPrefs.setPowerOn(false);
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else {
                return;
            }

            onPowerToggled();
        }
    }

    /**
     * Does the setup that needs the service: sliders, mode list, knobs, the restored mode and the
     * power state. One outer try wraps it all, so an exception in any step skips the steps after
     * it.
     */
    final class EqServiceConnection implements ServiceConnection {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {

            // asInterface wraps the binder, and from here on the other methods can use the static
            // equalizerService.
            equalizerService = EqualizerService.EqualizerServiceStub.asInterface(binder);
            try {
                bandBar0 = (EqulizerSeekBar) findViewById(R.id.vbEqualizer0);
                bandBar1 = (EqulizerSeekBar) findViewById(R.id.vbEqualizer1);
                bandBar2 = (EqulizerSeekBar) findViewById(R.id.vbEqualizer2);
                bandBar3 = (EqulizerSeekBar) findViewById(R.id.vbEqualizer3);
                bandBar4 = (EqulizerSeekBar) findViewById(R.id.vbEqualizer4);

                try {
                    short minLevel = (short) equalizerService.getBandLevelRange(0);
                    short maxLevel = (short) equalizerService.getBandLevelRange(1);
                    EqulizerSeekBar[] bands =
                            new EqulizerSeekBar[]{bandBar0, bandBar1, bandBar2, bandBar3, bandBar4};

                    for (int bandIndex = 0; bandIndex < 5; bandIndex++) {
                        EqulizerSeekBar band = bands[bandIndex];
                        // Each slider spans maxLevel - minLevel, so a range of -1500 to 1500 gives
                        // a maximum of 3000. The initial progress is the service's current level
                        // for that band, and the listener is attached only after that.
                        band.setMax(maxLevel - minLevel);
                        band.setProgress(equalizerService.getBandLevel(bandIndex));
                        band.setOnSeekBarChangeListener(MainActivity.this.bandChangeListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The list is rebuilt on each connection with the built-in names first, so their
                // positions match EqPresets indices and saved names follow.
                modeNames = new ArrayList<>();

                for (int i = 0; i < EqPresets.presetNames.length; i++) {
                    modeNames.add(EqPresets.presetNames[i]);
                }

                // add 5個自訂的mode
                for (int i = 0; i < FOCUSED_STATE_SET.length; i++) {
                    new StringBuilder("fouce>>").append(FOCUSED_STATE_SET.length);

                    // Slots are read in order 0 to 4 and empty ones are skipped.
                    String value = AppPrefs.getString("KEY_MODE_0");
                    if (!value.equals("")) {
                        modeNames.add(value.split(",")[0]);
                    }

                    value = AppPrefs.getString("KEY_MODE_1");
                    if (!value.equals("")) {
                        modeNames.add(value.split(",")[0]);
                    }

                    value = AppPrefs.getString("KEY_MODE_2");
                    if (!value.equals("")) {
                        modeNames.add(value.split(",")[0]);
                    }

                    value = AppPrefs.getString("KEY_MODE_3");
                    if (!value.equals("")) {
                        modeNames.add(value.split(",")[0]);
                    }

                    value = AppPrefs.getString("KEY_MODE_4");
                    if (!value.equals("")) {
                        modeNames.add(value.split(",")[0]);
                    }
                }

                // The adapter starts with entry 0 selected and passes picks to modeSelectListener.
                modeAdapter = new ModeSpinnerAdapter(MainActivity.this);
                MainActivity.this.modeAdapter.setModes(modeNames, 0);
                MainActivity.this.modeAdapter.adapter.notifyDataSetChanged();

                MainActivity.this.modeAdapter.listener = MainActivity.this.modeSelectListener;

                // The background ring gets a full 360 degrees; the outer ring and inner handle
                // below get the stored degree.
                MainActivity.this.bassBgKnob.setDegree(360.0F);
                MainActivity.this.bassKnobInner.setBmp(R.drawable.ic_knob_inner);
                // The handle's changes are saved and applied only while power is on, so turning it
                // with power off stores nothing.
                MainActivity.this.bassKnobInner.setOnChangeListener(new CbInner.OnCbChangedListener() {
                    @Override
                    public final void onCbChanged(View view) {
                        if (powerOn) {
                            AppPrefs.saveBassDegree((CbInner) view);
                            applyBassKnob();
                        }
                    }
                });

                // The bass switch defaults to on when KEY_BASS_ONOFF was never stored. It turns
                // the effect on or off in the service and enables or disables the handle.
                MainActivity.this.bassOn = AppPrefs.sharedPreferences.getBoolean("KEY_BASS_ONOFF", true);

                try {
                    new StringBuilder().append(equalizerService).append("????");
                    equalizerService.setBassEnabled(bassOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MainActivity.this.bassKnobInner.setEnable(bassOn);
                float bassDegree = AppPrefs.getBassDegree();
                // applyBassKnob reads powerOn as it stands now, before applyPowerState runs at the
                // end of this method.
                applyBassKnob();
                MainActivity.this.bassKnobOuter.setDegree(bassDegree);
                MainActivity.this.bassKnobInner.setDegree(bassDegree);

                // >>> Set up the virtualizer knob the same way as the bass knob.
                MainActivity.this.virKnobInner.setBmp(R.drawable.ic_knob_inner);
                MainActivity.this.virBgKnob.setDegree(360.0F);

                // Unlike the bass handle, this one also requires virtualizerOn before it saves the
                // degree.
                MainActivity.this.virKnobInner.setOnChangeListener(new CbInner.OnCbChangedListener() {
                    @Override
                    public final void onCbChanged(View view) {
                        if (MainActivity.this.virtualizerOn && MainActivity.this.powerOn) {
                            AppPrefs.saveVirtualizerDegree((CbInner) view);
                            MainActivity.this.applyVirtualizerKnob();
                        }
                    }
                });

                // KEY_VIR_ONOFF defaults to true when absent.
                MainActivity.this.virtualizerOn = AppPrefs.sharedPreferences.getBoolean("KEY_VIR_ONOFF", true);
                try {
                    equalizerService.setVirtualizerEnabled(virtualizerOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainActivity.this.virKnobInner.setEnable(virtualizerOn);
                float virDegree = AppPrefs.getVirtualizerDegree();
                MainActivity.this.applyVirtualizerKnob();
                MainActivity.this.virKnobOuter.setDegree(virDegree);
                MainActivity.this.virKnobInner.setDegree(virDegree);

                // Restore the last selected mode.
                int maxLevel;
                // KeyCurMode defaults to 8 when it was never saved. Custom (9) rebuilds the
                // sliders from AppPrefs; 10 to 14 load slot curMode - 9 counted from 1, so 12
                // reads KEY_MODE_2; lower indices go through applyMode.
                MainActivity.this.curMode = AppPrefs.sharedPreferences.getInt("KeyCurMode", 8);
                System.out.println("mCurEqMode:" + curMode);
                if (MainActivity.this.curMode == 9) {
                    maxLevel = 0;

                    try {
                        maxLevel = equalizerService.getBandLevelRange(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int b0 = AppPrefs.getCustomBand0();
                    int b1 = AppPrefs.getCustomBand1();
                    int b2 = AppPrefs.getCustomBand2();
                    int b3 = AppPrefs.getCustomBand3();
                    int b4 = AppPrefs.getCustomBand4();
                    MainActivity.this.bandBar0.setProgress(b0 + maxLevel);
                    MainActivity.this.bandBar1.setProgress(b1 + maxLevel);
                    MainActivity.this.bandBar2.setProgress(b2 + maxLevel);
                    MainActivity.this.bandBar3.setProgress(b3 + maxLevel);
                    MainActivity.this.bandBar4.setProgress(b4 + maxLevel);
                    // For custom, the sliders are set but not pushed here; applyPowerState at the
                    // end does the push.
                    MainActivity.this.modeTextView.setText(EqPresets.presetNames[MainActivity.this.curMode]);
                } else if (MainActivity.this.curMode > 9) {
                    String preset = null;
                    switch (MainActivity.this.curMode - 9) {
                        case 1:
                            preset = AppPrefs.getString("KEY_MODE_0");
                            break;
                        case 2:
                            preset = AppPrefs.getString("KEY_MODE_1");
                            break;
                        case 3:
                            preset = AppPrefs.getString("KEY_MODE_2");
                            break;
                        case 4:
                            preset = AppPrefs.getString("KEY_MODE_3");
                            break;
                        case 5:
                            preset = AppPrefs.getString("KEY_MODE_4");
                            break;
                        // An index above 14 leaves preset null, so the sliders keep their current
                        // levels.
                        default:
                            break;
                    }

                    if (preset != null) {
                        // An empty stored slot splits into a single part, so parts[1] throws, and
                        // the outer catch absorbs it together with the remaining steps.
                        String[] parts = preset.split(",");
                        applyPreset(MainActivity.this.curMode, parts[1], parts[2], parts[3], parts[4], parts[5]);

                        MainActivity.this.modeTextView.setText(parts[0]);
                    }
                } else {
                    MainActivity.this.applyMode(MainActivity.this.curMode);
                    MainActivity.this.modeTextView.setText(EqPresets.presetNames[MainActivity.this.curMode]);
                }

                // Power is restored last, so applyPowerState pushes the restored sliders and sets
                // the effects for the stored flag.
                MainActivity.this.powerCheckBox.setChecked(AppPrefs.isPowerOn());
                MainActivity.this.applyPowerState(AppPrefs.isPowerOn());
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }

        /**
         * Nothing is reset here, so equalizerService keeps the old stub after a disconnect.
         */
        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * A deferred player command that handleControlClick runs either at once or after an
     * interstitial closes.
     */
    interface ClickAction {
        void perform();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Player buttons go through handleControlClick, so they count toward the interstitial and may
     * wait for it to close. Each sends its own MediaControl code: 1 for play/pause, 0 for next, 2
     * for previous. The spectrum button opens SpectrumActivity directly, and other ids are
     * ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_pause:
                handleControlClick(new ClickAction() {
                    @Override
                    public final void perform() {
                        MediaControl.sendCommand(appContext, 1);
                    }
                });
                return;
            case R.id.iv_player_next:
                handleControlClick(new ClickAction() {
                    @Override
                    public final void perform() {
                        MediaControl.sendCommand(appContext, 0);
                    }
                });
                return;
            case R.id.iv_player_prev:
                handleControlClick(new ClickAction() {
                    @Override
                    public final void perform() {
                        MediaControl.sendCommand(appContext, 2);
                    }
                });
                return;
            case R.id.iv_spectrum:
                startActivity(new Intent().setClass(this, SpectrumActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Finds the views, wires the listeners, then starts and binds EqService. The sliders and mode
     * list are built later, in onServiceConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        powerCheckBox = (CheckBox) findViewById(R.id.chbOnOff);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        spectrumButton = (ImageView) findViewById(R.id.iv_spectrum);
        ledLeft = (LedVisualizerView) findViewById(R.id.ledvisualizer_l);
        ledRight = (LedVisualizerView) findViewById(R.id.ledvisualizer_r);
        songNameView = (TextView) findViewById(R.id.tv_songname);
        artistView = (TextView) findViewById(R.id.tv_artist);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause);
        screenLayout = (ConstraintLayout) findViewById(R.id.con_screen);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        //==== mode spinner
        modeTextView = (TextView) findViewById(R.id.tvModeSpinner);
        modeSpinnerLayout = (RelativeLayout) findViewById(R.id.rl_ModeSpinner);

        bassBgKnob = (CbOutter) findViewById(R.id.cbObBass);
        bassKnobOuter = (CbOutter) findViewById(R.id.cbOfBass);
        bassKnobInner = (CbInner) findViewById(R.id.cbRBass);

        virBgKnob = (CbOutter) findViewById(R.id.cbObVir);
        virKnobOuter = (CbOutter) findViewById(R.id.cbOfVir);
        virKnobInner = (CbInner) findViewById(R.id.cbRVir);

        // The placeholder stays until updateTrackInfo runs in onResume.
        songNameView.setText(R.string.tap_to_open_your_music_player);
        enableMarquee(songNameView);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // ===== Construct the equalizer preset helper.
        new EqPresets(getApplicationContext());
        // appContext is the activity itself, not the application context, and it is used for
        // preferences, toasts and MediaControl.
        appContext = this;
        // ===== Initialize our preferences object.
        prefs = new AppPrefs(getApplicationContext());
        // The monitor is created here, but its receiver is registered in onResume and dropped in
        // onPause.
        volumeMonitor = new VolumeMonitor(this);
        volumeMonitor.listener = this;
        // A launch from the notification turns power on in the stored flag and the switch;
        // onResume then applies it through onPowerToggled.
        if (getIntent().hasExtra("come_from_noti")
                && getIntent().getBooleanExtra("come_from_noti", false)) {
            AppPrefs.setPowerOn(true);
            if (powerCheckBox != null) {
                powerCheckBox.setChecked(true);
            }
        }
        // ===== Register media controller intent receivers.
        this.mediaReceivers = registerMediaReceivers(this);
        permissionHelper = new PermissionHelper(this);
        // The rationale dialog appears only when is_first_start_app is true and RECORD_AUDIO is
        // missing. Any fragment under the same tag is removed in the same transaction, so one copy
        // is added, and backStackId takes the commit result.
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("is_first_start_app", false)
                && !permissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
            BaseDialogFragment permissionDialogFragment = new PermissionRationaleDialog();
            FragmentTransactionHelper fragmentTransactionHelper = getFragmentManagerCompat().beginTransaction();
            FragmentBase existingDialog = getFragmentManagerCompat().findFragmentByTag("permissionDialogFragment");
            if (existingDialog != null) {
                fragmentTransactionHelper.remove(existingDialog);
            }
            permissionDialogFragment.dismissed = false;
            permissionDialogFragment.shownByMe = true;
            fragmentTransactionHelper.add(permissionDialogFragment, "permissionDialogFragment");
            permissionDialogFragment.viewDestroyed = false;
            permissionDialogFragment.backStackId = fragmentTransactionHelper.commit();
        }
        // ===== Start up the equalizer service.
        startService(new Intent(this, EqService.class));
        // ===== Bind to the equalizer service.
        this.serviceConnection = new EqServiceConnection();
        // The bind result is kept so that unbinding happens only after a successful bind. The
        // startService call above keeps the service running independently of this binding.
        this.serviceBound = bindService(new Intent(this, EqService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        // ===== Load the banner ad.
        BannerAdLoader.loadBanner(this, AdConfig.BANNER_ID, AdSize.BANNER);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openSettings();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showSaveDialog();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showEditDialog();
            }
        });
        powerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onPowerToggled();
            }
        });
        modeSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The mode list opens only while power is on.
                if (powerOn) {
                    modeAdapter.show(view);
                }
            }
        });
        screenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A screen tap sends command 0 only while the placeholder is showing, which
                // updateTrackInfo sets when no title is known. This path does not count toward the
                // interstitial.
                if (songNameView.getText().equals(getResources().getString(R.string.tap_to_open_your_music_player))) {
                    MediaControl.sendCommand(appContext, 0);
                }
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is written to the music stream with no flags, so no system volume UI
                // appears. This also runs when onVolumeChanged sets the progress, writing back the
                // volume just reported.
                seekBar.setProgress(progress);
                ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Undoes the registrations and binding, saves curMode under KeyCurMode, and stores the slider
     * levels as the custom curve in AppPrefs and in the service. It then releases the six knob
     * views and calls startService again after unbinding.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < mediaReceivers.size(); ++i) {
            unregisterReceiver(mediaReceivers.get(i));
        }

        try {
            if (serviceBound)
                unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e) {
            e.getMessage();
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = AppPrefs.sharedPreferences.edit();
        editor.putInt("KeyCurMode", this.curMode);
        editor.commit();

        int minLevel = 0;
        try {
            minLevel = equalizerService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
            minLevel = 0;
        }

        // The sliders are stored as the custom curve whatever mode is active, so the next custom
        // selection starts from them.
        int b0 = bandBar0.getProgress() + minLevel;
        int b1 = bandBar1.getProgress() + minLevel;
        int b2 = bandBar2.getProgress() + minLevel;
        int b3 = bandBar3.getProgress() + minLevel;
        int b4 = bandBar4.getProgress() + minLevel;
        int[] levels = new int[]{b0, b1, b2, b3, b4};
        AppPrefs.saveCustomBands(levels);

        try {
            equalizerService.saveBandLevels(b0, b1, b2, b3, b4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.bassBgKnob.release();
        this.bassKnobOuter.release();
        this.bassKnobInner.release();
        this.virBgKnob.release();
        this.virKnobOuter.release();
        this.virKnobInner.release();
        super.onDestroy();
        // Removes this activity from the shared MediaSessionMonitor listeners that
        // registerMediaReceivers added it to.
        MediaSessionMonitor.getInstance().listeners.remove(this);
        startService(new Intent(this, EqService.class));
    }

    /**
     * setIntent makes getIntent return this newer intent. A notification launch turns power on and
     * applies it at once.
     */
    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
        if (intent.getBooleanExtra("come_from_noti", false)) {
            AppPrefs.setPowerOn(true);
            powerCheckBox.setChecked(true);
            this.onPowerToggled();
        }
    }

    /**
     * Undoes onResume: it drops the volume receiver if registered, unregisters controlReceiver,
     * ends the playback poll, and stops and releases the analyzer. The spectrum thread is only
     * told to stop through its running flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.Holder.getInstance().onActivityPaused(this);
        VolumeMonitor monitor = volumeMonitor;
        if (monitor.registered) {
            try {
                monitor.context.unregisterReceiver(monitor.receiver);
                monitor.listener = null;
                monitor.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        unregisterReceiver(this.controlReceiver);
        super.onPause();
        visualizing = false;
        SpectrumAnalyzer spectrumAnalyzer2 = spectrumAnalyzer;
        if (spectrumAnalyzer2 != null) {
            spectrumAnalyzer2.stop();
            spectrumAnalyzer.release();
            spectrumAnalyzer = null;
        }
        SpectrumThread spectrumThread2 = spectrumThread;
        if (spectrumThread2 != null) {
            spectrumThread2.running = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VolumeMonitor monitor = this.volumeMonitor;
        // A fresh VolumeReceiver is registered on each resume, and the bar is synced at once
        // because no changes reached it while paused.
        monitor.receiver = new VolumeMonitor.VolumeReceiver(monitor);
        IntentFilter mediaVolumeIntentFilter = new IntentFilter();
        mediaVolumeIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        monitor.context.registerReceiver(monitor.receiver, mediaVolumeIntentFilter);
        monitor.listener = this;
        monitor.registered = true;
        onVolumeChanged(this.volumeMonitor.getVolume());
        IntentFilter controlFilter = new IntentFilter("com.music.hero.equalizer.activity.MainActivity.MyBC");
        // From API 33 a runtime receiver must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.controlReceiver, controlFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.controlReceiver, controlFilter);
        }
        // The spectrum and LED meters start only when RECORD_AUDIO is granted.
        if (permissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
            startSpectrum();
        }

        // The current track comes from TrackProvider on each resume and replaces whatever
        // trackState held.
        trackState = TrackProvider.getInstance(this).getCurrentTrack();
        this.updateTrackInfo();

        visualizing = true;
        this.handler.post(this.visualizerRunnable);
        // The switch is reset from the stored flag, which ControlReceiver, the notification path
        // or onBackPressed may have changed, and is then reapplied.
        if (powerCheckBox != null) {
            powerCheckBox.setChecked(AppPrefs.isPowerOn());
            onPowerToggled();
        }
        ActivityTracker.Holder.getInstance().onActivityResumed(this);
    }

    /**
     * Creates the analyzer if none exists, starts it, reads one block for the LEDs, then starts a
     * new SpectrumThread with running set before start. onPause clears both, so each resume builds
     * them again.
     */
    public final void startSpectrum() {
        spectrumEnabled = true;
        if (spectrumAnalyzer == null) {
            this.spectrumAnalyzer = new SpectrumAnalyzer(this, 0, sampleCount);
        }
        this.spectrumAnalyzer.start();
        waitSpectrumData();
        this.spectrumThread = new SpectrumThread(this);
        SpectrumThread spectrumThread2 = this.spectrumThread;
        spectrumThread2.running = true;
        spectrumThread2.start();
    }

    // Reads one block of spectrum data.
    public final void waitSpectrumData() {
        // spectrumReady is false on every return, so each call reads a fresh block and updates the
        // LEDs once, provided spectrum is enabled and the analyzer exists.
        if (spectrumEnabled && spectrumAnalyzer != null) {
            if (!spectrumReady) {
                SpectrumAnalyzer analyzer = spectrumAnalyzer;
                if (analyzer != null) {
                    spectrumData = analyzer.getData();
                    spectrumReady = true;
                    updateLedVisualizers();
                }
            }
        }
        spectrumReady = false;
    }

    /**
     * With a title, shows it and the artist, with the artist blank when missing. Without one, it
     * shows the tap-to-open placeholder that the screen click handler checks for, and hides the
     * artist line.
     */
    public final void updateTrackInfo() {
        String artistName = null;
        String songTitle = null;
        getResources().getString(R.string.unknown);
        String artist = getResources().getString(R.string.tap_to_open_your_music_player);
        if (this.trackState != null) {
            TrackInfo trackInfo = this.trackState.trackInfo;
            if (trackInfo != null) {
                songTitle = trackInfo.title;
                artistName = trackInfo.artist;
            }
        }
        if (artistName != null && !artistName.isEmpty()) {
            this.artistView.setText(artistName);
        } else {
            this.artistView.setText("");
        }
        if (songTitle == null || songTitle.isEmpty()) {
            this.songNameView.setText(artist);
            this.artistView.setVisibility(View.GONE);
            return;
        }
        this.songNameView.setText(songTitle);
        this.artistView.setVisibility(View.VISIBLE);
    }

    /**
     * Unbinds before leaving and stores power as on for the next start.
     */
    @Override
    public void onBackPressed() {
        if (this.serviceConnection != null && serviceBound)
            unbindService(this.serviceConnection);
        AppPrefs.setPowerOn(true);
        super.onBackPressed();
    }

    /**
     * Returning false never consumes a touch, so the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
