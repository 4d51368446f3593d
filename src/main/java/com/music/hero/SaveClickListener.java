/*
 * Handles the save button. Only in Custom mode (curMode 9) does it open a name dialog. OK stays
 * disabled until the typed name is non-empty and existMode does not find it. OK then saves unless
 * the trimmed name holds a comma. Each keystroke is stored in titleText.
 */
package com.music.hero;

import android.view.View;
import android.widget.Toast;

import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.activity.MainActivity;

/** iv_save: in Custom asks for a name and saves the bands as a preset; else toasts save_disable. */
public final class SaveClickListener implements View.OnClickListener {
  final MainActivity activity;

  public SaveClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Example: curMode 10, a saved preset, takes the toast branch; only the Custom bands can be
    // saved as a new preset.
    if (this.activity.curMode == 9) {
      new DialogBuilderHost.DialogBuilder(this.activity).title(R.string.save_title).content(R.string.save_content)
              .input(R.string.save_hint, new NameInput(this.activity)).positiveText(R.string.save_ok)
              .negativeText(R.string.save_cancel).onPositive(new SaveOk(this.activity)).create().show();
    } else {
      Toast.makeText(this.activity, R.string.save_disable, Toast.LENGTH_SHORT).show();
    }

  }

  /** Enables OK for a name that is not empty and not taken. */
  static final class NameInput implements DialogBuilderHost.InputCallback {
    final MainActivity activity;

    NameInput(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onInput(DialogBuilderHost dialog, CharSequence input) {
      // Stored before validation, so titleText also holds text that leaves OK disabled.
      this.activity.titleText = input;
      // Only the exact empty string is refused, so a name of only spaces enables OK.
      if (!input.toString().equals("") && !this.activity.existMode(input.toString())) {
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      } else {
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
      }

    }
  }

  /** Saves, unless the name holds a comma. */
  static final class SaveOk implements DialogBuilderHost.ButtonCallback {
    final MainActivity activity;

    SaveOk(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogBuilderHost dialog) {
      // The comma check runs on the trimmed text only at OK, so a name with a comma gets
      // invalid_text and nothing is saved.
      if (dialog.inputField.getText().toString().trim().contains(",")) {
        Toast.makeText(this.activity, R.string.invalid_text, Toast.LENGTH_SHORT).show();
      } else {
        this.activity.savePreset();
      }

    }
  }
}
