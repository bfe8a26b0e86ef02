// Stand-in for the Kongzue Dialog V3 library, which is not served: a dialog button callback;
// returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog dialog, View v);
}
