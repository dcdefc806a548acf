// Stand-in for YImagePicker's IPickerPresenter: the app's picker presenters (custom.WeChatPresenter / RedBookPresenter) implement it; the system picker used here asks nothing of them.
package com.ypx.imagepicker.presenter;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
}
