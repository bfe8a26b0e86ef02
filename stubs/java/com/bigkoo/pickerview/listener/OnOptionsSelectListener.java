// Stand-in for the Android-PickerView library, which is not served: called with the chosen index
// of each level (0 for levels that are not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
