package com.music.hero.equalizer.activity;

import android.graphics.Color;

import com.music.hero.DialogBuilderHost;
import com.music.hero.PermissionCallback;
import com.music.hero.PermissionResult;
import com.music.hero.equalizer.R;

public final class MainActivity$16 implements PermissionCallback {
  final MainActivity activity;
  final MainActivity.ConfirmCallback confirmCallback;
  final String name;

  public MainActivity$16(MainActivity activity, MainActivity.ConfirmCallback confirmCallback, String name) {
    this.activity = activity;
    this.confirmCallback = confirmCallback;
    this.name = name;
  }

  @Override
  public final void onResult(Object resultObject) {
    PermissionResult result = (PermissionResult)resultObject;
    if (result.granted) {
      if (this.confirmCallback != null && this.activity.permissionHelper.isGranted(this.name)) {
        this.confirmCallback.onConfirm();
        this.confirmCallback.onCancel();
      }
    } else if (result.denied) {
      if (this.confirmCallback != null) {
        this.confirmCallback.onCancel();
      }
    } else {
      (new DialogBuilderHost.DialogBuilder(this.activity.appContext)).title(R.string.permission_setting).positiveText(R.string.enable).disableAutoDismiss().textColor(Color.parseColor("#4e4e4e")).colorize().negativeText(R.string.save_ok).onPositive(new MainActivity$16$2(this)).onNegative(new MainActivity$16$1(this)).create().show();
    }

  }
}
