/*
 * Shows a dialog that asks for the RECORD_AUDIO permission so the host MainActivity can start its
 * visualizer. The close button only dismisses. The allow button starts the visualizer straight
 * away if the activity's permission helper already holds the permission. Otherwise it runs a
 * single trigger through PermissionRequestTransformer and subscribes RecordAudioResult, which then
 * confirms, cancels or opens a settings dialog. The dialog must be built with a MainActivity
 * context, and each show() writes the first-start preference as false.
 */
package com.music.hero.equalizer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.hero.DialogBuilderHost;
import com.music.hero.PermissionHelper;
import com.music.hero.PermissionRequestTransformer;
import com.music.hero.PermissionResult;
import com.music.hero.equalizer.R;
import com.music.hero.equalizer.ui.activity.MainActivity;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableFromPublisher;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Publisher;

public class PermissionDialog extends Dialog {

    private MainActivity hostActivity;

    public PermissionDialog(Context context) {
        super(context, 0);
        // The context is cast to MainActivity, so any other context throws ClassCastException
        // here.
        hostActivity = (MainActivity) context;
        // Window features must be requested before content is set, which onCreate does later, so
        // this call has to stay in the constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape and margins show
        // instead of the default dialog frame.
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
        // Binding after setContentView fills the three view fields and wires onViewClicked to both
        // ids.
        ButterKnife.bind(this, layout);
        setCanceledOnTouchOutside(false);
        Context ctx = hostActivity;
        //设置宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 286/360 of the screen width, for example 858 px on a 1080 px wide screen;
        // the height is left as the window already has it.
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
                // onCancel is empty in this callback, so calling confirm and then cancel only
                // starts the visualizer.
                MainActivity.ConfirmCallback callback = new MainActivity.ConfirmCallback() {
                    @Override
                    public final void onConfirm() {
                        hostActivity.startVisualizer();
                    }
                    @Override
                    public final void onCancel() {

                    }
                };
                // With the permission already held, no request is made and the visualizer starts
                // synchronously.
                if (activity.permissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
                    callback.onConfirm();
                    callback.onCancel();
                } else {
                    // request the permission through the reactive permission helper
                    PermissionHelper helper = activity.permissionHelper;
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    // Builds a flowable from a single trigger through the helper's composer.
                    // Results go to RecordAudioResult with the callback and the permission name.
                    Flowable trigger = Flowable.just(PermissionHelper.TRIGGER);
                    // The transformer turns the one-item trigger flowable into the publisher of
                    // permission results, and RecordAudioResult receives them.
                    Publisher source = ((FlowableTransformer) ObjectHelper.requireNonNull(new PermissionRequestTransformer(helper, permissions), "composer is null")).apply(trigger);
                    ObjectHelper.requireNonNull(source, "source is null");
                    // A source that is not already a flowable is wrapped in FlowableFromPublisher
                    // first.
                    Flowable requests = source instanceof Flowable ? RxJavaPlugins.onAssembly((Flowable) source) : RxJavaPlugins.onAssembly(new FlowableFromPublisher(source));
                    RecordAudioResult onNext = new RecordAudioResult(activity, callback, "android.permission.RECORD_AUDIO");
                    // Errors from the request go to RxJavaPlugins as a missing-handler error,
                    // because no error consumer is given.
                    Consumer onError = Functions.ON_ERROR_MISSING;
                    Action onComplete = Functions.EMPTY_ACTION;
                    Consumer onSubscribe = Functions.emptyConsumer();
                    ObjectHelper.requireNonNull(onNext, "onNext is null");
                    ObjectHelper.requireNonNull(onError, "onError is null");
                    ObjectHelper.requireNonNull(onComplete, "onComplete is null");
                    ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null");
                    // Subscribing is what starts the permission request.
                    requests.subscribe(new LambdaSubscriber(onNext, onError, onComplete, onSubscribe));
                }
                // Both branches dismiss right away, so the dialog is already gone when a result
                // arrives; RecordAudioResult keeps the activity, not the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // commit() writes the flag synchronously on the calling thread each time the dialog is
        // shown.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_first_start_app", false).commit();
    }

    /**
     * The RECORD_AUDIO answer: granted confirms; refused but askable cancels; refused for good
     * offers the app's settings.
     */
    public static final class RecordAudioResult implements Consumer<Object> {
        final MainActivity activity;
        final MainActivity.ConfirmCallback confirmCallback;
        final String name;

        public RecordAudioResult(MainActivity activity, MainActivity.ConfirmCallback confirmCallback, String name) {
            this.activity = activity;
            this.confirmCallback = confirmCallback;
            this.name = name;
        }

        @Override
        public final void accept(Object resultObject) {
            // The stream is expected to emit PermissionResult values; any other type throws here,
            // and the subscriber passes the failure to the error consumer.
            PermissionResult result = (PermissionResult)resultObject;
            if (result.granted) {
                // Even after a grant, the permission is checked again through the helper before
                // the callback runs.
                if (this.confirmCallback != null && this.activity.permissionHelper.hasPermission(this.name)) {
                    this.confirmCallback.onConfirm();
                    this.confirmCallback.onCancel();
                }
            } else if (result.denied) {
                if (this.confirmCallback != null) {
                    this.confirmCallback.onCancel();
                }
            } else {
                // Auto-dismiss is off, so the positive button leaves this settings dialog open,
                // while the negative button closes it through CloseClick.
                new DialogBuilderHost.DialogBuilder(this.activity.appContext).title(R.string.permission_setting).positiveText(R.string.enable).disableAutoDismiss().textColor(Color.parseColor("#4e4e4e")).colorize().negativeText(R.string.save_ok).onPositive(new OpenSettingsClick(this)).onNegative(new CloseClick(this)).create().show();
            }

        }
    }

    /** Opens the app's details in the system settings. */
    static final class OpenSettingsClick implements DialogBuilderHost.ButtonCallback {
        final RecordAudioResult outer;

        OpenSettingsClick(RecordAudioResult outer) {
            this.outer = outer;
        }

        @Override
        public final void onClick(DialogBuilderHost dialog) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.outer.activity.getPackageName(), null));
            // The settings result comes back to the activity's onActivityResult under request code
            // 3425.
            this.outer.activity.startActivityForResult(intent, 3425);
        }
    }

    /** Closes the settings dialog. */
    static final class CloseClick implements DialogBuilderHost.ButtonCallback {
        final RecordAudioResult outer;

        CloseClick(RecordAudioResult outer) {
            this.outer = outer;
        }

        @Override
        public final void onClick(DialogBuilderHost dialog) {
            dialog.dismiss();
            if (this.outer.confirmCallback != null) {
                // After the dialog closes, the callback's confirm and cancel run in that order,
                // when a callback was given.
                this.outer.confirmCallback.onConfirm();
                this.outer.confirmCallback.onCancel();
            }

        }
    }
}
