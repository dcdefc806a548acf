// Stand-in for TakePhoto: picks from the system gallery (or a camera snapshot), corrects rotation, compresses to the size limit, answers with a TResult.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.uitl.ImageRotateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhoto {

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private static final int REQUEST_PICK = 0x7b01;
    private static final int REQUEST_CAPTURE = 0x7b02;

    private final Activity activity;
    private final TakeResultListener listener;
    private TakePhotoOptions options;
    private CompressConfig compressConfig;
    private Uri captureUri;
    private int limit = 1;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    /** showCompressDialog is accepted only; compression runs in the background without a dialog. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    /** Camera stand-in: the system camera's snapshot (its "data" bitmap) is saved to outPutUri's file. */
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    public void onPickMultiple(int limit) {
        this.limit = limit;
        // The library opens its own album picker capped at limit, but this stub opens the system
        // picker, which can return any number of images; copyPicked then keeps only the first
        // limit of them.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "没有可用的相册或相机");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.takeCancel();
            return;
        }
        final boolean capture = requestCode == REQUEST_CAPTURE;
        final Context context = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TImage> images = new ArrayList<>();
                String error = null;
                try {
                    List<String> paths = capture ? saveCapture(data) : copyPicked(context, data);
                    for (int i = 0; i < paths.size(); i++) {
                        TImage image = new TImage(paths.get(i));
                        if (options != null && options.isCorrectImage()) {
                            ImageRotateUtil.of().correctImage(context, Uri.fromFile(new File(paths.get(i))));
                        }
                        if (compressConfig != null) {
                            image.setCompressPath(compress(context, paths.get(i), i));
                        }
                        images.add(image);
                    }
                    if (images.isEmpty()) {
                        error = "没有选择图片";
                    }
                } catch (Exception e) {
                    error = "图片处理失败：" + e.getMessage();
                }
                final String msg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            listener.takeSuccess(new TResult(images));
                        } else {
                            listener.takeFail(new TResult(images), msg);
                        }
                    }
                });
            }
        }).start();
    }

    private List<String> saveCapture(Intent data) throws Exception {
        List<String> paths = new ArrayList<>();
        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap != null && captureUri != null) {
            File file = new File(captureUri.getPath());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private List<String> copyPicked(Context context, Intent data) throws Exception {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        for (int i = 0; i < uris.size() && paths.size() < limit; i++) {
            Uri uri = uris.get(i);
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Lowers JPEG quality until the file is within the size limit; a file already within it is its own compressed copy. */
    private String compress(Context context, String path, int index) throws Exception {
        if (new File(path).length() <= compressConfig.getMaxSize()) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        File file = new File(dir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getAbsolutePath();
    }
}
