package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView (not served): a dialog with three columns, each showing one of
 * the three flat lists it is given (the library's unlinked form, setNPicker). Scrolling a column
 * reports the positions to the change listener; confirming reports them to the select listener.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final List<List<?>> columns = new ArrayList<>();
    private final int[] selected = new int[3];
    private final NumberPicker[] pickers = new NumberPicker[3];
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        columns.clear();
        columns.add(options1);
        columns.add(options2);
        columns.add(options3);
        if (dialog != null && dialog.isShowing()) {
            for (int i = 0; i < 3; i++) {
                fill(i);
            }
        }
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, selected[2]);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        if (dialog != null && dialog.isShowing()) {
            for (int i = 0; i < 3; i++) {
                fill(i);
            }
        }
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            pickers[i] = new NumberPicker(context);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[column] = newVal;
                    if (changeListener != null) {
                        changeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
                    }
                }
            });
            layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            fill(i);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The view argument is always null in this stub, whereas
                        // Android-PickerView passes the clicked view.
                        selectListener.onOptionsSelect(selected[0], selected[1], selected[2], null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void fill(int column) {
        List<?> items = column < columns.size() ? columns.get(column) : null;
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        NumberPicker picker = pickers[column];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        selected[column] = Math.min(selected[column], names.length - 1);
        picker.setValue(selected[column]);
    }
}
