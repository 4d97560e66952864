package unnamed

// Runs the code and returns the time elapsed since a monotonic mark taken before it.
public inline fun measureTime(code: () -> Unit): Double {
    val timeMark: sb2 = tb2.b.b.a()
    code()
    return ob2.c(timeMark.elapsedNow())
}

/**
 * Same as measureTime, but returns the code's result paired with the elapsed time.
 */
public inline fun <T> measureTimedValue(code: () -> T): ma1<T, Double> {
    val timeMark: sb2 = tb2.b.b.a()
    val result = code()
    return ma1(result, ob2.c(timeMark.elapsedNow()))
}
