/*
 * Abstract base that the app's dialog fragments extend; its onStart only forwards to the support
 * DialogFragment.
 */
package com.solnevik.ghosty.dialogs.base;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
    }
}
