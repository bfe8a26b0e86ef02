// Stand-in for the EasyPhotos library, which is not served: picks an image with the system
// gallery or takes one with the system camera (through EasyPhotosActivity) and returns it as an
// ArrayList<Photo> under RESULT_PHOTOS to the caller's onActivityResult.
package com.huantansheng.easyphotos;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /** The system gallery draws its own thumbnails, so the engine and camera entry are not used. */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder createCamera(FragmentActivity activity) {
        return new AlbumBuilder(activity, true);
    }
}
