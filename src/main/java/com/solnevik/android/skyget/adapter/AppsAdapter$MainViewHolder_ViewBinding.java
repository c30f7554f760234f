/*
 * Binds the icon and name views of an app row into an AppsAdapter.MainViewHolder by id, failing if
 * either is missing or of the wrong type. unbind nulls both fields and drops the target, so a
 * second unbind throws.
 */
package com.solnevik.android.skyget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.android.skyget.R;

public class AppsAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AppsAdapter.MainViewHolder target;

  @UiThread
  public AppsAdapter$MainViewHolder_ViewBinding(AppsAdapter.MainViewHolder target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the row layout has no view with this
    // id.
    target.icon = Utils.findRequiredViewAsType(source, R.id.box_app_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.box_app_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppsAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
