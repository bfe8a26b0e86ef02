// Stand-in for the Kongzue Dialog V3 library, which is not served: the BottomMenu item callback.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
