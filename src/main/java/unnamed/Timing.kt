package unnamed

import kotlin.time.TimeMark
import kotlin.time.TimeSource

// Runs the code and returns the time elapsed since a monotonic mark taken before it.
public inline fun measureTime(code: () -> Unit): Double {
    val timeMark: TimeMark = TimeSource.Monotonic.markNow()
    code()
    return ob2.c(timeMark.elapsedNow())
}

/**
 * Same as measureTime, but returns the code's result paired with the elapsed time.
 */
public inline fun <T> measureTimedValue(code: () -> T): ma1<T, Double> {
    val timeMark: TimeMark = TimeSource.Monotonic.markNow()
    val result = code()
    return ma1(result, ob2.c(timeMark.elapsedNow()))
}
