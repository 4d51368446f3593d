/*
 * Finds the close, title and allow views in the dialog's inflated layout, stores them in the
 * dialog's fields, and routes clicks on close and allow to its one handler, which tells them apart
 * by view id. A missing view or a wrong type fails in the lookup, reporting the quoted field
 * description.
 */
package com.music.hero.equalizer.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.hero.equalizer.R;

/**
 * Binds the views of PermissionDialog and routes both clickable views to onViewClicked.
 */
public class PermissionDialog_ViewBinding implements Unbinder {
    private PermissionDialog target;

    private View closeView;
    private View allowView;

    public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        // Clicks go through DebouncingOnClickListener before reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title only needs a field and no listener, so lookup and cast happen in one call.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_allow, "field 'mIvAllow' and method 'onViewClicked'");
        target.mIvAllow = Utils.castView(view, R.id.tv_allow, "field 'mIvAllow'", TextView.class);
        allowView = view;
        // Allow gets its own debounced listener but the same handler as close.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
