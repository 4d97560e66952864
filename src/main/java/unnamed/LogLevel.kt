/*
 * Four log output levels, declared in order DEBUG, INFO, ERROR, NONE.
 */
package unnamed

/**
 * 日志输出级别
 */
enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
