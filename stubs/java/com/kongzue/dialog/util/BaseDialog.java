// Stand-in for the Kongzue Dialog V3 library, which is not served: what every dialog of the
// stand-in shares (the system dialog it shows).
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {

    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
