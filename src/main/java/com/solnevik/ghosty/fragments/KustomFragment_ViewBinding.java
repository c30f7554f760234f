/*
 * Connects a KustomFragment to its layout. The constructor looks up the root, the recycler, and
 * the progress and empty views by id in the source view and stores them in the fragment's fields.
 * unbind sets those four fields back to null. The progress and empty views use android.R ids, so
 * the layout must declare them with those framework ids.
 */
package com.solnevik.ghosty.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.ghosty.R;

public class KustomFragment_ViewBinding implements Unbinder {
  private KustomFragment target;

  @UiThread
  public KustomFragment_ViewBinding(KustomFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.widgets_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'mProgress'", LinearLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KustomFragment target = this.target;
    // The first call nulls target, so any repeated unbind throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mRecyclerView = null;
    target.mProgress = null;
    target.mEmpty = null;
  }
}
