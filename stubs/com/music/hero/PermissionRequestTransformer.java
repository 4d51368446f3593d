// Stand-in for the reactive runtime-permission helper's request transformer: each item from
// upstream asks the helper's activity for the permissions, through PermissionDispatcher, and emits
// one PermissionResult per permission, then completes. Already granted permissions are emitted as
// granted without asking.
package com.music.hero;

import android.app.Activity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestTransformer implements FlowableTransformer<Object, PermissionResult> {
    private final PermissionHelper helper;
    private final String[] permissions;

    public PermissionRequestTransformer(PermissionHelper helper, String[] permissions) {
        this.helper = helper;
        this.permissions = permissions;
    }

    @Override
    public Publisher<PermissionResult> apply(Flowable<Object> upstream) {
        // MISSING: results go out as they come, since the dialog's subscriber requests none.
        return upstream.concatMap(trigger -> Flowable.create(this::request, BackpressureStrategy.MISSING));
    }

    private void request(FlowableEmitter<PermissionResult> emitter) {
        Activity activity = helper.activity;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (helper.hasPermission(permission)) {
                emitter.onNext(new PermissionResult(permission, true, false));
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            emitter.onComplete();
            return;
        }
        int[] remaining = {missing.size()};
        PermissionDispatcher.launch(activity, missing, new DefaultPermissionRequester(), new PermissionRequester.Callback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                for (String permission : granted) {
                    emit(new PermissionResult(permission, true, false));
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                for (String permission : denied) {
                    emit(new PermissionResult(permission, false,
                            activity.shouldShowRequestPermissionRationale(permission)));
                }
            }

            private void emit(PermissionResult result) {
                emitter.onNext(result);
                if (--remaining[0] == 0) {
                    emitter.onComplete();
                }
            }
        });
    }
}
