/*
 * Binds CheckActivity's view fields to the views of its window layout and wires fifteen of those
 * views to call the activity's single onClick method, and unbind later undoes both steps. The
 * constructor looks up each view by id and fails at once if a view is missing or has the wrong
 * type. Every view that gets a click listener is also kept in a private field of this class,
 * because unbind needs those references to detach the listeners. unbind may run only once: it
 * clears the target first, so a second call throws.
 */
package com.norneto.android.talk_friend.friend;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norneto.android.talk_friend.R;

/**
 * Implements Butter Knife's Unbinder so the holder of this object can release every binding
 * through one unbind call, without knowing the individual fields.
 */
public class CheckActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, so a null value means the bindings
   * have already been cleared.
   */
  private CheckActivity target;

  /**
   * Each field like this keeps one clickable view so that unbind can remove its listener,
   * including views that have no matching field on the activity.
   */
  private View view2131362059;

  private View view2131362069;

  private View view2131361984;

  private View view2131362103;

  private View view2131362102;

  private View view2131361907;

  private View view2131361874;

  private View view2131361954;

  private View view2131361949;

  private View view2131361951;

  private View view2131362068;

  private View view2131362071;

  private View view2131361983;

  private View view2131361960;

  private View view2131361950;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window; the
   * activity's content view must already be set, or the first required lookup fails.
   */
  public CheckActivity_ViewBinding(CheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is stored before any lookup. A lookup that fails throws partway through, and fields
   * and listeners bound before it stay in place.
   */
  public CheckActivity_ViewBinding(final CheckActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so one reference can be
    // cast for the field and also stored for unbind.
    View view;
    // Finds the view under source and casts it in one step. The quoted text appears only in the
    // exception message when the id is absent or the view has another type.
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
    target.friendview = Utils.findRequiredViewAsType(source, R.id.friendview, "field 'friendview'", LinearLayout.class);
    target.sendview = Utils.findRequiredViewAsType(source, R.id.sendview, "field 'sendview'", LinearLayout.class);
    target.ingview = Utils.findRequiredViewAsType(source, R.id.ingview, "field 'ingview'", LinearLayout.class);
    target.receiveview = Utils.findRequiredViewAsType(source, R.id.receiveview, "field 'receiveview'", LinearLayout.class);
    target.deleteview = Utils.findRequiredViewAsType(source, R.id.deleteview, "field 'deleteview'", LinearLayout.class);
    target.friend_public_view = Utils.findRequiredViewAsType(source, R.id.friend_public_view, "field 'friend_public_view'", LinearLayout.class);
    target.friend_public_info_view = Utils.findRequiredViewAsType(source, R.id.friend_public_info_view, "field 'friend_public_info_view'", LinearLayout.class);
    // Uses the two-step form: find as a plain View, cast for the activity field, then keep the
    // uncast view in a field of this class for unbind.
    view = Utils.findRequiredView(source, R.id.profile, "field 'mainprolfile' and method 'onClick'");
    target.mainprolfile = Utils.castView(view, R.id.profile, "field 'mainprolfile'", ImageView.class);
    view2131362059 = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so fast repeated taps on these views reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, which therefore has to tell the source
        // apart from the View it receives, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_img, "field 'receive_img' and method 'onClick'");
    target.receive_img = Utils.castView(view, R.id.receive_img, "field 'receive_img'", ImageView.class);
    view2131362069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ing_img, "field 'ing_img' and method 'onClick'");
    target.ing_img = Utils.castView(view, R.id.ing_img, "field 'ing_img'", ImageView.class);
    view2131361984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_profile, "field 'send_profile' and method 'onClick'");
    target.send_profile = Utils.castView(view, R.id.send_profile, "field 'send_profile'", ImageView.class);
    view2131362103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text and layout fields without click handling need only find-and-cast, so nothing about them
    // is stored for unbind.
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
    target.receive_text = Utils.findRequiredViewAsType(source, R.id.receive_text, "field 'receive_text'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.album_se = Utils.findRequiredViewAsType(source, R.id.album_se, "field 'album_se'", LinearLayout.class);
    target.send_text = Utils.findRequiredViewAsType(source, R.id.send_text, "field 'send_text'", TextView.class);
    // A TextView used as a button: it gets both a field and a listener, just like the image views
    // above.
    view = Utils.findRequiredView(source, R.id.send_cancel, "field 'send_cancel' and method 'onClick'");
    target.send_cancel = Utils.castView(view, R.id.send_cancel, "field 'send_cancel'", TextView.class);
    view2131362102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friend_nickname = Utils.findRequiredViewAsType(source, R.id.friend_nickname, "field 'friend_nickname'", TextView.class);
    target.receive_nickname = Utils.findRequiredViewAsType(source, R.id.receive_nickname, "field 'receive_nickname'", TextView.class);
    target.delete_text = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'delete_text'", TextView.class);
    // The only Button in the binding. It is cast to Button, so changing this view to another
    // widget type in the layout makes the cast throw.
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'delete_btn' and method 'onClick'");
    target.delete_btn = Utils.castView(view, R.id.delete_btn, "field 'delete_btn'", Button.class);
    view2131361907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etc_linear = Utils.findRequiredViewAsType(source, R.id.etc_linear, "field 'etc_linear'", LinearLayout.class);
    target.etc_linear_con = Utils.findRequiredViewAsType(source, R.id.etc_linear_con, "field 'etc_linear_con'", LinearLayout.class);
    target.album_linear = Utils.findRequiredViewAsType(source, R.id.album_linear, "field 'album_linear'", LinearLayout.class);
    target.album_linear_con = Utils.findRequiredViewAsType(source, R.id.album_linear_con, "field 'album_linear_con'", LinearLayout.class);
    target.friend_public = Utils.findRequiredViewAsType(source, R.id.friend_public, "field 'friend_public'", TextView.class);
    target.friend_public_ect = Utils.findRequiredViewAsType(source, R.id.friend_public_ect, "field 'friend_public_ect'", TextView.class);
    target.friend_public_info = Utils.findRequiredViewAsType(source, R.id.friend_public_info, "field 'friend_public_info'", TextView.class);
    target.friend_edit = Utils.findRequiredViewAsType(source, R.id.friend_edit, "field 'friend_edit'", EditText.class);
    // The chat view follows the same pattern, with the field typed as TextView and the raw view
    // stored for listener removal.
    view = Utils.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick'");
    target.chat = Utils.castView(view, R.id.chat, "field 'chat'", TextView.class);
    view2131361874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name and the layout id differ here (block_report_view versus tqtq). A rename on
    // either side has to keep this pairing, or the lookup throws.
    target.block_report_view = Utils.findRequiredViewAsType(source, R.id.tqtq, "field 'block_report_view'", LinearLayout.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.friend_okay, "field 'friend_okay' and method 'onClick'");
    target.friend_okay = Utils.castView(view, R.id.friend_okay, "field 'friend_okay'", TextView.class);
    view2131361954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views get only a click handler and no activity field, so the field in this
    // class is the sole reference that lets unbind detach them.
    view = Utils.findRequiredView(source, R.id.friend, "method 'onClick'");
    view2131361949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_cancel, "method 'onClick'");
    view2131361951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_cancel, "method 'onClick'");
    view2131362068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_okay, "method 'onClick'");
    view2131362071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ing_delete, "method 'onClick'");
    view2131361983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_singo, "method 'onClick'");
    view2131361960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_block, "method 'onClick'");
    view2131361950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckActivity target = this.target;
    // A second unbind reaches this line with a null target and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields assigned in the constructor are nulled. Handler-only views never had an activity
    // field, so they appear only in the listener section below.
    target.mainview = null;
    target.friendview = null;
    target.sendview = null;
    target.ingview = null;
    target.receiveview = null;
    target.deleteview = null;
    target.friend_public_view = null;
    target.friend_public_info_view = null;
    target.mainprolfile = null;
    target.receive_img = null;
    target.ing_img = null;
    target.send_profile = null;
    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.main_item_6 = null;
    target.receive_text = null;
    target.time = null;
    target.album_se = null;
    target.send_text = null;
    target.send_cancel = null;
    target.friend_nickname = null;
    target.receive_nickname = null;
    target.delete_text = null;
    target.delete_btn = null;
    target.etc_linear = null;
    target.etc_linear_con = null;
    target.album_linear = null;
    target.album_linear_con = null;
    target.friend_public = null;
    target.friend_public_ect = null;
    target.friend_public_info = null;
    target.friend_edit = null;
    target.chat = null;
    target.block_report_view = null;
    target.distance = null;
    target.myPoint = null;
    target.friend_okay = null;

    // Each anonymous listener captured the final target parameter, so a view keeping it would keep
    // the activity reachable. Setting the listener to null breaks that link before the stored
    // field is cleared.
    view2131362059.setOnClickListener(null);
    view2131362059 = null;
    view2131362069.setOnClickListener(null);
    view2131362069 = null;
    view2131361984.setOnClickListener(null);
    view2131361984 = null;
    view2131362103.setOnClickListener(null);
    view2131362103 = null;
    view2131362102.setOnClickListener(null);
    view2131362102 = null;
    view2131361907.setOnClickListener(null);
    view2131361907 = null;
    view2131361874.setOnClickListener(null);
    view2131361874 = null;
    view2131361954.setOnClickListener(null);
    view2131361954 = null;
    // These five views had no activity field; their stored references are still needed here to
    // remove the listeners they were given.
    view2131361949.setOnClickListener(null);
    view2131361949 = null;
    view2131361951.setOnClickListener(null);
    view2131361951 = null;
    view2131362068.setOnClickListener(null);
    view2131362068 = null;
    view2131362071.setOnClickListener(null);
    view2131362071 = null;
    view2131361983.setOnClickListener(null);
    view2131361983 = null;
    view2131361960.setOnClickListener(null);
    view2131361960 = null;
    // The last of the fifteen stored views. After this line no reference from this object to the
    // activity or its views remains.
    view2131361950.setOnClickListener(null);
    view2131361950 = null;
  }
}
