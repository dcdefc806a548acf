// Stand-in for YImagePicker's PickerError: why a pick ended without images.
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL,
    MEDIA_NOT_FOUND
}
