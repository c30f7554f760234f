/*
 * Connects a HomeFragment to its layout. The constructor finds the root layout, three LinearLayout
 * buttons and a TextView by id in the source view and assigns them to the fragment's fields.
 * unbind nulls the same five fields. findRequiredViewAsType fails when a view is missing or has
 * the wrong type, and the quoted field name appears in its error message.
 */
package com.solnevik.ghosty.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.ghosty.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mBtnTutorial = Utils.findRequiredViewAsType(source, R.id.btn_home_tutorial, "field 'mBtnTutorial'", LinearLayout.class);
    target.mBtnRate = Utils.findRequiredViewAsType(source, R.id.btn_home_rate, "field 'mBtnRate'", LinearLayout.class);
    target.mBtnApps = Utils.findRequiredViewAsType(source, R.id.btn_home_apps, "field 'mBtnApps'", LinearLayout.class);
    target.mBtnGoSolnevik = Utils.findRequiredViewAsType(source, R.id.btn_go_solnevik, "field 'mBtnGoSolnevik'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target reference is cleared before the fields, so a second unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBtnTutorial = null;
    target.mBtnRate = null;
    target.mBtnApps = null;
    target.mBtnGoSolnevik = null;
  }
}
