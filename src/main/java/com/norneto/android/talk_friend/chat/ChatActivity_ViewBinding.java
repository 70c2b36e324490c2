/*
 * Binds a ChatActivity's views and click handler. The constructor looks up the chat list, the
 * swipe-refresh layout and the ref container by id, stores them in the activity's fields, and
 * attaches a debounced click listener to the rere view that calls onReload. unbind clears those
 * fields and the listener, and can run only once.
 */
package com.norneto.android.talk_friend.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View rereView;

  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.mRVChatRoom = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRVChatRoom'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rere, "method 'onReload'");
    rereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReload();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVChatRoom = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    rereView.setOnClickListener(null);
    rereView = null;
  }
}
