/*
 * One shared instance, made on the first getInstance call, decodes asset images on a single
 * background thread and passes them back to the main thread. There they enter an LRU cache whose
 * size is counted in kilobytes. load either answers from the cache at once, or returns null and
 * queues a decode. The decoded image is cached, but it is set on the view only if the view's tag
 * still equals the requested path, so a view since retagged for another path keeps its newer
 * image. The cache and the views are only touched on the main thread.
 */
package com.BrireLio.bk1design;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Loads the app's asset images off the main thread and keeps them in a memory cache. */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single worker thread, so decodes run one at a time in the order they were requested.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private ImageLoader(Context context) {
        // An eighth of the memory the app may use, counted in kilobytes
        int memoryClassMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Example: a memory class of 128 MB gives 128 * 1024 / 8 = 16384 KB of bitmaps before the
        // least recently used entries are evicted.
        cache = new LruCache<String, BitmapDrawable>(memoryClassMb * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable image) {
                // Counts each entry in whole kilobytes, the unit of the cache's maximum; a bitmap
                // under 1 KB counts as 0.
                return image.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the image at the asset path at once when it is cached. Otherwise returns null,
     * loads it in the background, and then sets it on the request's view if the view's tag still
     * names the request's path.
     */
    public BitmapDrawable load(final String path, final ImageLoadRequest request) {
        // A miss queues a new decode even when the same path is already queued, so two quick
        // requests for it decode it twice.
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable image = decode(path, request);
                if (image == null) {
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(path, image);
                        // The view may have been given another path while the decode ran; only a
                        // matching tag lets this image through.
                        if (request.path.equals(request.view.getTag())) {
                            request.view.setImageDrawable(image);
                        }
                    }
                });
            }
        });
        return null;
    }

    private static BitmapDrawable decode(String path, ImageLoadRequest request) {
        try (InputStream in = request.view.getContext().getAssets().open(path)) {
            // The view's own context opens the asset, and the view's resources set the drawable's
            // density.
            return new BitmapDrawable(request.view.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset ends the task here: nothing is cached and the view
            // keeps what it had.
            e.printStackTrace();
            return null;
        }
    }
}
