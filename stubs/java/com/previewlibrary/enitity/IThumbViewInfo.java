// Stand-in for ZoomPreviewPicture's IThumbViewInfo: the item interface of the image preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
