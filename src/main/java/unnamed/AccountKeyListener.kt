/*
 * Limits typed characters to digits, ASCII letters and a fixed set of symbols, and reports plain
 * text input.
 */
package unnamed

import android.text.InputType
import android.text.method.DigitsKeyListener

class AccountKeyListener : DigitsKeyListener() {
    override fun getAcceptedChars(): CharArray {
        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#\$%^&*()_+{}|[];':<>?/*-".toCharArray()
    }

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT
    }
}
