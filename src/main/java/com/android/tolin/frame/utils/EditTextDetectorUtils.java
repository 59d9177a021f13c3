package com.android.tolin.frame.utils;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a group of input fields.
 */
public class EditTextDetectorUtils {
    private final List<EditText> editTexts = new ArrayList<>();

    public void addEditText(EditText editText) {
        if (editText != null) {
            editTexts.add(editText);
        }
    }

    /**
     * True when any of the fields is empty (blank counts as empty).
     */
    public boolean isEmptys() {
        for (EditText editText : editTexts) {
            if (editText.getText() == null || editText.getText().toString().trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
