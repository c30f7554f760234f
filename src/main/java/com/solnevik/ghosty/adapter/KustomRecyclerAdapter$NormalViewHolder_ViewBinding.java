/*
 * Connects a KustomRecyclerAdapter.NormalViewHolder to the views of one inflated row and later
 * disconnects it. The constructor looks up ten view ids inside the given source view and stores
 * each result in the matching holder field. unbind clears the same ten fields and drops the held
 * holder, so it can succeed only once per binding.
 */
package com.solnevik.ghosty.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.ghosty.R;

public class KustomRecyclerAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private KustomRecyclerAdapter.NormalViewHolder target;

  @UiThread
  public KustomRecyclerAdapter$NormalViewHolder_ViewBinding(KustomRecyclerAdapter.NormalViewHolder target, View source) {
    this.target = target;

    // Each lookup is optional, so an id absent from the row's layout leaves its field null instead
    // of failing. This is what lets the header and item layouts share one holder type.
    target.card_install_zooper = Utils.findOptionalViewAsType(source, R.id.card_install_zooper, "field 'card_install_zooper'", CardView.class);
    target.card = Utils.findOptionalViewAsType(source, R.id.card_widget, "field 'card'", CardView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.label = Utils.findOptionalViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.background = Utils.findOptionalViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.error = Utils.findOptionalViewAsType(source, R.id.error, "field 'error'", ImageView.class);
    target.preview = Utils.findOptionalViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.colorFrame = Utils.findOptionalViewAsType(source, R.id.colorFrame, "field 'colorFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KustomRecyclerAdapter.NormalViewHolder target = this.target;
    // A second call finds target already null and throws, rather than quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card_install_zooper = null;
    target.card = null;
    target.title = null;
    target.description = null;
    target.label = null;
    target.background = null;
    target.progress = null;
    target.error = null;
    target.preview = null;
    target.colorFrame = null;
  }
}
