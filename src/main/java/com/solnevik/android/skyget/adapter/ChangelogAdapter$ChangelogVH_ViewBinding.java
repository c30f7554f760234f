/*
 * Binds the title text and the bullet view of a changelog row into a ChangelogAdapter.ChangelogVH,
 * and fails if either id is missing. unbind nulls both fields and drops the target, so calling it
 * twice throws IllegalStateException.
 */
package com.solnevik.android.skyget.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevik.android.skyget.R;

public class ChangelogAdapter$ChangelogVH_ViewBinding implements Unbinder {
  private ChangelogAdapter.ChangelogVH target;

  @UiThread
  public ChangelogAdapter$ChangelogVH_ViewBinding(ChangelogAdapter.ChangelogVH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // No type cast is done here because the field is declared as a plain View.
    target.bullet = Utils.findRequiredView(source, R.id.bullet, "field 'bullet'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangelogAdapter.ChangelogVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.bullet = null;
  }
}
