// Stand-in for the Kongzue Dialog V3 library, which is not served: a menu of texts shown as a
// list AlertDialog at the bottom of the screen.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, String[] menuTexts, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu();
        menu.dialog = new AlertDialog.Builder(activity, DialogSettings.theme)
                .setItems(menuTexts, (d, which) -> listener.onClick(menuTexts[which], which))
                .setNegativeButton("取消", null)
                .create();
        menu.dialog.getWindow().setGravity(Gravity.BOTTOM);
        menu.dialog.show();
        return menu;
    }
}
