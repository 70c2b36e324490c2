/*
 * Connects ProfileActivity to its inflated layout by looking up each required view, storing it in
 * the activity's matching field and attaching click listeners. Every listener forwards the clicked
 * view to the activity's single onClick method, which must tell the views apart by id. The
 * numbered view fields keep a reference to each view that received a listener, so unbind can
 * detach it later. Construction must come before any use of the activity's view fields, and unbind
 * may run at most once.
 */
package com.norneto.android.talk_friend.member;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  /**
   * These fields are set only in the two-argument constructor and are read only by unbind, which
   * uses them to remove each listener.
   */
  private View view2131362014;

  private View view2131362060;

  private View view2131361828;

  private View view2131361864;

  private View view2131361867;

  private View view2131361868;

  private View view2131361869;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the required lookups find nothing.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // mainprofile is both a field and a click target, so the view is looked up once, cast into the
    // field, remembered for unbind and then given the listener.
    view = Utils.findRequiredView(source, R.id.mainprofile, "field 'mainprofile' and method 'onClick'");
    target.mainprofile = Utils.castView(view, R.id.mainprofile, "field 'mainprofile'", ImageView.class);
    view2131362014 = view;
    // The debouncing base class filters rapid repeat clicks before doClick forwards the view to
    // the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_pu, "field 'profile_pu' and method 'onClick'");
    target.profile_pu = Utils.castView(view, R.id.profile_pu, "field 'profile_pu'", TextView.class);
    view2131362060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.grid_main = Utils.findRequiredViewAsType(source, R.id.grid_main, "field 'grid_main'", GridView.class);
    target.frame_main = Utils.findRequiredViewAsType(source, R.id.frame_main, "field 'frame_main'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.album_img, "field 'album_img' and method 'onClick'");
    target.album_img = Utils.castView(view, R.id.album_img, "field 'album_img'", ImageView.class);
    view2131361828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
    // cate1, cate4, cate5 and cate6 get a listener but no field, so the activity reaches them only
    // through the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.cate1, "method 'onClick'");
    view2131361864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate4, "method 'onClick'");
    view2131361867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate5, "method 'onClick'");
    view2131361868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate6, "method 'onClick'");
    view2131361869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied and cleared before anything else, so a second call finds null and throws
    // IllegalStateException instead of nulling fields again.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainprofile = null;
    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.main_item_6 = null;
    target.profile_pu = null;
    target.grid_main = null;
    target.frame_main = null;
    target.album_img = null;
    target.myPoint = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // holds the activity.
    view2131362014.setOnClickListener(null);
    view2131362014 = null;
    view2131362060.setOnClickListener(null);
    view2131362060 = null;
    view2131361828.setOnClickListener(null);
    view2131361828 = null;
    view2131361864.setOnClickListener(null);
    view2131361864 = null;
    view2131361867.setOnClickListener(null);
    view2131361867 = null;
    view2131361868.setOnClickListener(null);
    view2131361868 = null;
    view2131361869.setOnClickListener(null);
    view2131361869 = null;
  }
}
