/*
 * Filters messages by level before handing them to the subclass's log. A message passes when the
 * configured level is at or below its own level in LogLevel's order, and isLoggable and
 * isEnabledFor apply that same test.
 */
package unnamed

abstract class Logger (@JvmField var level: LogLevel) {

    abstract fun log(level: LogLevel, msg: String)

    fun isLoggable(lvl: LogLevel) : Boolean = level.compareTo(lvl) <= 0

    fun debug(msg: String) {
        logIfEnabled(LogLevel.DEBUG, msg)
    }

    fun logIfEnabled(lvl: LogLevel, msg: String) {
        if (isLoggable(lvl)) {
            log(lvl, msg)
        }
    }

    fun error(msg: String) {
        logIfEnabled(LogLevel.ERROR, msg)
    }

    fun info(msg: String) {
        logIfEnabled(LogLevel.INFO, msg)
    }

    fun isEnabledFor(lvl: LogLevel): Boolean {
        return level <= lvl
    }
}
