/*
 * Hosts a PermissionDialog inside a DialogFragment, which builds the dialog in onCreateDialog from
 * the attached activity.
 */
package com.music.hero.equalizer.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.music.hero.equalizer.ui.view.PermissionDialog;

public class PermissionDialogFragment extends DialogFragment {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public @NonNull
  Dialog onCreateDialog(Bundle savedInstanceState) {
    // getActivity() is the activity the fragment is attached to when the dialog is created.
    return new PermissionDialog(getActivity());
  }
}
