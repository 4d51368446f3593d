package com.music.hero.equalizer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.hero.AppPrefs;
import com.music.hero.PermissionHelper;
import com.music.hero.PermissionHelper$1;
import com.music.hero.RxFlowable;
import com.music.hero.RxSource;
import com.music.hero.RxComposer;
import com.music.hero.RxAction;
import com.music.hero.RxConsumer;
import com.music.hero.RxFunctions;
import com.music.hero.RxObjects;
import com.music.hero.RxLambdaSubscriber;
import com.music.hero.RxSingleToFlowable;
import com.music.hero.RxPlugins;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.activity.MainActivity;
import com.music.hero.equalizer.activity.MainActivity$16;

/**
 * Dialog for the audio recording permission. Allow starts the spectrum once the permission is
 * granted.
 */
public class PermissionDialog extends Dialog {

    private MainActivity hostActivity;

    public PermissionDialog(Context context) {
        super(context, 0);
        // The context must be a MainActivity; any other context throws ClassCastException.
        hostActivity = (MainActivity) context;
        // Window features have to be requested before content is set, so this stays in the
        // constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_allow)
    TextView mIvAllow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission, null);
        getWindow().setContentView(layout);
        ButterKnife.bind(this, layout);
        setCanceledOnTouchOutside(false);
        Context ctx = hostActivity;
        //设置宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is 286/360 of the screen width, e.g. 858 px on a 1080 px screen.
        p.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 1F * 286f / 360f);
        //最后把属性设置給窗口
        getWindow().setAttributes(p);

    }

    @OnClick({R.id.iv_close, R.id.tv_allow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_allow:
                MainActivity activity = hostActivity;
                MainActivity.ConfirmCallback callback = new MainActivity.ConfirmCallback() {
                    @Override
                    public final void onConfirm() {
                        hostActivity.startSpectrum();
                    }
                    @Override
                    public final void onCancel() {

                    }
                };
                // Already granted: confirm runs right away, and onCancel does nothing.
                if (activity.permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                    callback.onConfirm();
                    callback.onCancel();
                } else {
                    // request the permission through the reactive permission helper
                    PermissionHelper helper = activity.permissionHelper;
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    // Builds a flowable from a single trigger through the helper's composer.
                    // Results go to MainActivity$16 with the callback and the permission name.
                    RxFlowable trigger = RxFlowable.just(PermissionHelper.TRIGGER);
                    RxSource source = ((RxComposer) RxObjects.requireNonNull(new PermissionHelper$1(helper, permissions), "composer is null")).apply(trigger);
                    RxObjects.requireNonNull(source, "source is null");
                    // A source that is not already a flowable is wrapped in RxSingleToFlowable
                    // first.
                    RxFlowable requests = source instanceof RxFlowable ? RxPlugins.onAssembly((RxFlowable) source) : RxPlugins.onAssembly(new RxSingleToFlowable(source));
                    MainActivity$16 onNext = new MainActivity$16(activity, callback, "android.permission.RECORD_AUDIO");
                    RxConsumer onError = RxFunctions.ON_ERROR_MISSING;
                    RxAction onComplete = RxFunctions.EMPTY_ACTION;
                    RxConsumer onSubscribe = RxFunctions.emptyConsumer();
                    // Each null check throws with its message before anything is subscribed.
                    RxObjects.requireNonNull(onNext, "onNext is null");
                    RxObjects.requireNonNull(onError, "onError is null");
                    RxObjects.requireNonNull(onComplete, "onComplete is null");
                    RxObjects.requireNonNull(onSubscribe, "onSubscribe is null");
                    requests.subscribe(new RxLambdaSubscriber(onNext, onError, onComplete, onSubscribe));
                }
                // Dismissed in both branches, without waiting for the permission result.
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The first-start flag is cleared on every show, after the dialog is shown.
        AppPrefs.putBoolean(getContext(), "is_first_start_app", false);
    }
}
