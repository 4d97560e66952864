/*
 * Three fixed modes, PRETTY, DEBUG and NONE, carrying no data.
 */
package unnamed

enum class LogMode {
    PRETTY,

    DEBUG,

    NONE;
}
