/*
 * Lets a class implement TextWatcher by overriding only the callbacks it needs, since all three
 * default to empty bodies.
 */
package com.cydaza.ironbox.widgets

import android.text.Editable
import android.text.TextWatcher

interface EditTextWatcher : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
