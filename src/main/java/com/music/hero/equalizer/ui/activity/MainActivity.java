/*
 * Runs the equalizer's main screen, which is driven through the IEqService binder. onCreate starts
 * and binds EqService, and once the binder arrives the connection fills the five band sliders, the
 * mode list and both knobs from saved preferences, then applies the saved power state. Player
 * broadcast receivers and listener callbacks keep player and the song and artist labels current,
 * while a Handler loop polls AudioManager to swap the play and pause images. onResume sets up the
 * volume receiver, the control receiver, the visualizer capture and the banner lifecycle, and
 * onPause undoes them. onDestroy releases the banner, unregisters the player receivers, unbinds,
 * and saves the current mode and band levels to preferences and to the service.
 */
package com.music.hero.equalizer.ui.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.music.hero.AdEntry;
import com.music.hero.AdHolder;
import com.music.hero.AdManager;
import com.music.hero.AdUnit;
import com.music.hero.AudioEffectReceiver;
import com.music.hero.BannerAdCallback;
import com.music.hero.BannerAdHolder;
import com.music.hero.BannerAdManager;
import com.music.hero.BannerLoadRunnable;
import com.music.hero.BassKnobListener;
import com.music.hero.DataUtils;
import com.music.hero.EditClickListener;
import com.music.hero.EqPresets;
import com.music.hero.IEqService;
import com.music.hero.InterstitialAdManager;
import com.music.hero.LoadedBannerAd;
import com.music.hero.ModeSpinnerClickListener;
import com.music.hero.NextTrackAction;
import com.music.hero.PermissionHelper;
import com.music.hero.PlayPauseAction;
import com.music.hero.PlayerActionRunner;
import com.music.hero.PlayerManager;
import com.music.hero.PowerClickListener;
import com.music.hero.PrefsManager;
import com.music.hero.PrevTrackAction;
import com.music.hero.SaveClickListener;
import com.music.hero.ScreenClickListener;
import com.music.hero.SessionRegistry;
import com.music.hero.SettingClickListener;
import com.music.hero.VirtualizerKnobListener;
import com.music.hero.VisualizerHelper;
import com.music.hero.VisualizerThread;
import com.music.hero.VolumeObserver;
import com.music.hero.VolumeSeekBarListener;
import com.music.hero.equalizer.EqService;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.bean.Track;
import com.music.hero.equalizer.controler.AmazonReceiver;
import com.music.hero.equalizer.controler.AndroidMusicReceiver;
import com.music.hero.equalizer.controler.HTCReceiver;
import com.music.hero.equalizer.controler.HuaweiReceiver;
import com.music.hero.equalizer.controler.JrtStudioReceiver;
import com.music.hero.equalizer.controler.LGReceiver;
import com.music.hero.equalizer.controler.MIUIReceiver;
import com.music.hero.equalizer.controler.MusixmatchReceiver;
import com.music.hero.equalizer.controler.MyTMusicReceiver;
import com.music.hero.equalizer.controler.Player;
import com.music.hero.equalizer.controler.PlayerProReceiver;
import com.music.hero.equalizer.controler.PowerAmpReceiver;
import com.music.hero.equalizer.controler.RdioMusicReceiver;
import com.music.hero.equalizer.controler.SEMCReceiver;
import com.music.hero.equalizer.controler.SamsungReceiver;
import com.music.hero.equalizer.controler.ScrobbleDroidReceiver;
import com.music.hero.equalizer.controler.SpotifyReceiver;
import com.music.hero.equalizer.controler.WalkmanReceiver;
import com.music.hero.equalizer.ui.fragment.PermissionDialogFragment;
import com.music.hero.equalizer.ui.view.CbInner;
import com.music.hero.equalizer.ui.view.CbOutter;
import com.music.hero.equalizer.ui.view.EqulizerSeekBar;
import com.music.hero.equalizer.ui.view.LedVisualizerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * eqService, prefs, band0 to band4, seekBarListener, modeLabel, curMode and eqEnabled are used
 * here without being declared in this class, so they come from ModeCrudBaseActivity; eqService is
 * reached from static methods, so it is a static field.
 */
public class MainActivity extends ModeCrudBaseActivity implements SessionRegistry.Listener,
        View.OnTouchListener, VolumeObserver.Listener {

    /**
     * Holds every receiver that onCreate registered, including the shared AudioEffectReceiver
     * instance; onDestroy unregisters each entry in list order.
     */
    public ArrayList<BroadcastReceiver> receivers;
    public PermissionHelper permissionHelper;

    /**
     * Registered in onResume for the activity's own action and unregistered in onPause, so power
     * commands arrive only while the screen is in the foreground.
     */
    public final ControlReceiver controlReceiver = new ControlReceiver();
    /**
     * Created once in onCreate; its receiver is rebuilt and registered in every onResume and
     * dropped in onPause, with this activity as listener only while registered.
     */
    public VolumeObserver volumeObserver;
    /**
     * A new thread is started on each startVisualizer call; onPause stops the current one only by
     * clearing its running flag, without joining it.
     */
    public VisualizerThread visualizerThread;
    /**
     * Created lazily by startVisualizer and released and nulled in onPause, so every resume opens
     * a fresh capture.
     */
    public VisualizerHelper visualizerHelper = null;
    /**
     * Passed to VisualizerHelper as the capture size and also used to split fftData into two
     * halves, entries 0 to 49 for the left meter and 50 to 99 for the right one when the value is
     * 100.
     */
    public int captureSize = 100;
    public int[] fftData;
    /**
     * Set while updateVisualizer reads a sample and cleared at the end of every call, so each call
     * reads afresh.
     */
    public boolean dataFetched = false;
    /**
     * Set by startVisualizer and never cleared here; updateVisualizer also needs visualizerHelper
     * to be non-null, which is what stops reads after onPause.
     */
    public boolean visualizerRunning = false;

    public TextView tvSongName;
    public TextView tvArtist;
    public ImageView ivPlayPause;
    public ImageView ivSpectrum;
    public ConstraintLayout conScreen;
    public SeekBar sbProgress;
    public LedVisualizerView ledVisualizerL;
    public LedVisualizerView ledVisualizerR;
    public LinearLayout adBanner;
    public ImageView ivSetting;
    public ImageView ivSave;
    public ImageView ivEdit;
    public CheckBox onOffCheckBox;
    public RelativeLayout rlModeSpinner;
    public CbOutter bassOuterKnob;
    public CbInner bassKnob;
    public CbOutter bassOffKnob;
    public CbOutter virtualizerOuterKnob;
    public CbInner virtualizerKnob;
    public CbOutter virtualizerOffKnob;

    /**
     * Loaded in initBassKnob from KEY_BASS_ONOFF, defaulting to true when the key was never
     * written.
     */
    public boolean bassEnabled;
    /**
     * Loaded from KEY_VIR_ONOFF with a default of true; applyVirtualizerLevel sends a zero
     * strength while it is false.
     */
    public boolean virtualizerEnabled;

    /**
     * Set to the activity itself in onCreate and used to open the default shared preferences.
     */
    public Context appContext;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * refreshRunnable runs on the UI thread and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Polls every 1500 ms while resumed; it reschedules itself only when resumed is true, so
     * clearing that flag in onPause ends the loop after at most one more run, and onResume posts
     * it again.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // isMusicActive reports music output from any app on the device, so the icons
                // follow global playback rather than one player.
                if (audioManager != null && audioManager.isMusicActive())
                {
                    ivPlayPause.setImageResource(R.drawable.pause_btn);
                    ivSpectrum.setImageResource(R.drawable.eq_spectrum);
                    ledVisualizerR.setIsPlaying(true);
                    ledVisualizerL.setIsPlaying(true);
                }
                else
                {
                    ivPlayPause.setImageResource(R.drawable.play_btn);
                    ivSpectrum.setImageResource(R.drawable.eq_spectrum);
                    ledVisualizerR.setIsPlaying(false);
                    ledVisualizerL.setIsPlaying(false);
                }
                // Rescheduled inside the resumed check, so no new post is queued once the activity
                // is paused.
                handler.postDelayed(this, 1500);
            }
        }
    };
    /**
     * True from the end of onResume until onPause; gates the refresh loop.
     */
    public boolean resumed;


    /**
     * Replaces the current player and redraws the labels at once from its track.
     */
    @Override
    public void onPlayerChanged(Player player) {
        this.player = player;
        refreshTrackInfo();
    }

    /**
     * Only logs the opened session; no effect is attached to it here.
     */
    @Override
    public void onAudioSessionOpened(int sessionId, String packageName, boolean global) {
        System.out.println("=== audioSession = " + sessionId + ";pkgName= " + packageName + "" + global);
    }

    /**
     * onServiceConnected must store eqService before anything else, since every init method below
     * calls it; the steps share one try, so a failure in any step skips the remaining ones,
     * including the power state.
     */
    public class EqServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            eqService = IEqService.EqServiceStub.asInterface(service);
            try {
                initEqualizerBars(MainActivity.this);
                initModeList();
                initBassKnob(MainActivity.this);
                initVirtualizerKnob(MainActivity.this);
                applyCurrentMode();
                // The switch is set from the saved flag before applyPowerState, which reads the
                // switch again to choose marquee or end ellipsis.
                onOffCheckBox.setChecked(prefs.isPowerOn());
                applyPowerState(prefs.isPowerOn());
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }

        }

        /**
         * Leaves eqService holding the old binder; nothing is reset when the service goes away.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Holds the result of bindService; onBackPressed and onDestroy unbind only when it is true.
     */
    public boolean serviceBound;

    public EqServiceConnection eqServiceConnection;

    /**
     * Reads the lowest and highest band level with getBandLevelRange(0) and (1), casts both to
     * short, and gives each slider a span of max minus min, so a range of -1500 to 1500 yields a
     * slider max of 3000; progress is set to getBandLevel(i) as returned.
     */
    public static void initEqualizerBars(MainActivity ctx) {
        try {
            short minEQ = 0;
            minEQ = (short) eqService.getBandLevelRange(0);

            short maxEQ = 0;
            maxEQ = (short) eqService.getBandLevelRange(1);

            EqulizerSeekBar[] eqBands = new EqulizerSeekBar[]{
                    ctx.band0,
                    ctx.band1,
                    ctx.band2,
                    ctx.band3,
                    ctx.band4
            };
            // Exactly five sliders are set up, band0 to band4, whatever band count the service
            // has; any exception skips the remaining sliders.
            for (int i = 0; i < 5; i++) {
                EqulizerSeekBar seekBar = eqBands[i];
                seekBar.setMax(maxEQ - minEQ);
                seekBar.setProgress(eqService.getBandLevel(i));
                seekBar.setOnSeekBarChangeListener(ctx.seekBarListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the outer ring at a full 360 degrees, attaches the listener, reads the on/off flag,
     * tells the service, then sends the strength for the saved degree before both knob layers are
     * turned to that same degree.
     */
    public static void initBassKnob(MainActivity ctx) {
        ctx.bassOuterKnob.setDegree(360f);

        ctx.bassKnob.setBmp(R.drawable.ic_knob_inner);
        ctx.bassKnob.setOnChangeListener(new BassKnobListener(ctx));

        ctx.bassEnabled = ctx.prefs.sharedPreferences.getBoolean("KEY_BASS_ONOFF", true);

        try {
            eqService.enableBassBoost(ctx.bassEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ctx.bassKnob.setEnable(ctx.bassEnabled);

        float degree = ctx.prefs.getBassDegree();
        // Strength comes from the saved degree in prefs, not from the knob, so it is correct even
        // before setDegree runs below.
        ctx.applyBassLevel();
        ctx.bassOffKnob.setDegree(degree);
        ctx.bassKnob.setDegree(degree);
    }

    /**
     * Same order as initBassKnob: ring and listener, flag to the service, strength from the saved
     * degree, then both knob layers placed at it.
     */
    public static void initVirtualizerKnob(MainActivity ctx) {
        ctx.virtualizerKnob.setBmp(R.drawable.ic_knob_inner);
        ctx.virtualizerOuterKnob.setDegree(360f);
        ctx.virtualizerKnob.setOnChangeListener(new VirtualizerKnobListener(ctx));

        ctx.virtualizerEnabled = ctx.prefs.sharedPreferences.getBoolean("KEY_VIR_ONOFF", true);
        try {
            eqService.enableVirtualizer(ctx.virtualizerEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ctx.virtualizerKnob.setEnable(ctx.virtualizerEnabled);

        float degree = ctx.prefs.getVirtualizerDegree();
        ctx.applyVirtualizerLevel();
        ctx.virtualizerOffKnob.setDegree(degree);
        ctx.virtualizerKnob.setDegree(degree);
    }

    /**
     * A TextView marquee scrolls only when it is single-line, ellipsized with MARQUEE and selected
     * or focused; setSelected(true) is what starts the scroll. A null view returns at once.
     */
    public static void enableMarquee(TextView tv) {
        if (tv == null) {
            return;
        }

        tv.setHorizontallyScrolling(true);
        tv.setSingleLine(true);
        tv.setSelected(true);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Reads one sample from the helper, takes for each half of it the largest absolute value,
     * scales that to a meter level and averages it with the previous level. fftData must hold at
     * least captureSize entries, since both halves are indexed up to captureSize minus one.
     */
    public void updateVisualizer() {
        if (visualizerRunning && visualizerHelper != null) {
            if (!dataFetched) {
                VisualizerHelper helper = visualizerHelper;
                if (helper != null) {
                    fftData = helper.getData(1, 1);
                    dataFetched = true;
                    if (visualizerRunning) {
                        int[] fft = fftData;
                        for (int channel = 0; channel < 2; channel++) {
                            int peak = 0;
                            // For captureSize 100 the bounds are 0 to 49 for channel 0 and 50 to
                            // 99 for channel 1, the end being channel * 100 / 2 + 50.
                            for (int i = captureSize / 2 * channel; i < channel * captureSize / 2 + captureSize / 2; i++) {
                                if (Math.abs(fft[i]) > peak) {
                                    peak = Math.abs(fft[i]);
                                }
                            }
                            // The peak is scaled by 12 and then divided by 93, so a peak of 31
                            // becomes 372 and then level 4.
                            peak *= 12;
                            // average the new level with the previous one to smooth the meter
                            int level = peak / 93;
                            if (channel == 0) {
                                ledVisualizerL.level = level;
                                // level is overwritten by the average and the same value becomes
                                // lastLevel; with a new level of 4 and lastLevel 6 both end at 5,
                                // integer division rounding down.
                                ledVisualizerL.lastLevel = ledVisualizerL.level = (ledVisualizerL.lastLevel + level) / 2;
                            } else {
                                ledVisualizerR.level = level;
                                ledVisualizerR.lastLevel = ledVisualizerR.level = (ledVisualizerR.lastLevel + level) / 2;
                            }
                        }
                    }
                }
            }
        }
        // Cleared on every path, also when nothing was read, so the next call always tries a new
        // sample.
        dataFetched = false;
    }

    /**
     * Must only be called with RECORD_AUDIO granted, which the platform Visualizer needs; onResume
     * checks this before calling.
     */
    public void startVisualizer() {
        visualizerRunning = true;
        if (visualizerHelper == null) {
            visualizerHelper = new VisualizerHelper(this, 0, captureSize, 0);
        }

        VisualizerHelper helper = visualizerHelper;
        Visualizer visualizer = helper.visualizer;
        if (visualizer != null) {
            try {
                // Visualizer throws IllegalStateException when used in a wrong state; it is caught
                // so a failed capture leaves the meters idle instead of ending the resume.
                if (!visualizer.getEnabled()) {
                    helper.visualizer.setEnabled(true);
                }
            } catch (IllegalStateException e) {
            }
        }
        // One reading is taken before the thread starts, so the meters show a level at once.
        updateVisualizer();
        visualizerThread = new VisualizerThread(this);
        visualizerThread.running = true;
        visualizerThread.start();
    }

    /**
     * Treats the switch as the source of truth: applies its state, picks marquee or end ellipsis
     * for the labels, and passes the same state to the service's notification permission request.
     */
    public void onPowerToggled() {
        boolean isOn = onOffCheckBox.isChecked();
        applyPowerState(isOn);
        if (isOn) {
            enableMarquee(tvArtist);
            enableMarquee(tvSongName);
        } else {
            tvSongName.setEllipsize(TextUtils.TruncateAt.END);
            tvArtist.setEllipsize(TextUtils.TruncateAt.END);
        }

        try {
            eqService.requestNotificationPermission(onOffCheckBox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the saved knob degree to a strength with (degree * 25 - 1000) / 7 in float and casts to
     * short: 40 degrees gives 0, 320 gives 7000 / 7 = 1000, the top of the BassBoost strength
     * range. While power is off, strength 0 is sent instead.
     */
    public final void applyBassLevel() {
        short strength = 0;
        if (eqEnabled) {
            strength = (short)
                    ((prefs.getBassDegree() * 25 - 1000) / 7);
        }
        try {
            eqService.updateBassBoostStrength(strength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as applyBassLevel, so 180 degrees gives 3500 / 7 = 500; the strength stays 0
     * unless both the virtualizer flag and power are on.
     */
    public final void applyVirtualizerLevel() {
        short strength = 0;
        if (virtualizerEnabled && eqEnabled) {
            strength = (short)
                    ((prefs.getVirtualizerDegree() * 25 - 1000) / 7);
        }
        try {
            eqService.updateVirtualizerStrength(strength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved power flag is written as on whatever the switch shows, so the next connection and
     * resume read power as on.
     */
    @Override
    public void onBackPressed() {
        if (eqServiceConnection != null && serviceBound) {
            unbindService(eqServiceConnection);
        }
        prefs.setPowerOn(true);
        super.onBackPressed();
    }

    /**
     * Returns false so the touch is not consumed and the view goes on with its own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        return false;
    }

    /**
     * Player controls go through PlayerActionRunner with their action object; the spectrum image
     * opens SpectrumActivity; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_pause:
                PlayerActionRunner.run(this, new PlayPauseAction(this));
                break;

            case R.id.iv_player_next:
                PlayerActionRunner.run(this, new NextTrackAction(this));
                break;
            case R.id.iv_player_prev:
                PlayerActionRunner.run(this, new PrevTrackAction(this));
                break;
            case R.id.iv_spectrum:
                startActivity(new Intent().setClass(this, SpectrumActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Set from PlayerManager in each onResume and replaced by onPlayerChanged; null makes
     * refreshTrackInfo show the placeholder text.
     */
    public Player player;

    /**
     * Views are looked up first, since everything after uses them; prefs is created before the
     * notification extra is handled because that handling writes to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        onOffCheckBox = findViewById(R.id.chbOnOff);
        ivSave = findViewById(R.id.iv_save);
        ivEdit = findViewById(R.id.iv_edit);
        ivSetting = findViewById(R.id.iv_setting);
        ivSpectrum = findViewById(R.id.iv_spectrum);
        ledVisualizerL = findViewById(R.id.ledvisualizer_l);
        ledVisualizerR = findViewById(R.id.ledvisualizer_r);
        tvSongName = findViewById(R.id.tv_songname);
        tvArtist = findViewById(R.id.tv_artist);
        ivPlayPause = findViewById(R.id.iv_play_pause);
        conScreen = findViewById(R.id.con_screen);
        sbProgress = findViewById(R.id.sb_progress);

        modeLabel = findViewById(R.id.tvModeSpinner);
        rlModeSpinner = findViewById(R.id.rl_ModeSpinner);

        bassOuterKnob = findViewById(R.id.cbObBass);
        bassOffKnob = findViewById(R.id.cbOfBass);
        bassKnob = findViewById(R.id.cbRBass);

        virtualizerOuterKnob = findViewById(R.id.cbObVir);
        virtualizerOffKnob = findViewById(R.id.cbOfVir);
        virtualizerKnob = findViewById(R.id.cbRVir);

        band0 = findViewById(R.id.vbEqualizer0);
        band1 = findViewById(R.id.vbEqualizer1);
        band2 = findViewById(R.id.vbEqualizer2);
        band3 = findViewById(R.id.vbEqualizer3);
        band4 = findViewById(R.id.vbEqualizer4);

        // Placeholder shown until a player reports a track name.
        tvSongName.setText(R.string.tap_to_open_your_music_player);
        enableMarquee(tvSongName);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        new EqPresets(getApplicationContext());
        this.appContext = this;
        // Must exist before the notification extra is handled and before the service connection
        // reads the power flag.
        prefs = new PrefsManager(getApplicationContext());

        volumeObserver = new VolumeObserver(this);
        volumeObserver.listener = this;


        // When opened from the notification, power is stored as on and the switch checked; the
        // effects themselves follow once onServiceConnected applies the saved state.
        if (getIntent().hasExtra("come_from_noti")) {
            boolean comeFrom = getIntent().getBooleanExtra("come_from_noti", false);
            if (comeFrom) {
                prefs.setPowerOn(true);
                if (onOffCheckBox != null) {
                    onOffCheckBox.setChecked(true);
                }
            }
        }

        // Filled locally and stored in the field only after the try, so if one registration
        // throws, onDestroy still unregisters those registered before it.
        ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
        try {
            IntentFilter musicFilter = null;

            musicFilter = new IntentFilter();
            musicFilter.addAction("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
            musicFilter.addAction("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
            // One AudioEffectReceiver instance is shared through a static field and created only
            // on first use; each activity instance registers it again.
            if (AudioEffectReceiver.instance == null) {
                AudioEffectReceiver.instance = new AudioEffectReceiver();
            }
            registerReceiver(AudioEffectReceiver.instance, musicFilter);
            receivers.add(AudioEffectReceiver.instance);
            // Paired with the removal at the end of onDestroy, so callbacks stop reaching this
            // instance once it is destroyed.
            SessionRegistry.getInstance().listeners.add(this);

            musicFilter = new IntentFilter();
            // Each player receiver gets its own filter holding that player's metadata and playback
            // actions.
            musicFilter.addAction("com.android.music.metachanged");
            musicFilter.addAction("com.android.music.playbackcomplete");

            BroadcastReceiver mediaWatcher = new AndroidMusicReceiver();

            registerReceiver(mediaWatcher, musicFilter);
            receivers.add(mediaWatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.amazon.mp3.metachanged");
            musicFilter.addAction("com.amazon.mp3.playbackcomplete");

            BroadcastReceiver amazonWatcher = new AmazonReceiver();

            registerReceiver(amazonWatcher, musicFilter);
            receivers.add(amazonWatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.android.mediacenter.metachanged");
            musicFilter.addAction("com.android.mediacenter.playbackcomplete");

            BroadcastReceiver hupwatcher = new HuaweiReceiver();

            registerReceiver(hupwatcher, musicFilter);
            receivers.add(hupwatcher);
            musicFilter = new IntentFilter();
            musicFilter.addAction("com.htc.music.metachanged");
            musicFilter.addAction("com.htc.music.playbackcomplete");

            BroadcastReceiver htcwatcher = new HTCReceiver();

            registerReceiver(htcwatcher, musicFilter);//htc music player
            receivers.add(htcwatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction(".player.metachanged");
            musicFilter.addAction("com.miui.player.playbackcomplete");

            BroadcastReceiver miuiwatcher = new MIUIReceiver();

            registerReceiver(miuiwatcher, musicFilter);// miui music player
            receivers.add(miuiwatcher);


            musicFilter = new IntentFilter();
            musicFilter.addAction("com.jrtstudio.music.metachanged");
            musicFilter.addAction("com.jrtstudio.music.playbackcomplete");
            musicFilter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
            musicFilter.addAction("com.jrtstudio.AnotherMusicPlayer.playbackcomplete");

            BroadcastReceiver jrtwatcher = new JrtStudioReceiver();
            registerReceiver(jrtwatcher, musicFilter);
            receivers.add(jrtwatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.lge.music.metachanged");
            musicFilter.addAction("com.lge.music.endofplayback");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_PLAY_PAUSE");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_PLAY");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_PAUSE");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_CLOSE");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_NEXT");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_STOP");
            musicFilter.addAction("com.lge.media.musicflow.action.MEDIA_PRE");

            BroadcastReceiver lgwatcher = new LGReceiver();

            registerReceiver(lgwatcher, musicFilter);
            receivers.add(lgwatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.real.IMP.metachanged");
            musicFilter.addAction("com.real.IMP.playbackcomplete");

            BroadcastReceiver realwatcher = new MyTMusicReceiver();
            registerReceiver(realwatcher, musicFilter);
            receivers.add(realwatcher);


            musicFilter = new IntentFilter();
            musicFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_SKIPPED");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");

            BroadcastReceiver sonyWatcher = new WalkmanReceiver();

            registerReceiver(sonyWatcher, musicFilter);
            receivers.add(sonyWatcher);

            musicFilter = new IntentFilter();
            // The same two actions as the first stock music filter, so each such broadcast reaches
            // both that receiver and this one.
            musicFilter.addAction("com.android.music.metachanged");
            musicFilter.addAction("com.android.music.playbackcomplete");

            BroadcastReceiver powerampwatcher = new PowerAmpReceiver();
            registerReceiver(powerampwatcher, musicFilter);//poweramp
            receivers.add(powerampwatcher);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.spotify.mobile.android.metadatachanged");
            musicFilter.addAction("com.spotify.mobile.android.playbackstatechanged");
            musicFilter.addAction("com.spotify.mobile.android.playbackcomplete");
            musicFilter.addAction("com.spotify.music.metadatachanged");
            musicFilter.addAction("com.spotify.music.playbackstatechanged");
            musicFilter.addAction("com.spotify.music.playbackcomplete");
            BroadcastReceiver spotifywatcher = new SpotifyReceiver();
            registerReceiver(spotifywatcher, musicFilter);
            receivers.add(spotifywatcher);


            musicFilter = new IntentFilter();
            musicFilter.addAction("com.musixmatch.android.lyrify.metachanged");
            musicFilter.addAction("com.musixmatch.android.lyrify.playbackcomplete");
            BroadcastReceiver musix = new MusixmatchReceiver();
            registerReceiver(musix, musicFilter);//musixmatch
            receivers.add(musix);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.tbig.playerprotrial.metachanged");
            musicFilter.addAction("com.tbig.playerprotrial.playbackcomplete");

            BroadcastReceiver playerpro = new PlayerProReceiver();
            registerReceiver(playerpro, musicFilter);//playerpro
            receivers.add(playerpro);

            musicFilter = new IntentFilter();
            musicFilter.addAction("com.samsung.sec.android.metachanged");
            musicFilter.addAction("com.samsung.sec.android.playbackcomplete");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            musicFilter.addAction("com.samsung.music.metachanged");
            musicFilter.addAction("com.samsung.music.playbackcomplete");
            musicFilter.addAction("com.samsung.sec.metachanged");
            musicFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            musicFilter.addAction("com.samsung.sec.playbackcomplete");
            musicFilter.addAction("com.samsung.MusicPlayer.metachanged");
            musicFilter.addAction("com.samsung.MusicPlayer.playbackcomplete");
            BroadcastReceiver samsung = new SamsungReceiver();
            registerReceiver(samsung, musicFilter);
            receivers.add(samsung);


            musicFilter = new IntentFilter();
            musicFilter.addAction("com.rdio.android.metachanged");
            BroadcastReceiver rdio = new RdioMusicReceiver();
            registerReceiver(rdio, musicFilter);//rdio music player
            receivers.add(rdio);

            musicFilter = new IntentFilter();
            musicFilter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
            BroadcastReceiver scrobbler = new ScrobbleDroidReceiver();
            registerReceiver(scrobbler, musicFilter);
            receivers.add(scrobbler);
            //sony ericsson
            musicFilter = new IntentFilter();
            musicFilter.addAction("com.sonyericsson.music.playbackcomplete");
            musicFilter.addAction("com.sonyericsson.music.metachanged");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
            musicFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PAUSE");

            BroadcastReceiver semc = new SEMCReceiver();
            registerReceiver(semc, musicFilter);//semc Sony ericsson
            receivers.add(semc);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only what was registered before any exception is kept for onDestroy to undo.
        this.receivers = receivers;

        permissionHelper = new PermissionHelper(this);
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Defaults to false when the key was never written, and the dialog then stays hidden.
        boolean isFirstTime = sf.getBoolean("is_first_start_app", false);

        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one copy is shown.
        if (isFirstTime && !permissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Create an instance of the dialog fragment and show it
            DialogFragment dialog = new PermissionDialogFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("permissionDialogFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            dialog.show(ft, "permissionDialogFragment");
        }

        // Starting before binding keeps the service running after the activity unbinds;
        // BIND_AUTO_CREATE creates it if needed and delivers the binder to eqServiceConnection.
        startService(new Intent(this, EqService.class));

        eqServiceConnection = new EqServiceConnection();
        serviceBound = bindService(new Intent(this, EqService.class), eqServiceConnection, Context.BIND_AUTO_CREATE);


        adBanner = findViewById(R.id.ll_ad_banner);
        // View.post queues the banner load on the UI thread to run after onCreate returns.
        adBanner.post(new BannerLoadRunnable(this));


        ivSetting.setOnClickListener(new SettingClickListener(this));
        ivSave.setOnClickListener(new SaveClickListener(this));

        ivEdit.setOnClickListener(new EditClickListener(this));
        onOffCheckBox.setOnClickListener(new PowerClickListener(this));

        rlModeSpinner.setOnClickListener(new ModeSpinnerClickListener(this));

        conScreen.setOnClickListener(new ScreenClickListener(this));

        sbProgress.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        // Shows the interstitial for the "Inter_Enter" placement with no callback.
        InterstitialAdManager.getInstance().showAd(this, "Inter_Enter", null);
    }

    /**
     * Order matters: the service is told the power and equalizer state first, eqEnabled is
     * mirrored so the bass and virtualizer strength methods see it, the flag is saved, then the
     * band levels are pushed. Everything shares one try, so a failing service call skips the later
     * steps, including the label update.
     */
    public final void applyPowerState(boolean isOn) {
        try {
            eqService.setPowerState(isOn);
            eqService.enableEqualizer(isOn);
            eqEnabled = isOn;

            prefs.setPowerOn(isOn);
            pushEqualizerToService();

            // KEY_NOTI defaults to true; when on, the notification is requested and its receiver
            // registered, otherwise the notification is hidden and the receiver removed.
            boolean enableNoti = prefs.sharedPreferences.getBoolean("KEY_NOTI", true);
            eqService.setPermissionRequired(enableNoti);

            if (enableNoti) {
                eqService.requestNotificationPermission(isOn);
                eqService.registerNotificationReceiver();
            } else {
                eqService.hideNotification();
                eqService.unregisterNotificationReceiver();
            }

            // Reads the switch rather than isOn; every caller sets the switch to the same value
            // first.
            if (onOffCheckBox.isChecked()) {
                enableMarquee(tvArtist);
                enableMarquee(tvSongName);
            } else {
                tvSongName.setEllipsize(TextUtils.TruncateAt.END);
                tvArtist.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the banner first, then unregisters receivers, unbinds, saves the mode and band
     * levels, recycles knob bitmaps, and finally starts the service again so it stays started
     * without the activity.
     */
    @Override
    public void onDestroy() {
        BannerAdManager bannerManager = BannerAdManager.instance;
        ViewGroup adParent = adBanner;
        Objects.requireNonNull(bannerManager);
        DataUtils.decode(
                new byte[]{}, new byte[]{});
        // release the banner placed in adBanner
        if (adParent != null && adParent.getTag() != null) {
            String nameAd = adParent.getTag().toString();
            // 3 is the value passed from onDestroy, as 2 is from onPause and 1 from onResume.
            bannerManager.updateLifecycle(nameAd, 3);
            AdEntry adWrapper;
            synchronized (bannerManager) {
                // Removal runs under the manager's monitor, the same one that guards placements,
                // containers and loadedUnits below.
                adWrapper = bannerManager.holders.remove(nameAd);
            }
            BannerAdHolder bannerHolder = (BannerAdHolder) adWrapper;
            // Without a holder, whatever ad view sits in the container is stripped of its
            // listener, destroyed, and the container emptied.
            if (bannerHolder == null) {
                BaseAdView adView = bannerManager.findAdView(adParent);
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.destroy();
                }
                bannerManager.clearContainer(adParent);
            } else {
                bannerManager.cancelPending(nameAd);
                BaseAdView baseAdView = (AdView) bannerManager.getAdView(bannerHolder.unit, nameAd);
                if (bannerManager.getConfig().preloadEnabled) {
                    AdUnit adUnit = bannerHolder.unit;
                    // In preload mode a unit reported as shared, or one with no view, is left
                    // alone; otherwise the unit is detached, the active callback cleared, the view
                    // destroyed and its view, state and loaded entry dropped.
                    if (bannerManager.isShared(adUnit) || baseAdView == null) {
                        DataUtils.decode(new byte[]{}, new byte[]{});
                    } else {
                        AdUnit key = bannerHolder.unit;
                        bannerManager.detach(key);
                        bannerManager.setActiveCallback(null);
                        baseAdView.setAdListener(null);
                        baseAdView.destroy();
                        DataUtils.decode(new byte[]{}, new byte[]{});
                        bannerManager.removeView(bannerHolder.unit, nameAd);
                        bannerManager.removeState(bannerHolder.unit, nameAd);
                        adUnit = bannerHolder.unit;
                        synchronized (bannerManager) {
                            bannerManager.loadedUnits.remove(adUnit);
                        }
                    }
                } else {
                    BaseAdView adView2 = bannerManager.findAdView(adParent);
                    if (adView2 != null) {
                        adView2.setAdListener(null);
                        adView2.destroy();
                    }
                    bannerManager.removeView(bannerHolder.unit, nameAd);
                    bannerManager.removeState(bannerHolder.unit, nameAd);
                }
                synchronized (bannerManager) {
                    bannerManager.placements.remove(nameAd);
                }
                bannerManager.clearContainer(adParent);
                // The tag is cleared so onPause and onResume of any later owner of this container
                // find no placement.
                WeakReference<ViewGroup> weakReference = bannerHolder.containerRef;
                if (weakReference != null) {
                    weakReference.get().setTag(null);
                    bannerHolder.containerRef = null;
                }
                synchronized (bannerManager) {
                    bannerManager.containers.remove(nameAd);
                }
            }
        }
        // Unregisters every receiver stored in onCreate, including the shared AudioEffectReceiver
        // instance.
        for (int i = 0; i < receivers.size(); i++) {
            unregisterReceiver(receivers.get(i));
        }
        // unbindService throws IllegalArgumentException for a connection that is no longer bound,
        // as after onBackPressed has unbound it; the exception is caught so the rest of onDestroy
        // still runs.
        try {
            if (serviceBound) {
                unbindService(eqServiceConnection);
            }
        } catch (IllegalArgumentException e) {
            e.getMessage();
            e.printStackTrace();
        }

        // commit writes synchronously, so the mode is on disk before the method goes on.
        SharedPreferences.Editor editor = PrefsManager.sharedPreferences.edit();
        editor.putInt("KeyCurMode", curMode);
        editor.commit();

        // Stays 0 if the service call fails, and the saved levels then equal raw slider progress.
        int lowest = 0;
        try {
            lowest = eqService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Slider progress is stored relative to the lowest level, so progress 1500 with lowest
        // -1500 saves level 0.
        int level0 = band0.getProgress() + lowest;
        int level1 = band1.getProgress() + lowest;
        int level2 = band2.getProgress() + lowest;
        int level3 = band3.getProgress() + lowest;
        int level4 = band4.getProgress() + lowest;

        int[] level = new int[]{
                level0,
                level1,
                level2,
                level3,
                level4
        };
        // The same five levels go to preferences and to the service.
        prefs.saveBandLevels(level);

        try {
            eqService.saveBandLevels(level0, level1, level2, level3, level4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycling happens after all saving; the inner knobs are checked first so a missing or
        // already recycled bitmap is skipped.
        bassOuterKnob.recycleBitmap();
        bassOffKnob.recycleBitmap();
        if (bassKnob.knobBitmap != null && !bassKnob.knobBitmap.isRecycled()) {
            bassKnob.knobBitmap.recycle();
        }

        virtualizerOuterKnob.recycleBitmap();
        virtualizerOffKnob.recycleBitmap();
        if (virtualizerKnob.knobBitmap != null && !virtualizerKnob.knobBitmap.isRecycled()) {
            virtualizerKnob.knobBitmap.recycle();
        }

        // The registry removal and the final startService run after the base class teardown.
        super.onDestroy();
        SessionRegistry.getInstance().listeners.remove(this);
        startService(new Intent(this, EqService.class));
    }

    /**
     * setIntent makes getIntent return the new intent; a notification launch turns power on and
     * applies it at once through onPowerToggled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        if (intent.getBooleanExtra("come_from_noti", false)) {
            prefs.setPowerOn(true);
            onOffCheckBox.setChecked(true);
            onPowerToggled();

        }
    }

    /**
     * Pauses the banner with lifecycle value 2 and saves its state, then drops the volume and
     * control receivers, stops the refresh loop, and releases the visualizer.
     */
    @Override
    public void onPause() {
        super.onPause();
        BannerAdManager bannerManager = BannerAdManager.instance;
        ViewGroup adParent = adBanner;
        Objects.requireNonNull(bannerManager);
        DataUtils.decode(new byte[]{}, new byte[]{});
        if (adParent != null && adParent.getTag() != null) {
            String nameAd = adParent.getTag().toString();
            bannerManager.updateLifecycle(nameAd, 2);
            AdHolder adWrap = (BannerAdHolder) bannerManager.getHolder(nameAd);
            if (adWrap != null) {
                BaseAdView adView = (AdView) bannerManager.getAdView(adWrap.unit, nameAd);
                if (adView != null) {
                    adView.pause();
                }
                bannerManager.saveState(adWrap.unit, nameAd);
                if (bannerManager.getConfig().preloadEnabled) {
                    synchronized (bannerManager.lock) {
                        // Only an entry holding FALSE is removed under the lock; a TRUE entry is
                        // kept.
                        if (bannerManager.loadingStates.get(adWrap.unit) != null) {
                            if (Boolean.FALSE.equals(bannerManager.loadingStates.get(adWrap.unit))) {
                                bannerManager.loadingStates.remove(adWrap.unit);
                            }
                        }
                    }
                } else {
                    BaseAdView adView2 = bannerManager.findAdView(adParent);
                    if (adView2 != null) {
                        adView2.pause();
                    }
                }
            }
        }
        VolumeObserver observer = volumeObserver;
        // The registered flag guards the unregister, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (observer.registered) {
            try {
                observer.context.unregisterReceiver(observer.receiver);
                observer.listener = null;
                observer.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unregistered without a check, so it relies on onResume having registered it.
        unregisterReceiver(controlReceiver);
        super.onPause();
        // Clearing this ends the refresh loop at its next run.
        resumed = false;
        // Capture is disabled and then released, and the helper is dropped so startVisualizer
        // builds a new one on the next resume.
        if (visualizerHelper != null) {
            VisualizerHelper helper = visualizerHelper;
            Visualizer visualizer = helper.visualizer;
            if (visualizer != null) {
                try {
                    if (visualizer.getEnabled()) {
                        helper.visualizer.setEnabled(false);
                    }
                } catch (IllegalStateException e) {
                }
            }
            VisualizerHelper helper2 = visualizerHelper;
            Visualizer visualizer2 = helper2.visualizer;
            if (visualizer2 != null) {
                visualizer2.release();
                helper2.visualizer = null;
            }
            visualizerHelper = null;
        }
        VisualizerThread thread = visualizerThread;
        if (thread != null) {
            // Only the flag is cleared; the thread is not joined.
            thread.running = false;
        }
    }

    /**
     * Resumes the banner with lifecycle value 1, re-registers the volume and control receivers,
     * starts the visualizer when permitted, and redraws track and power state.
     */
    @Override
    public void onResume() {
        super.onResume();

        BannerAdManager bannerManager = BannerAdManager.instance;
        ViewGroup adParent = adBanner;
        Objects.requireNonNull(bannerManager);
        DataUtils.decode(new byte[]{}, new byte[]{});
        AdManager adManager = AdManager.INSTANCE;
        adManager.refresh();
        if (adParent != null && adParent.getTag() != null) {
            String nameAd = adParent.getTag().toString();
            bannerManager.updateLifecycle(nameAd, 1);
            BannerAdHolder adWrap = (BannerAdHolder) bannerManager.getHolder(nameAd);
            if (adWrap != null) {
                // A WeakReference lets the holder reach the container without keeping the view
                // alive once the activity is gone.
                adWrap.containerRef = new WeakReference<>(adParent);
                AdView adView = (AdView) bannerManager.getAdView(adWrap.unit, nameAd);
                if (adView != null) {
                    adView.resume();
                }
                if (bannerManager.getConfig().preloadEnabled) {
                    Objects.requireNonNull(bannerManager.getConfig());
                    // A banner loaded 45 s ago gives an elapsed time of 45000 ms, above the 30000
                    // ms limit, so forceReload is true; isExpired can also force it.
                    long elapsedTime = System.currentTimeMillis() - adWrap.unit.loadTime;
                    Objects.requireNonNull(bannerManager.getConfig());
                    boolean forceReload = elapsedTime > 30000 || bannerManager.isExpired(adWrap);
                    String adUnitName = bannerManager.getPlacementName(adWrap.unit);
                    // The active callback is switched to this placement's callback before any show
                    // or load below.
                    if (bannerManager.getActiveCallback() != bannerManager.getCallback(nameAd)) {
                        bannerManager.setActiveCallback((BannerAdCallback) bannerManager.getCallback(nameAd));
                    }
                    // true when the banner already shown can be kept as it is
                    boolean handled = false;
                    // The banner is kept when the placement name matches and either its load state
                    // is 0, or no reload is forced and it is already showing, or no reload is
                    // forced and the container is empty, in which case a view in load state 1 with
                    // a callback is handed over and attached first.
                    if (nameAd.equals(adUnitName)) {
                        if (bannerManager.getLoadState(adWrap.unit, nameAd) == 0) {
                            handled = true;
                        } else if (!forceReload) {
                            if (bannerManager.isShowing(adParent, adView)) {
                                handled = true;
                            } else if (bannerManager.findAdView(adParent) == null) {
                                if (bannerManager.getCallback(nameAd) != null && bannerManager.getLoadState(adWrap.unit, nameAd) == 1) {
                                    DataUtils.decode(new byte[]{}, new byte[]{});
                                    if (!bannerManager.isShared(adWrap.unit)) {
                                        bannerManager.prepareShow(adManager.getContext(), adWrap, (BannerAdCallback) bannerManager.getCallback(nameAd));
                                    }
                                    ((BannerAdCallback) bannerManager.getCallback(nameAd)).onAdViewReady(new LoadedBannerAd(adView));
                                    bannerManager.attachAdView(adParent, adView);
                                }
                                handled = true;
                            }
                        }
                    }
                    // Reached when the name differs, a reload is forced, or the container holds a
                    // view that is not showing; the flags are set on the holder before loadAd.
                    if (!handled) {
                        bannerManager.saveState(adWrap.unit, nameAd);
                        adWrap.forceReload = forceReload;
                        adWrap.resumeRequested = true;
                        bannerManager.loadAd(adManager.getContext(), adWrap, (BannerAdCallback) bannerManager.getCallback(nameAd));
                    }
                } else {
                    // Without preloading, the view in the container is resumed and reloaded only
                    // when the holder is expired.
                    bannerManager.saveState(adWrap.unit, nameAd);
                    BaseAdView adView2 = bannerManager.findAdView(adParent);
                    if (adView2 != null) {
                        adView2.resume();
                        Objects.requireNonNull(bannerManager.getConfig());
                        if (bannerManager.isExpired(adWrap)) {
                            bannerManager.reload(adWrap);
                        }
                    }
                }
            }
        }
        VolumeObserver observer = volumeObserver;
        Objects.requireNonNull(observer);
        // A new receiver is built each time, since onPause dropped the previous one.
        observer.receiver = new VolumeObserver.VolumeReceiver(observer);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        observer.context.registerReceiver(observer.receiver, filter);
        observer.listener = this;
        observer.registered = true;
        // Stays -1 when there is no AudioManager; SeekBar clamps that progress to 0.
        int vol = -1;
        if (volumeObserver.audioManager != null) {
            vol = volumeObserver.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        setVolumeLevel(vol);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        registerReceiver(controlReceiver,
                new IntentFilter("com.music.hero.equalizer.ui.activity.MainActivity.MyBC"),
                Context.RECEIVER_NOT_EXPORTED);

        // Without RECORD_AUDIO no capture is opened and the meters get no readings.
        if (permissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            startVisualizer();
        }
        Objects.requireNonNull(ledVisualizerL);
        Objects.requireNonNull(ledVisualizerR);

        // Takes the player PlayerManager currently reports, then draws its track.
        player = PlayerManager.getInstance(this).getCurrentPlayer();


        refreshTrackInfo();
        // Set before the post so the first run keeps the loop going.
        resumed = true;
        handler.post(refreshRunnable);

        // Reapplies the saved power state on every resume; failing service calls are caught inside
        // applyPowerState and onPowerToggled, and onServiceConnected applies the state again when
        // the binder arrives.
        if (onOffCheckBox != null) {
            onOffCheckBox.setChecked(prefs.isPowerOn());
            onPowerToggled();
        }
    }

    /**
     * The bar's max is the device's music stream maximum, or 15 when there is no AudioManager;
     * with max 15 and level 7 the bar sits just under half.
     */
    public void setVolumeLevel(int level) {
        int maxVolume = 15;
        maxVolume = volumeObserver.audioManager != null ? volumeObserver.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : maxVolume;
        sbProgress.setMax(maxVolume);
        sbProgress.setProgress(level);
    }

    /**
     * Without a song name the placeholder is shown and the artist label hidden; a track with a
     * name but no artist shows the name with an empty, visible artist label.
     */
    public void refreshTrackInfo() {
        Track trackInfo = null;
        String trackName = null;
        String artistName = null;
        String appName = getResources().getString(R.string.tap_to_open_your_music_player);

        if (player != null)
            trackInfo = player.getTrack();
        if (trackInfo != null) {
            trackName = trackInfo.getSongName();
            artistName = trackInfo.getArtist();
        }
        if (artistName == null || artistName.isEmpty()) {
            tvArtist.setText("");
        } else {
            tvArtist.setText(artistName);
        }
        if (trackName == null || trackName.isEmpty()) {
            tvSongName.setText(appName);
            tvArtist.setVisibility(View.GONE);
        } else {
            tvSongName.setText(trackName);
            tvArtist.setVisibility(View.VISIBLE);
        }
    }

    /** What a player control does, run by PlayerActionRunner. */
    public interface ClickAction {
        void perform();
    }

    /** The answer to the microphone permission request. */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Reads the command from the "txt" extra; unknown or missing commands do nothing.
     */
    public class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("txt");
            if ("setPowerOn".equals(command)) {
                // The switch is set before onPowerToggled because that method reads the switch,
                // not prefs.
                onOffCheckBox.setChecked(true);
                prefs.setPowerOn(true);
                onPowerToggled();
            } else if ("setPowerOff".equals(command)) {
                onOffCheckBox.setChecked(false);
                prefs.setPowerOn(false);
                onPowerToggled();
            } else if ("shutDown".equals(command)) {
                // Shutdown clears the switch, cancels the notification posted under that id, and
                // leaves through onBackPressed.
                onOffCheckBox.setChecked(false);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(456421);
                onBackPressed();
                // Written after onBackPressed, which stores power as on, so this later write
                // leaves power saved as off.
                prefs.setPowerOn(false);
                // Ends the app process at once, so later lifecycle callbacks are not guaranteed to
                // run.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
