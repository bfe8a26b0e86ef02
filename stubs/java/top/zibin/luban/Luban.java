// Stand-in for the Luban library, which is not served: compresses images on a background thread.
// Each input (file path or Uri) is decoded with BitmapFactory, scaled so its long side is at most
// 1280 px and written as JPEG quality 60 into the target directory. Inputs of at most ignoreBy KB
// or refused by the filter are passed through (a Uri is copied into the target directory).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> inputs = new ArrayList<>();
        /**
         * Starts at 0, so unless ignoreBy is called only empty inputs skip compression; Luban
         * itself defaults to 100 KB.
         */
        private int ignoreKb;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(Uri uri) {
            inputs.add(uri);
            return this;
        }

        public <T> Builder load(List<T> list) {
            inputs.addAll(list);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            filter = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener l) {
            listener = l;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            listener.onStart();
            new Thread(() -> {
                for (int i = 0; i < inputs.size(); i++) {
                    try {
                        File out = compress(inputs.get(i), i);
                        main.post(() -> listener.onSuccess(out));
                    } catch (Exception e) {
                        main.post(() -> listener.onError(e));
                    }
                }
            }, "luban").start();
        }

        private File compress(Object input, int index) throws IOException {
            Uri uri = input instanceof Uri ? (Uri) input : null;
            String path = uri != null ? uri.getPath() : input == null ? "" : input.toString();
            byte[] data;
            try (InputStream in = uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(path)) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                data = buf.toByteArray();
            }
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            dir.mkdirs();
            File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
            boolean pass = data.length <= ignoreKb * 1024L || (filter != null && !filter.apply(path));
            if (pass && uri == null) {
                return new File(path);
            }
            Bitmap bitmap = null;
            if (!pass) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                opts.inSampleSize = 1;
                // Halves until the long side is at most 1280: 4000x3000 gives 4 and a 1000x750
                // result. Luban instead picks the sample size from ranges of the long side and the
                // aspect ratio, which gives 2 for that image.
                while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
                // EXIF orientation is not applied here, while Luban rotates JPEGs to match it.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if (bitmap == null) {
                    throw new IOException("not an image: " + path);
                }
            }
            try (FileOutputStream os = new FileOutputStream(out)) {
                if (bitmap == null) {
                    os.write(data);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    bitmap.recycle();
                }
            }
            return out;
        }
    }
}
