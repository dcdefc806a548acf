// Stand-in for YImagePicker: opens the system image picker and hands the chosen images (copied to local files) to the listener.
package com.ypx.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ImagePicker {

    /**
     * The presenter is ignored here; YImagePicker uses it to load thumbnails and to show the tips
     * and screens of its own picker.
     */
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder();
    }

    /** Options the system picker has no use for (columns, preview, original...) are accepted only. */
    public static class MultiPickerBuilder {
        private int maxCount = 9;
        private Set<MimeType> mimeTypes = MimeType.ofImage();
        private final Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);

        public MultiPickerBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public MultiPickerBuilder filterMimeTypes(MimeType... types) {
            filterMimeTypes.addAll(Arrays.asList(types));
            return this;
        }

        public MultiPickerBuilder setColumnCount(int count) { return this; }
        public MultiPickerBuilder showCamera(boolean show) { return this; }
        public MultiPickerBuilder setPreview(boolean preview) { return this; }
        public MultiPickerBuilder setVideoSinglePick(boolean single) { return this; }
        public MultiPickerBuilder setSinglePickWithAutoComplete(boolean auto) { return this; }
        public MultiPickerBuilder setOriginal(boolean original) { return this; }
        public MultiPickerBuilder setDefaultOriginal(boolean original) { return this; }
        public MultiPickerBuilder setSelectMode(int mode) { return this; }
        public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> list) { return this; }
        public MultiPickerBuilder setShieldList(ArrayList<ImageItem> list) { return this; }

        public void pick(Activity activity, OnImagePickCompleteListener2 listener) {
            List<String> allowed = new ArrayList<>();
            for (MimeType type : mimeTypes) {
                if (!filterMimeTypes.contains(type)) {
                    allowed.add(type.getMimeTypeName());
                }
            }
            PickFragment fragment = new PickFragment();
            fragment.maxCount = maxCount;
            fragment.allowed = allowed;
            fragment.listener = listener;
            activity.getFragmentManager().beginTransaction().add(fragment, "ImagePicker").commitAllowingStateLoss();
        }
    }

    /** Headless fragment that starts the system picker and receives its result. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 0x7a01;
        int maxCount;
        List<String> allowed;
        OnImagePickCompleteListener2 listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Re-created by the system after the pick was lost: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, allowed.toArray(new String[0]));
            // maxCount only turns multiple selection on or off, and extra picks are dropped later
            // in list order, whereas YImagePicker's own grid stops the user at the limit.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            final OnImagePickCompleteListener2 l = listener;
            if (resultCode != Activity.RESULT_OK || data == null) {
                l.onPickFailed(PickerError.CANCEL);
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            final Context context = getActivity().getApplicationContext();
            final Handler main = new Handler(Looper.getMainLooper());
            final int max = maxCount;
            final List<String> types = allowed;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ImageItem> items = new ArrayList<>();
                    for (Uri uri : uris) {
                        if (items.size() >= max) {
                            break;
                        }
                        String type = context.getContentResolver().getType(uri);
                        if (type != null && !types.contains(type)) {
                            continue;
                        }
                        String path = copyToCache(context, uri, items.size());
                        if (path != null) {
                            items.add(new ImageItem(path));
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (items.isEmpty()) {
                                l.onPickFailed(PickerError.MEDIA_NOT_FOUND);
                            } else {
                                l.onImagePickComplete(items);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /** Copies a picked image into the app's cache and returns the file path, or null on failure. */
    static String copyToCache(Context context, Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "imagepicker");
        dir.mkdirs();
        String type = context.getContentResolver().getType(uri);
        String ext = type != null && type.startsWith("image/") ? type.substring(6) : "jpg";
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "." + ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
