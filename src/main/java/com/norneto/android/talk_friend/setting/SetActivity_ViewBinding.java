/*
 * Binds a settings screen. Five TextViews and four ToggleButtons are stored on the target, and
 * fifteen views (btn1 to btn4, pay, visit, del, cate1 to cate5, ca1 to ca3) get debounced click
 * listeners that all call target.onClick. Each clicked view is kept in a field so unbind can
 * detach its listener and null the target's fields.
 */
package com.norneto.android.talk_friend.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that to refuse a second call.
   */
  private SetActivity target;

  /**
   * These view fields exist only so unbind can remove listeners; the target's own fields are
   * cleared separately.
   */
  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View btn4View;

  private View payView;

  private View visitView;

  private View delView;

  private View cate1View;

  private View cate2View;

  private View cate3View;

  private View cate4View;

  private View cate5View;

  private View ca1View;

  private View ca2View;

  private View ca3View;

  public SetActivity_ViewBinding(SetActivity target) {
    // Without an explicit root, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The root can be any view containing every required id; the final target is captured by each
   * listener below.
   */
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a TextView; the quoted text names the field in
    // that error.
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    // One lookup serves both the btn1 field and its listener; castView checks that the view is a
    // ToggleButton.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", ToggleButton.class);
    btn1View = view;
    // The debouncing base class drops rapid repeat clicks and passes the rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view routes here, so SetActivity.onClick must tell the views apart by the
        // one passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", ToggleButton.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", ToggleButton.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'onClick'");
    target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", ToggleButton.class);
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pay, visit and del get only a listener; the target has no field for them.
    view = Utils.findRequiredView(source, R.id.pay, "method 'onClick'");
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.visit, "method 'onClick'");
    visitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "method 'onClick'");
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cate1 to cate5 follow the same listener-only pattern.
    view = Utils.findRequiredView(source, R.id.cate1, "method 'onClick'");
    cate1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate2, "method 'onClick'");
    cate2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate3, "method 'onClick'");
    cate3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate4, "method 'onClick'");
    cate4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate5, "method 'onClick'");
    cate5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ca1 to ca3 likewise get only a listener.
    view = Utils.findRequiredView(source, R.id.ca1, "method 'onClick'");
    ca1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ca2, "method 'onClick'");
    ca2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ca3, "method 'onClick'");
    ca3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a later unbind fails the null check above.
    this.target = null;

    // Nulling these stops the activity from holding on to its views after unbind.
    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;

    // Each anonymous listener holds target, so removing it breaks the link from the view back to
    // the activity.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;
    payView.setOnClickListener(null);
    payView = null;
    visitView.setOnClickListener(null);
    visitView = null;
    delView.setOnClickListener(null);
    delView = null;
    // Each view is detached before its field is dropped, the same way for every stored view.
    cate1View.setOnClickListener(null);
    cate1View = null;
    cate2View.setOnClickListener(null);
    cate2View = null;
    cate3View.setOnClickListener(null);
    cate3View = null;
    cate4View.setOnClickListener(null);
    cate4View = null;
    cate5View.setOnClickListener(null);
    cate5View = null;
    ca1View.setOnClickListener(null);
    ca1View = null;
    ca2View.setOnClickListener(null);
    ca2View = null;
    ca3View.setOnClickListener(null);
    ca3View = null;
  }
}
