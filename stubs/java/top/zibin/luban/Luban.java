// Stand-in for the Luban image compressor: hands each loaded file back unchanged as the "compressed" file (onStart, then onSuccess on the main thread).
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

public class Luban {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String path;
        private OnCompressListener listener;

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /** Files under this size (KB) stay as they are; here every file does. */
        public Builder ignoreBy(int size) {
            return this;
        }

        /** Paths the predicate refuses stay as they are; here every file does. */
        public Builder filter(CompressionPredicate predicate) {
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            if (listener == null) {
                return;
            }
            final String source = path;
            final OnCompressListener l = listener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onStart();
                    File file = source == null ? null : new File(source);
                    if (file == null || !file.exists()) {
                        l.onError(new FileNotFoundException(String.valueOf(source)));
                    } else {
                        l.onSuccess(file);
                    }
                }
            });
        }
    }
}
