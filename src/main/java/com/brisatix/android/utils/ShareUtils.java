/*
 * Shares content from the app in several ways: web links through the Umeng share SDK, mini-program
 * cards and images straight to WeChat through IndexApplication.api, launches of WeChat mini
 * programs, and bitmaps through the Android share chooser. The WeChat card and image methods first
 * load a picture with Glide. They build and send the request only inside onResourceReady, so the
 * send happens later on the main thread and is skipped when the image never loads. shareImg writes
 * the bitmap to a file with saveBitmap and exposes it to other apps through a FileProvider Uri. No
 * state is kept between calls.
 */
package com.brisatix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.brisatix.android.application.IndexApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享工具类
 */

public class ShareUtils {

    /**
     * 网页分享
     */
    public static void shareWeb(final Activity activity, String url, String title, String content,
                                String thumb, int ic_launcher, SHARE_MEDIA circle) {
        // thumb is an image URL; when it is empty or null, the resource id ic_launcher is used as
        // the thumbnail instead. circle picks the target platform.
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        UMImage umImage;
        if (TextUtils.isEmpty(thumb)) {
            umImage = new UMImage(activity, ic_launcher);
        } else {
            umImage = new UMImage(activity, thumb);
        }
        web.setThumb(umImage);  //缩略图

        // Only onError does anything visible, a failure toast; it is posted through runOnUiThread
        // so it shows whatever thread the SDK calls back on. The start, success and cancel
        // callbacks do nothing.
        new ShareAction(activity).setPlatform(circle)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(final SHARE_MEDIA share_media) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }

                        });
                    }

                    @Override
                    public void onError(final SHARE_MEDIA share_media, Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA share_media) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }).share();
    }

    /**
     * 商品小程序分享
     * <p>
     * userName : 小程序原始id
     * product_name : 商品名
     * product_price : 商品价格
     * product_path : 低版本微信打开的网页地址
     * id : 商品id
     * url : 商品图
     */
    public static void sendMiniApps(@NonNull Context context, String userName, String product_name,
                                    String product_price, String product_path,
                                    String id, String url) {
        // Swaps the size numbers and the format text, e.g. ".../900x1200.webp" becomes
        // ".../800x640.png". Only a whole 900 or 1200 is a size: the digits inside a longer number,
        // such as an id or a time in the file name, stay. A null url throws.
        url = url.replaceAll("(?<!\\d)900(?!\\d)", "800").replaceAll("(?<!\\d)1200(?!\\d)", "640").replace("webp", "png");
        // webpageUrl is the page used where the mini program cannot open, per the method notes.
        // userName names the mini program and path opens its detail page; for example, id 42 gives
        // /pages/detail/index?id=42.
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = product_path;
        miniProgramObject.userName = userName;
        miniProgramObject.withShareTicket = true;
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObject.path = "/pages/detail/index?id=" + id;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        // The title is "name - price" only when the name is non-empty, so "Bag" and "99" give "Bag
        // - 99"; the description is the price alone, set only when it is non-empty.
        if (!TextUtils.isEmpty(product_name)) {
            msg.title = product_name + " - " + product_price;
        }
        if (!TextUtils.isEmpty(product_price)) {
            msg.description = product_price;
        }
        // The Glide drawable becomes the card thumbnail; msg is captured by the callback, so the
        // request is built only once the image arrives.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                msg.setThumbImage(ImageUtils.drawableToBitmap(resource));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction is the current time in milliseconds, a per-request tag; scene
                // WXSceneSession sends the card to a chat rather than to Moments.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // 调用api接口，发送数据到微信
                IndexApplication.api.sendReq(req);
            }
        });
    }

    /**
     * 打开微信小程序
     * <p>
     * serial_number : 小程序原始id
     */
    public static void openMiniApp(String serial_number, String path) {

        // Opens the released build of the mini program named by serial_number at the given path.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = serial_number; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        IndexApplication.api.sendReq(req);
    }

    /**
     * 相册分享
     * <p>
     * userName : 小程序原始id
     * album_title : 相册名
     * type_title : 描述
     * path : 低版本微信打开的网页地址
     * id : 当前相册id
     * url : 相册图片
     */
    public static void sendMiniAlbumApps(@NonNull Context context, String userName, String album_title,
                                         String type_title, String path,
                                         String id, String url) {
        // Same card as sendMiniApps, but the thumbnail URL is used as given and the path has no
        // leading slash: id 7 gives albumspages/share/index?id=7.
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = path;
        miniProgramObject.userName = userName;
        miniProgramObject.withShareTicket = true;
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObject.path = "albumspages/share/index?id=" + id + "";
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        // The title is "album - type" only when album_title is non-empty; the description is
        // type_title alone.
        if (!TextUtils.isEmpty(album_title)) {
            msg.title = album_title + " - " + type_title;
        }
        if (!TextUtils.isEmpty(type_title)) {
            msg.description = type_title;
        }

        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                msg.setThumbImage(ImageUtils.drawableToBitmap(resource));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                IndexApplication.api.sendReq(req);
            }


        });
    }

    /**
     * 专区分享
     * <p>
     * userName : 小程序原始id
     * album_title : 专区名
     * type_title : 描述
     * path : 低版本微信打开的网页地址
     * id : 跳转标记
     * url : 图片
     */
    public static void sendMiniSubApps(@NonNull Context context, String userName, String album_title,
                                       String type_title, String path,
                                       String id, String url) throws UnsupportedEncodingException {
        // Plain substring replacements of every occurrence, so ".../300x400.webp" becomes
        // ".../800x640.png"; a null url throws NullPointerException.
        url = url.replace("300", "800").replace("400", "640").replace("webp", "png");
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = path;
        miniProgramObject.userName = userName;
        miniProgramObject.withShareTicket = true;
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        // id is URL-encoded as UTF-8 before going into the query, so "a=1&b=2" becomes
        // a%3D1%26b%3D2 and its own & and = do not split the mini-program query.
        miniProgramObject.path = "productlistpages/index?app_filter_param=" + URLEncoder.encode(id, "UTF-8");
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        // The title here is album_title alone, without type_title.
        if (!TextUtils.isEmpty(album_title)) {
            msg.title = album_title;
        }
        if (!TextUtils.isEmpty(type_title)) {
            msg.description = type_title;
        }

        // Sent to a chat once the thumbnail loads, like the other card methods.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                msg.setThumbImage(ImageUtils.drawableToBitmap(resource));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                IndexApplication.api.sendReq(req);
            }
        });
    }

    /**
     * Launches the released detail page of one fixed mini program; for example, id 15 opens
     * pages/detail/detail?id=15. Unlike openMiniApp, the mini program id is not a parameter.
     */
    public static void OpenMiniApps(int id) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";     // 填小程序原始id

        req.path = "pages/detail/detail?id=" + id + "";

        /**
         * 可选打开 开发版，体验版和正式版 type
         * MINIPTOGRAM_TYPE_RELEASE  正式版
         * MINIPTOGRAM_TYPE_TEST     开发版
         * MINIPTOGRAM_TYPE_PREVIEW  体验版
         */
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        IndexApplication.api.sendReq(req);
    }

    /**
     * 通过微信分享图片到微信朋友圈
     *
     * @param context
     * @param imageUrl
     */
    public static void shareIMGToCircle(final Context context, String imageUrl) {

        Glide.with(context).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                // The whole loaded image, not a thumbnail, becomes the WXImageObject that is sent
                // to Moments through WXSceneTimeline.
                WXImageObject wxImageObject = new WXImageObject(ImageUtils.drawableToBitmap(resource));

                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = wxImageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction is the same fixed text on every call, unlike the time-based tags the
                // card methods use.
                req.transaction = "2ccm";
                req.message = mediaMessage;
                //分享到朋友圈：SendMessageToWX.Req.WXSceneTimeline,微信好友：SendMessageToWX.Req.WXSceneSession,收藏：
                // SendMessageToWX.Req.WXSceneFavorite
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                IndexApplication.api.sendReq(req);
            }
        });
    }

    /**
     * Shares a bitmap through the system chooser. If saving fails, a failure toast is shown instead.
     */
    public static void shareImg(Context context, Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // 设置分享图片
        Uri uri = saveBitmap(bitmap, "img.jpg");
        // A null Uri means saveBitmap failed, so the share stops with a toast before any chooser
        // opens.
        if (uri == null) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Other apps read the saved file through the app's FileProvider, as Android 7 and later
        // refuse to hand them a file:// Uri.
        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        // The read grant on the intent lets the app picked in the chooser open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // createChooser shows the system picker each time, even when a default share app is set.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Writes the bitmap to a renji folder under the external storage root and returns its file
     * Uri, or null when an IOException occurs. The name gets .jpg appended, so "img.jpg" becomes
     * renji/img.jpg.jpg, and each call writes over that same file.
     */
    private static Uri saveBitmap(Bitmap bitmap, String name) {
        try {
            String local = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/renji/" + name + ".jpg";
            File file = new File(local);
            // The parent folder is created on first use, then the empty file; an existing file is
            // simply written over.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            // Written as PNG; Bitmap.compress ignores the quality value for PNG, a lossless
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
