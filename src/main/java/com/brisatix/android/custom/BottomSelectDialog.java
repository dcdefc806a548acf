package com.brisatix.android.custom;

/**
 * 选尺码等底部弹框的基类，与 BottomDialog 相同：子类给出布局并在 bindView() 里绑定，show(FragmentManager) 显示。
 */
public abstract class BottomSelectDialog extends BottomDialog {
}
