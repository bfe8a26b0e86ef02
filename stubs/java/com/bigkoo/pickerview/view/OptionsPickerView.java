// Stand-in for the Android-PickerView library, which is not served: instead of wheels it shows a
// single-choice AlertDialog per level (items by toString()); levels 2 and 3 follow when given,
// either independent (setNPicker) or linked to the choice above (setPicker).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1, options2, options3;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private int selected1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Three independent levels; options2 and options3 may be null. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /** Linked levels: options2.get(i) belongs to options1's item i, options3.get(i).get(j) to that item j. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        linked2 = options2;
        linked3 = options3;
    }

    public void setSelectOptions(int option1) {
        selected1 = option1;
    }

    public void show() {
        choose(0, new int[3]);
    }

    private void choose(int level, int[] chosen) {
        List<T> items = level == 0 ? options1 : level == 1 ? (linked2 != null ? linked2.get(chosen[0]) : options2)
                : level == 2 && linked3 != null ? linked3.get(chosen[0]).get(chosen[1]) : options3;
        if (level == 3 || items == null) {
            listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], null);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, level == 0 ? selected1 : 0, (d, which) -> {
                    d.dismiss();
                    chosen[level] = which;
                    choose(level + 1, chosen);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
