/*
 * Restricts typing to the listed digits, letters and symbols while reporting text input, so
 * keyboards aren't numeric.
 */
package unnamed

import android.text.InputType
import android.text.method.DigitsKeyListener

class PasswordKeyListener : DigitsKeyListener() {

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT
    }

    override fun getAcceptedChars(): CharArray {
        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#\$%^&*()_+{}|[];':<>?/*-".toCharArray()
    }
}
