/*
 * Gives all three TextWatcher callbacks empty bodies so a subclass overrides only those it needs;
 * being abstract, it can only be created through a subclass.
 */
package com.brisatix.android.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，调用处只需重写 onTextChanged
 */
public abstract class EditTextListenerAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
