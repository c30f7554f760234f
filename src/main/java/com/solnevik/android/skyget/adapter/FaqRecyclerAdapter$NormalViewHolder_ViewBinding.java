/*
 * Binds the views of a FAQ row into a FaqRecyclerAdapter.NormalViewHolder. The same binding serves
 * both the header and the normal layouts, so the card and the description are optional and only
 * the title is required. unbind nulls all three fields and drops the target, so a second call
 * throws.
 */
package com.solnevik.android.skyget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.android.skyget.R;

public class FaqRecyclerAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private FaqRecyclerAdapter.NormalViewHolder target;

  @UiThread
  public FaqRecyclerAdapter$NormalViewHolder_ViewBinding(FaqRecyclerAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Left null when the layout lacks this id; the adapter treats a null card as a normal row
    // rather than the header.
    target.card = Utils.findOptionalViewAsType(source, R.id.card_header, "field 'card'", CardView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqRecyclerAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.title = null;
    target.description = null;
  }
}
