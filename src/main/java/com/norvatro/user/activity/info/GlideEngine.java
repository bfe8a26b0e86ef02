/*
 * Adapts the photo picker's image-engine interface to Glide through one lazily created instance,
 * and each method starts a Glide request bound to the given context. The three load methods return
 * at once and fill the view later, while getCacheBitmap waits on the request's future.
 */
package com.norvatro.user.activity.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The photo picker's image loader, backed by Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * synchronized, so two threads that call it first at the same moment still get one shared
     * instance.
     */
    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes the GIF as a still image, so it shows without animation.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).into(imageView);
    }

    /** Blocks until the picture is decoded, so it must not run on the main thread. */
    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // get throws when the load fails, and that exception passes straight to the caller.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
