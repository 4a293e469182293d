/*
 * Stand-in for com.reginald.editspinner's EditSpinner, which no registry serves: an edit text
 * whose drop-down lists its adapter's items; a tap opens the list and the item picked becomes the
 * field's text. Only the members the SDK calls are here.
 */
package com.reginald.editspinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import androidx.appcompat.widget.AppCompatEditText;

public class EditSpinner extends AppCompatEditText {

    private final ListPopupWindow popup;
    private final KeyListener keyListener;
    private ListAdapter adapter;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        keyListener = getKeyListener();
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(String.valueOf(adapter.getItem(position)));
            popup.dismiss();
        });
        setOnClickListener(v -> showDropDown());
    }

    /** A field that is not editable takes no typing; its text comes from the drop-down. */
    public void setEditable(boolean editable) {
        setKeyListener(editable ? keyListener : null);
        setCursorVisible(editable);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** The drop-down arrow at the end of the field; null removes it. */
    public void setDropDownDrawable(Drawable drawable) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showDropDown() {
        if (adapter != null && !adapter.isEmpty()) popup.show();
    }
}
