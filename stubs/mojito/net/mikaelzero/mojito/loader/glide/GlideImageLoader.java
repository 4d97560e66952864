/*
 * Stand-in for Mojito's Glide loader module (net.mikaelzero.mojito.loader.glide.GlideImageLoader),
 * not served by any registry. Written from the app's call GlideImageLoader.with(context) (App.kt);
 * loads each page's image with Glide 4.
 */
package net.mikaelzero.mojito.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.mikaelzero.mojito.loader.ImageLoader;

public final class GlideImageLoader implements ImageLoader {

    private final Context appContext;

    private GlideImageLoader(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(ImageView target, String uri, final Callback callback) {
        Glide.with(target.getContext() != null ? target.getContext() : appContext)
                .load(uri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                @NonNull Target<Drawable> t, boolean isFirstResource) {
                        if (callback != null) callback.onFail(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> t, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (callback != null) callback.onSuccess();
                        return false;
                    }
                })
                .into(target);
    }
}
