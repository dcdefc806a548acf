package com.brisatix.android.custom;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的微信样式（发帖时多选图片用）。选择器目前不向样式要任何东西。
 */
public class WeChatPresenter implements IPickerPresenter {
}
