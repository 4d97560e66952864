/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.loader.InstanceLoader): a factory the
 * viewer asks for one instance per page (the app gives one making DefaultPercentProgress,
 * GalleryActivity.kt).
 */
package net.mikaelzero.mojito.loader;

public interface InstanceLoader<T> {

    T providerInstance();
}
