/*
 * Builds a fresh PictureParameterStyle for the picture selector library on each call. It sets a
 * white status bar, title bar and bottom bar with dark status-bar text, black title and button
 * text, and the app's own arrow and back icons, and leaves the numbered check and completed-count
 * styles off. Colors given as resource ids are resolved through the passed Context.
 */
package com.brisatix.android.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.brisatix.android.R;
import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureUtils {

    /**
     * @return 主题
     */

    public static PictureParameterStyle getPictureStyles(Context context) {

        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)字体样式(一般为黑色)
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ 相册带数字选择风格(不要和---->GIF图一起使用)
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");

        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.picture_icon_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.picture_icon_arrow_down;
        // 相册列表标题栏左侧返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.return_back;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(context, R.color.colorWhite);
        // 相册列表标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(context, R.color.colorBlack);
        // 列表返回文字颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(context, R.color.colorBlack);
        // 图片列表预览文字
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(context, R.color.colorBlack);
        // Text color of the done button in the list, black like the other texts.
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.colorBlack);
        // Background drawable for the numbered check mark used by the check-number style.
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_custom_white;
        return mPictureParameterStyle;

    }
}
