/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.interfaces.IProgress): the progress
 * indicator shown over a page while its image loads (the app uses DefaultPercentProgress).
 */
package net.mikaelzero.mojito.interfaces;

import android.content.Context;
import android.view.View;

public interface IProgress {

    /** The indicator's view, added centred over the page; hidden once the image is shown. */
    View getProgressView(Context context);

    void onStart(int position);

    void onProgress(int position, int progress);

    void onFailed(int position);
}
