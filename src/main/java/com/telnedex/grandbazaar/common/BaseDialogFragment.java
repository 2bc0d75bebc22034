/*
 * Empty common base for the app's dialog fragments, adding nothing.
 */
package com.telnedex.grandbazaar.common;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

}
