package com.brisatix.android.custom;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的小红书样式。选择器目前不向样式要任何东西。
 */
public class RedBookPresenter implements IPickerPresenter {
}
