// Stand-in for the PickMediaLib library (not served by any registry): the picker's answer.
package com.quexin.pickmedialib;

import java.util.List;

public class PickerMediaResutl {
    private final int requestCode;
    private final List<MediaModel> resultData;

    public PickerMediaResutl(int requestCode, List<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    public List<MediaModel> getResultData() {
        return resultData;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
