/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.impl.SimpleMojitoViewCallback): an
 * OnMojitoListener that does nothing, for callers to override what they need (GalleryActivity.kt).
 */
package net.mikaelzero.mojito.impl;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.mikaelzero.mojito.interfaces.OnMojitoListener;

public class SimpleMojitoViewCallback implements OnMojitoListener {

    @Override
    public void onClick(View view, float x, float y, int position) {
    }

    @Override
    public void onLongClick(FragmentActivity activity, View view, float x, float y, int position) {
    }
}
