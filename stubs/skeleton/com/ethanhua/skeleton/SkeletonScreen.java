/*
 * Stand-in for com.ethanhua.skeleton.SkeletonScreen (ethanhua's Skeleton, not served by any
 * registry). Written from the app's caller (SubscriptionFragment): a placeholder shown over a
 * list until hide() puts the real content back.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
