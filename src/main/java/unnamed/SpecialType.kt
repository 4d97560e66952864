/*
 * Marker interface for special types; it adds nothing to TypeMarker.
 */
package unnamed

interface SpecialType : TypeMarker
