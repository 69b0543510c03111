/*
 * with() makes a builder holding the application context, and load, ignoreBy, filter and
 * setCompressListener fill it. launch then starts one thread per loaded file. Each thread runs
 * compress and posts either the resulting file or the error to the main looper. Files at or under
 * the size limit, or refused by the predicate, come back unchanged, and callbacks for several
 * files can arrive in any order.
 */
package com.solnevo.money.duit.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's image compression: each loaded image larger than ignoreBy KB that the filter accepts
 * is decoded at a power-of-two sample size that brings its long side to at most 1280 px and
 * written as a JPEG (quality 60) into the cache dir. The work runs on a background thread.
 */
public class Luban {
    private final Context context;
    private final List<File> files = new ArrayList<>();
    /**
     * Threshold in KB, default 100; compress turns it into bytes before comparing.
     */
    private int ignoreSize = 100;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private Luban(Context context) {
        // Keeping the application context means the worker threads never hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreSize = sizeKb;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Call after the setters, since each thread reads the fields while it runs. onStart fires once
     * per file on the calling thread, before that file's thread starts.
     */
    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        for (File file : files) {
            if (listener != null) listener.onStart();
            new Thread(() -> {
                try {
                    File result = compress(file);
                    main.post(() -> { if (listener != null) listener.onSuccess(result); });
                } catch (Throwable e) {
                    main.post(() -> { if (listener != null) listener.onError(e); });
                }
            }).start();
        }
    }

    private File compress(File file) throws IOException {
        // The 1024L makes the product long, so a large KB value cannot overflow int: 100 KB is
        // 102400 bytes, and a file of exactly 102400 bytes is returned as is.
        if (file.length() <= ignoreSize * 1024L || (predicate != null && !predicate.apply(file.getAbsolutePath()))) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side divided by it is at most 1280, using integer
        // division: for 4000×3000, 4000 and 2000 are too big, 1000 fits, so inSampleSize becomes
        // 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        // The name starts with a timestamp and the original name, and createTempFile adds a unique
        // part, so parallel threads never write the same file.
        File out = File.createTempFile(System.currentTimeMillis() + "_" + file.getName(), ".jpg", dir);
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        }
        // Recycling after the stream is closed frees the pixel memory without waiting for garbage
        // collection.
        bitmap.recycle();
        return out;
    }
}
