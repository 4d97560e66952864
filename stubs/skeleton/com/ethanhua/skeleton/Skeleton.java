/*
 * Stand-in for com.ethanhua.skeleton.Skeleton (ethanhua's Skeleton, not served by any registry).
 * Written from the app's caller (SubscriptionFragment):
 * Skeleton.bind(recyclerView).adapter(a).frozen(b).duration(ms).count(n).load(layout).show().
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public final class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
