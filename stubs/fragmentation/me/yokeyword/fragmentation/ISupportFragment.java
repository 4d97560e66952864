/*
 * Stand-in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation, not served by any
 * registry). Written from the app's callers: the type that SupportActivity / SupportFragment take
 * for the fragments they load, show and start, with the launch modes the app passes to start().
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    /** start(): always adds a new fragment on top. */
    int STANDARD = 0;
    /** start(): does nothing when the top fragment of the container is already of that class. */
    int SINGLETOP = 1;
    /** start(): pops back to an existing fragment of that class instead of adding a new one. */
    int SINGLETASK = 2;

    /** Called for a back press while this fragment is the active one; true consumes it. */
    boolean onBackPressedSupport();

    /** Receives what a fragment started with startForResult set with setFragmentResult. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** True between onSupportVisible() and onSupportInvisible(). */
    boolean isSupportVisible();
}
