/*
 * Looks up the gopay view as an ImageView, in the activity's window or in a given root view, and
 * stores it on the target. unbind clears that reference.
 */
package com.norneto.android.talk_friend;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.gopay = Utils.findRequiredViewAsType(source, R.id.gopay, "field 'gopay'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gopay = null;
  }
}
