package com.norvatro.update.listener;

/**
 * Told which update-dialog button was pressed.
 */
public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
