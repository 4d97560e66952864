/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.interfaces.OnMojitoListener): the
 * viewer's tap and long-press callbacks (the app extends SimpleMojitoViewCallback).
 */
package net.mikaelzero.mojito.interfaces;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface OnMojitoListener {

    /** A tap on the image at position; the viewer closes after it. */
    void onClick(View view, float x, float y, int position);

    /** A long press on the image at position; called only when the viewer was opened from a FragmentActivity. */
    void onLongClick(FragmentActivity activity, View view, float x, float y, int position);
}
