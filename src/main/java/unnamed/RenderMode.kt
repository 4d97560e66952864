/*
 * Three named rendering modes, declared as plain constants without fields.
 */
package unnamed

enum class RenderMode {
    RENDER_OVERRIDE,
    RENDER_OPEN,
    RENDER_OPEN_OVERRIDE
}
