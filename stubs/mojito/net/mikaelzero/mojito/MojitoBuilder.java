/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito): the builder Mojito.with(context)
 * returns. Written from the app's calls (GalleryActivity.kt, RecycleBinActivity.kt): urls, position,
 * views, autoLoadTarget, setProgressLoader, setOnMojitoListener, start.
 */
package net.mikaelzero.mojito;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.mikaelzero.mojito.interfaces.IProgress;
import net.mikaelzero.mojito.interfaces.OnMojitoListener;
import net.mikaelzero.mojito.loader.InstanceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MojitoBuilder {

    final Context context;
    final List<String> urls = new ArrayList<>();
    int position;
    RecyclerView sourceRecyclerView;
    int sourceImageViewId;
    View sourceView;
    boolean autoLoadTarget = true;
    InstanceLoader<IProgress> progressLoader;
    OnMojitoListener listener;

    MojitoBuilder(Context context) {
        this.context = context;
    }

    /** The images to show: file paths or URLs, in paging order. */
    public MojitoBuilder urls(List<String> urls) {
        this.urls.clear();
        if (urls != null) this.urls.addAll(urls);
        return this;
    }

    /** A single image. */
    public MojitoBuilder urls(String url) {
        return urls(url == null ? Collections.<String>emptyList() : Collections.singletonList(url));
    }

    /** The page shown first. */
    public MojitoBuilder position(int position) {
        this.position = position;
        return this;
    }

    /** The list the images come from and the id of the image view in its items (kept for reference). */
    public MojitoBuilder views(RecyclerView recyclerView, int imageViewId) {
        this.sourceRecyclerView = recyclerView;
        this.sourceImageViewId = imageViewId;
        return this;
    }

    /** The view the single image comes from (kept for reference). */
    public MojitoBuilder views(View view) {
        this.sourceView = view;
        return this;
    }

    /** Whether the viewer scrolls the source list to the page shown when it closes. */
    public MojitoBuilder autoLoadTarget(boolean autoLoadTarget) {
        this.autoLoadTarget = autoLoadTarget;
        return this;
    }

    /** Makes one progress indicator per page. */
    public MojitoBuilder setProgressLoader(InstanceLoader<IProgress> loader) {
        this.progressLoader = loader;
        return this;
    }

    /** Gets the taps and long presses on the images. */
    public MojitoBuilder setOnMojitoListener(OnMojitoListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the viewer; nothing happens when there is no image. */
    public void start() {
        if (urls.isEmpty()) return;
        if (position < 0 || position >= urls.size()) position = 0;
        new MojitoDialog(this).show();
    }
}
