/*
 * Connects TosActivity to its layout: it stores both agreement toggles in the activity's fields
 * and routes clicks on the toggles and on the "no" and "ok" buttons to the activity's onClick.
 * Each view that gets a listener is kept so that unbind can detach it.
 */
package com.norneto.android.talk_friend.member;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class TosActivity_ViewBinding implements Unbinder {
  private TosActivity target;

  private View view2131361852;

  private View view2131361853;

  private View view2131362033;

  private View view2131362041;

  public TosActivity_ViewBinding(TosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TosActivity_ViewBinding(final TosActivity target, View source) {
    this.target = target;

    View view;
    // btn1 and btn2 are both fields and click targets, so each is looked up once, cast to
    // ToggleButton, remembered and given the listener.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", ToggleButton.class);
    view2131361852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", ToggleButton.class);
    view2131361853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // "no" and "ok" need no field; the activity recognises them in onClick by view id.
    view = Utils.findRequiredView(source, R.id.no, "method 'onClick'");
    view2131362033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onClick'");
    view2131362041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second unbind throws IllegalStateException; the listeners are
    // then removed so the views stop referencing the activity.
    TosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn1 = null;
    target.btn2 = null;

    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361853.setOnClickListener(null);
    view2131361853 = null;
    view2131362033.setOnClickListener(null);
    view2131362033 = null;
    view2131362041.setOnClickListener(null);
    view2131362041 = null;
  }
}
