/*
 * Equalizer mode logic shared by subclasses: it shows five band seek bars, loads the selected mode
 * from preferences and pushes band levels to the remote equalizer service. Modes below 9 index
 * EqPresets, 9 is Custom with levels in KeyCustom0..4, and 10 to 14 are user presets stored in
 * KEY_MODE_0..4 as the comma list name,b0,b1,b2,b3,b4. Bar progress is a band level shifted by the
 * service's level range, and every apply path except restoring Custom ends in
 * pushEqualizerToService. The subclass must set prefs, eqService and the bars before these methods
 * run.
 */
package com.music.hero.equalizer.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.music.hero.EqPresets;
import com.music.hero.IEqService;
import com.music.hero.ModeEventListener;
import com.music.hero.ModeListAdapter;
import com.music.hero.ModeListeners;
import com.music.hero.PrefsManager;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.view.EqulizerSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ModeCrudBaseActivity extends BaseActivity {
    /**
     * Shared by all instances; each call to it catches and prints failures, and range calls fall
     * back to an offset of 0.
     */
    public static IEqService eqService;
    /**
     * Current mode number: below 9 a built-in preset, 9 Custom, 10 to 14 a saved slot.
     */
    public int curMode;
    public EqulizerSeekBar band0, band1, band2, band3, band4;
    public TextView modeLabel;
    /**
     * Names shown in the mode list: built-in preset names first, then saved preset names.
     */
    public List<String> modeNames;
    public ModeListAdapter modeAdapter;
    /**
     * When false, pushEqualizerToService sends all-zero levels instead of the bar positions.
     */
    public boolean eqEnabled;
    public PrefsManager prefs;
    public CharSequence titleText;
    public CharSequence subtitleText;
    public ModeListeners.ModeListener modeListener = new ModeEventListener(this);
    public EqulizerSeekBar.SeekBarListener seekBarListener = new SeekBarListener(this);

    /** Hands the dragged bars to their activity, which EqulizerSeekBar reads back. */
    public static class SeekBarListener implements EqulizerSeekBar.SeekBarListener {
        public final ModeCrudBaseActivity activity;

        public SeekBarListener(ModeCrudBaseActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Returns true if the name matches a built-in preset name or the name part (the text before
     * the first comma) of any non-empty KEY_MODE_ slot. Empty slots are skipped, so an empty
     * stored string never matches.
     */
    public final boolean existMode(String modeName) {
        int i = 0;
        while (true) {
            String[] presetNames = EqPresets.names;
            if (i >= presetNames.length) {
                break;
            } else if (presetNames[i].equals(modeName)) {
                return true;
            } else {
                i++;
            }
        }
        String modeStr0 = this.prefs.getString("KEY_MODE_0");
        if (!modeStr0.equals("") && modeStr0.split(",")[0].equals(modeName)) {
            return true;
        }
        String modeStr1 = this.prefs.getString("KEY_MODE_1");
        if (!modeStr1.equals("") && modeStr1.split(",")[0].equals(modeName)) {
            return true;
        }
        String modeStr2 = this.prefs.getString("KEY_MODE_2");
        if (!modeStr2.equals("") && modeStr2.split(",")[0].equals(modeName)) {
            return true;
        }
        String modeStr3 = this.prefs.getString("KEY_MODE_3");
        if (!modeStr3.equals("") && modeStr3.split(",")[0].equals(modeName)) {
            return true;
        }
        String modeStr4 = this.prefs.getString("KEY_MODE_4");
        if (!modeStr4.equals("") && modeStr4.split(",")[0].equals(modeName)) {
            return true;
        }
        return false;
    }

    public void applyCurrentMode() {
        String modeStr;
        Objects.requireNonNull(this.prefs);
        // The saved mode defaults to 8 when KeyCurMode was never stored.
        this.curMode = PrefsManager.sharedPreferences.getInt("KeyCurMode", 8);
        System.out.println("mCurEqMode:" + this.curMode);
        int i = this.curMode;
        // Custom mode restores five levels from KeyCustom0..4 (0 when absent) and adds the
        // getBandLevelRange(1) value to each to get bar progress. It sets the bars and label only
        // and returns without pushing to the service.
        if (i == 9) {
            int maxLevel = 0;
            try {
                maxLevel = eqService.getBandLevelRange(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Objects.requireNonNull(this.prefs);
            int band0Progress = PrefsManager.sharedPreferences.getInt("KeyCustom0", 0);
            Objects.requireNonNull(this.prefs);
            int band1Progress = PrefsManager.sharedPreferences.getInt("KeyCustom1", 0);
            Objects.requireNonNull(this.prefs);
            int band2Progress = PrefsManager.sharedPreferences.getInt("KeyCustom2", 0);
            Objects.requireNonNull(this.prefs);
            int band3Progress = PrefsManager.sharedPreferences.getInt("KeyCustom3", 0);
            Objects.requireNonNull(this.prefs);
            int band4Progress = PrefsManager.sharedPreferences.getInt("KeyCustom4", 0);
            this.band0.setProgress(band0Progress + maxLevel);
            this.band1.setProgress(band1Progress + maxLevel);
            this.band2.setProgress(band2Progress + maxLevel);
            this.band3.setProgress(band3Progress + maxLevel);
            this.band4.setProgress(maxLevel + band4Progress);
            this.modeLabel.setText(EqPresets.names[this.curMode]);
            return;
        } else if (i > 9) {
            // Modes 10 to 14 map to slots 0 to 4: mode 12 gives 12 - 9 = 3, which reads
            // KEY_MODE_2. Any other value leaves modeStr null and nothing changes.
            switch (i - 9) {
                case 1:
                    modeStr = this.prefs.getString("KEY_MODE_0");
                    break;
                case 2:
                    modeStr = this.prefs.getString("KEY_MODE_1");
                    break;
                case 3:
                    modeStr = this.prefs.getString("KEY_MODE_2");
                    break;
                case 4:
                    modeStr = this.prefs.getString("KEY_MODE_3");
                    break;
                case 5:
                    modeStr = this.prefs.getString("KEY_MODE_4");
                    break;
                default:
                    modeStr = null;
                    break;
            }
            if (modeStr != null) {
                // values[0] is the name and values[1..5] are the five stored levels; for example,
                // Rock2,-300,0,200,0,100 applies -300 to band0 and labels the screen Rock2.
                String[] values = modeStr.split(",");
                applyCustomValues(this.curMode, values[1], values[2], values[3], values[4], values[5]);
                this.modeLabel.setText(values[0]);
                return;
            }
            return;
        } else {
            // Modes below 9 apply the built-in preset levels, then show that preset's name.
            applyPreset(i);
            this.modeLabel.setText(EqPresets.names[this.curMode]);
        }
    }

    /**
     * Builds the list from the preset names, then the names of non-empty saved slots. The list
     * goes to the adapter with position 0, and modeListener receives its picks.
     */
    public void initModeList() {
        this.modeNames = new ArrayList<>();
        int i = 0;
        while (true) {
            String[] presetNames = EqPresets.names;
            if (i >= presetNames.length) {
                break;
            }
            this.modeNames.add(presetNames[i]);
            i++;
        }
        int index = 0;
        while (true) {
            int[] stateSet = Activity.FOCUSED_STATE_SET;
            if (index >= stateSet.length) {
                break;
            }
            String modeStr0 = this.prefs.getString("KEY_MODE_0");
            if (!modeStr0.equals("")) {
                this.modeNames.add(modeStr0.split(",")[0]);
            }
            String modeStr1 = this.prefs.getString("KEY_MODE_1");
            if (!modeStr1.equals("")) {
                this.modeNames.add(modeStr1.split(",")[0]);
            }
            String modeStr2 = this.prefs.getString("KEY_MODE_2");
            if (!modeStr2.equals("")) {
                this.modeNames.add(modeStr2.split(",")[0]);
            }
            String modeStr3 = this.prefs.getString("KEY_MODE_3");
            if (!modeStr3.equals("")) {
                this.modeNames.add(modeStr3.split(",")[0]);
            }
            String modeStr4 = this.prefs.getString("KEY_MODE_4");
            if (!modeStr4.equals("")) {
                this.modeNames.add(modeStr4.split(",")[0]);
            }
            index++;
        }
        this.modeAdapter = new ModeListAdapter(this);
        this.modeAdapter.setItems(this.modeNames, 0);
        this.modeAdapter.listAdapter.notifyDataSetChanged();
        this.modeAdapter.listener = this.modeListener;
    }

    /**
     * Sets each bar to the preset level plus the range offset; with an offset of 1500, a preset
     * level of -300 gives progress 1200. Mode 9 only relabels the screen as Custom and leaves the
     * bars where they are, but the bars are still pushed.
     */
    public final void applyPreset(int mode) {
        int maxLevel = 0;
        try {
            maxLevel = eqService.getBandLevelRange(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.curMode = mode;
        if (this.curMode == 9) {
            this.modeLabel.setText(R.string.eq_custom);
        } else {
            this.band0.setProgress(EqPresets.levels[mode][0] + maxLevel);
            this.band1.setProgress(EqPresets.levels[mode][1] + maxLevel);
            this.band2.setProgress(EqPresets.levels[mode][2] + maxLevel);
            this.band3.setProgress(EqPresets.levels[mode][3] + maxLevel);
            this.band4.setProgress(EqPresets.levels[mode][4] + maxLevel);
        }
        pushEqualizerToService();
    }

    /**
     * Works like applyPreset, but the levels are strings from a saved slot; a non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    public final void applyCustomValues(int mode, String b0, String b1, String b2, String b3, String b4) {
        int maxLevel = 0;
        try {
            maxLevel = eqService.getBandLevelRange(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.curMode = mode;
        this.band0.setProgress(Integer.parseInt(b0) + maxLevel);
        this.band1.setProgress(Integer.parseInt(b1) + maxLevel);
        this.band2.setProgress(Integer.parseInt(b2) + maxLevel);
        this.band3.setProgress(Integer.parseInt(b3) + maxLevel);
        this.band4.setProgress(Integer.parseInt(b4) + maxLevel);
        pushEqualizerToService();
    }

    /**
     * Turns bar progress back into levels by adding getBandLevelRange(0). If that returns -1500,
     * progress 1200 is sent as -300, so the round trip is exact when range(0) is the negative of
     * range(1). A failed range call leaves the offset at 0.
     */
    public void pushEqualizerToService() {
        int minLevel = 0;
        try {
            minLevel = eqService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int progress0 = this.band0.getProgress() + minLevel;
        int progress1 = this.band1.getProgress() + minLevel;
        int progress2 = this.band2.getProgress() + minLevel;
        int progress3 = this.band3.getProgress() + minLevel;
        int progress4 = this.band4.getProgress() + minLevel;
        // With the equalizer disabled, flat zero levels go to the service while the bars keep
        // their positions.
        if (this.eqEnabled) {
            try {
                eqService.applyBandLevels(progress0, progress1, progress2, progress3, progress4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                eqService.applyBandLevels(0, 0, 0, 0, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Saves the bands under titleText in the first free KEY_MODE_ slot; curMode becomes 10..14. */
    public final void savePreset() {
        int minLevel = 0;
        try {
            minLevel = eqService.getBandLevelRange(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the level tail ,l0,l1,l2,l3,l4, so that name + levels has the shape that findSlot
        // and applyCurrentMode split on commas.
        String levels = "," + (band0.getProgress() + minLevel) + "," + (band1.getProgress() + minLevel) + ","
                + (band2.getProgress() + minLevel) + "," + (band3.getProgress() + minLevel) + ","
                + (band4.getProgress() + minLevel);
        String name = titleText.toString();
        // Slots are tried in order 0..4, and the first empty one gets the preset. The name is
        // appended and the adapter gets the last index, and curMode becomes 10 + slot, so slot 2
        // gives 12. With all five slots full, only a failure toast is shown.
        for (int slot = 0; slot < 5; slot++) {
            if (prefs.getString("KEY_MODE_" + slot).equals("")) {
                modeNames.add(name);
                modeLabel.setText(name);
                modeAdapter.setItems(modeNames, modeNames.size() - 1);
                saveMode(slot, name + levels);
                curMode = 10 + slot;
                Toast.makeText(this, R.string.save_done, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(this, R.string.save_notdone, Toast.LENGTH_SHORT).show();
    }

    /** Deletes the saved preset that the label shows; the mode becomes Custom. */
    public final void deletePreset() {
        String name = modeLabel.getText().toString();
        // A label that is not a saved preset (a built-in preset or Custom) has no slot, so nothing
        // is deleted.
        int slot = findSlot(name);
        if (slot < 0) {
            return;
        }
        modeLabel.setText(R.string.eq_custom);
        modeNames.remove(name);
        modeAdapter.setItems(modeNames, modeNames.size() - 1);
        // Writing an empty string frees the slot for savePreset and hides it from findSlot and
        // existMode.
        saveMode(slot, "");
        curMode = 9;
        Toast.makeText(this, R.string.delete_done, Toast.LENGTH_SHORT).show();
    }

    /** Renames the saved preset that the label shows to subtitleText, keeping its bands. */
    public final void renamePreset() {
        String name = modeLabel.getText().toString();
        String newName = subtitleText.toString();
        int slot = findSlot(name);
        if (slot < 0) {
            return;
        }
        // Cutting the old name's length off the stored string keeps the level tail:
        // Rock2,-300,0,200,0,100 with the name Rock2 leaves ,-300,0,200,0,100.
        String bands = prefs.getString("KEY_MODE_" + slot).substring(name.length());
        modeLabel.setText(newName);
        modeNames.remove(name);
        // The renamed entry moves to the end of the list, and the adapter is given that last
        // index.
        modeNames.add(newName);
        modeAdapter.setItems(modeNames, modeNames.size() - 1);
        saveMode(slot, newName + bands);
        Toast.makeText(this, R.string.edit_done, Toast.LENGTH_SHORT).show();
    }

    /** The KEY_MODE_ slot (0..4) that holds a preset of this name, or -1. */
    public final int findSlot(String name) {
        // Returns the first slot whose name part equals the name, so a name stored in two slots
        // resolves to the lower one.
        for (int slot = 0; slot < 5; slot++) {
            String mode = prefs.getString("KEY_MODE_" + slot);
            if (!mode.equals("") && mode.split(",")[0].equals(name)) {
                return slot;
            }
        }
        return -1;
    }

    public final void saveMode(int slot, String value) {
        // commit writes the change synchronously before returning.
        PrefsManager.sharedPreferences.edit().putString("KEY_MODE_" + slot, value).commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
