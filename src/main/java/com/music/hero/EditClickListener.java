/*
 * Handles the edit button. For a saved preset (curMode above 9) it opens a name dialog with three
 * nested callbacks, each holding the activity. NameInput enables OK only for a non-empty name that
 * existMode does not find. RenameOk renames unless the trimmed name holds a comma. DeleteClick
 * deletes the preset. Built-in and Custom modes get the edit_disable toast instead.
 */
package com.music.hero;

import android.view.View;
import android.widget.Toast;

import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.activity.MainActivity;

/** iv_edit: on a saved preset asks for a new name (OK renames, the other button deletes). */
public final class EditClickListener implements View.OnClickListener {
  final MainActivity activity;

  public EditClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Example: curMode 9 (Custom) fails this test and only gets the toast; curMode 10 opens the
    // dialog.
    if (this.activity.curMode > 9) {
      new DialogBuilderHost.DialogBuilder(this.activity).title(R.string.edit_title).content(R.string.edit_content)
              .input(R.string.edit_hint, new NameInput(this.activity)).positiveText(R.string.edit_ok)
              .negativeText(R.string.edit_cancel).onPositive(new RenameOk(this.activity))
              .onNegative(new DeleteClick(this.activity)).create().show();
    } else {
      Toast.makeText(this.activity, R.string.edit_disable, Toast.LENGTH_SHORT).show();
    }

  }

  /** Deletes the preset. */
  static final class DeleteClick implements DialogBuilderHost.ButtonCallback {
    final MainActivity activity;

    DeleteClick(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogBuilderHost dialog) {
      this.activity.deletePreset();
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
      // Stored on every keystroke, before validation, so subtitleText also holds text that leaves
      // OK disabled.
      this.activity.subtitleText = input;
      // Only the exact empty string is refused here, so a name of only spaces can enable OK.
      if (!input.toString().equals("") && !this.activity.existMode(input.toString())) {
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      } else {
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
      }

    }
  }

  /** Renames, unless the name holds a comma. */
  static final class RenameOk implements DialogBuilderHost.ButtonCallback {
    final MainActivity activity;

    RenameOk(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogBuilderHost dialog) {
      // The comma check uses the trimmed text and runs only on OK, so a name with a comma can
      // enable OK but is then refused with invalid_text and nothing is renamed.
      if (dialog.inputField.getText().toString().trim().contains(",")) {
        Toast.makeText(this.activity, R.string.invalid_text, Toast.LENGTH_SHORT).show();
      } else {
        this.activity.renamePreset();
      }

    }
  }
}
