/*
 * Turns each countdown tick into button state: disabled with a remaining count, then enabled with
 * the finished text.
 */
package unnamed

import android.widget.Button
import io.reactivex.functions.Consumer

class CountdownObserver(
    private val button: Button,
    private val seconds: Long,
    private val countdownText: String,
    private val finishedText: String
) : Consumer<Long> {

    override fun accept(time: Long) {
        // With seconds 60, ticks 0..58 show 59..1 while disabled, and tick 59 re-enables the
        // button.
        button.isEnabled = time >= seconds - 1
        button.text = if (time < seconds - 1) "${countdownText}(${seconds - 1 - time})" else finishedText
    }
}
