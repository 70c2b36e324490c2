/*
 * Binds IngActivity's list, refresh layout and reload panel by view id, and sends clicks on
 * R.id.rere to onReload. unbind clears those fields and the click listener, and can run only once.
 */
package com.norneto.android.talk_friend.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class IngActivity_ViewBinding implements Unbinder {
    private IngActivity target;

    private View rereView;

    @UiThread
    public IngActivity_ViewBinding(IngActivity target) {
        // Looks the views up under the window's decor view, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IngActivity_ViewBinding(final IngActivity target, View source) {
        this.target = target;

        View view;
        target.mRVFriends = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVFriends'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rere, "method 'onReload'");
        rereView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs its next
        // posted task, so a quick double tap calls onReload once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReload();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IngActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRVFriends = null;
        target.mSwipeRefreshLayout = null;
        target.ref = null;

        rereView.setOnClickListener(null);
        rereView = null;
    }
}
