/*
 * Robolectric tests for saving, renaming, deleting and refusing equalizer presets through the main
 * screen's save and edit dialogs. Every test starts a fresh MainActivity through
 * AppHost.startMain. dialogWithName clicks a button, checks that a dialog opened and types into
 * it. save first selects mode 9 with EqualizerTest.pickMode and then confirms the dialog. Results
 * are checked in shared preferences under KEY_MODE_<slot>, stored as a name followed by five
 * comma-separated band levels. They are also checked in the activity's modeNames, modeLabel,
 * curMode and mode adapter.
 */
package com.music.hero.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.music.hero.DialogAction;
import com.music.hero.DialogBuilderHost;
import com.music.hero.PrefsManager;
import com.music.hero.equalizer.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {
    /** Clicks a button of the main screen and types a name into the dialog it opens. */
    static DialogBuilderHost dialogWithName(MainActivity main, int buttonId, String name) {
        main.findViewById(buttonId).performClick();
        // The cast assumes that the click opened a DialogBuilderHost. getLatestDialog returns the
        // most recently shown dialog, so an earlier dialog would be returned if the click opened
        // none.
        DialogBuilderHost dialog = (DialogBuilderHost) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.inputField.setText(name);
        return dialog;
    }

    static void save(MainActivity main, String name) {
        // Mode 9 is selected before each save because the save button refuses unless Custom is
        // chosen, as saveNeedsCustomAndEditNeedsASavedPreset checks.
        EqualizerTest.pickMode(main, 9);
        dialogWithName(main, R.id.iv_save, name).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void savedPresetsJoinTheModeListAndApplyTheirBands() {
        MainActivity main = AppHost.startMain().get();
        // The first custom band is set to 600 before saving so that the stored string carries it:
        // "Mine,600,0,0,0,0".
        PrefsManager.sharedPreferences.edit().putInt("KeyCustom0", 600).commit();
        save(main, "Mine");
        assertEquals("Preset saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Mine,600,0,0,0,0", PrefsManager.sharedPreferences.getString("KEY_MODE_0", ""));
        assertEquals("Mine", main.modeLabel.getText().toString());
        // Saved slots follow the ten built-in modes: slot 0 becomes mode 10, and saving leaves
        // that new mode selected.
        assertEquals(10, main.curMode);

        PrefsManager.sharedPreferences.edit().putInt("KeyCustom0", -300).commit();
        save(main, "Yours");
        assertEquals("Yours,-300,0,0,0,0", PrefsManager.sharedPreferences.getString("KEY_MODE_1", ""));
        // The second save goes into slot 1, which is mode index 11 in both the name list and the
        // adapter.
        assertEquals("Yours", main.modeNames.get(11));
        assertEquals("Yours", main.modeAdapter.listAdapter.getItem(11));

        // Selecting mode 10 again must push its stored levels (600 on band 0, 0 elsewhere) to the
        // service.
        EqualizerTest.pickMode(main, 10);
        assertEquals("Mine", main.modeLabel.getText().toString());
        EqualizerTest.assertServiceLevels(600, 0, 0, 0, 0);
    }

    @Test
    public void aSixthPresetIsRefused() {
        MainActivity main = AppHost.startMain().get();
        // All five slots, KEY_MODE_0 to KEY_MODE_4, are filled directly in preferences, so the
        // save finds no free slot.
        for (int slot = 0; slot < 5; slot++) {
            PrefsManager.sharedPreferences.edit().putString("KEY_MODE_" + slot, "P" + slot + ",0,0,0,0,0").commit();
        }
        save(main, "Sixth");
        assertEquals("Five presets are saved already: delete one first", ShadowToast.getTextOfLatestToast());
        assertFalse(main.modeNames.contains("Sixth"));
    }

    @Test
    public void aSavedPresetIsRenamedOrDeleted() {
        MainActivity main = AppHost.startMain().get();
        save(main, "Old");
        // The edit button works here because the save above left the new preset selected. The
        // positive button renames the preset and keeps its band levels.
        dialogWithName(main, R.id.iv_edit, "New").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Preset renamed", ShadowToast.getTextOfLatestToast());
        assertEquals("New,0,0,0,0,0", PrefsManager.sharedPreferences.getString("KEY_MODE_0", ""));
        assertEquals("New", main.modeLabel.getText().toString());
        assertTrue(main.modeNames.contains("New"));
        assertFalse(main.modeNames.contains("Old"));

        // The negative button deletes the preset, so the typed name is not used.
        dialogWithName(main, R.id.iv_edit, "").getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Preset deleted", ShadowToast.getTextOfLatestToast());
        // The default of getString is "", so this passes whether the key was removed or blanked.
        assertEquals("", PrefsManager.sharedPreferences.getString("KEY_MODE_0", ""));
        // After deletion the label falls back to Custom.
        assertEquals("Custom", main.modeLabel.getText().toString());
        assertFalse(main.modeNames.contains("New"));
    }

    @Test
    public void badNamesAreRefused() {
        MainActivity main = AppHost.startMain().get();
        save(main, "Taken");
        // Custom is selected again because the first save left "Taken" selected.
        EqualizerTest.pickMode(main, 9);
        DialogBuilderHost dialog = dialogWithName(main, R.id.iv_save, "");
        // The confirm button stays disabled for an empty name, for the name of a saved preset, and
        // for "Rock".
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.inputField.setText("Taken");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.inputField.setText("Rock");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // A comma passes the enable check but is refused on click, so the preset string, which is
        // split on commas, never gets an extra field.
        dialog.inputField.setText("a,b");
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("A name cannot hold a comma", ShadowToast.getTextOfLatestToast());
        // The refused save leaves slot 1 empty; slot 0 holds "Taken".
        assertEquals("", PrefsManager.sharedPreferences.getString("KEY_MODE_1", ""));
    }

    @Test
    public void saveNeedsCustomAndEditNeedsASavedPreset() {
        MainActivity main = AppHost.startMain().get();
        // Neither button is pressed from a valid state here, so each one only shows a toast.
        main.ivSave.performClick();
        assertEquals("Choose Custom to save a preset", ShadowToast.getTextOfLatestToast());
        main.ivEdit.performClick();
        assertEquals("Choose a saved preset to edit it", ShadowToast.getTextOfLatestToast());
        // No dialog was opened by either click.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
