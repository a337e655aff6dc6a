// Stand-in for PictureSelector 2.x (not the real library): the option chain; forResult opens the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 1;
    private int selectionMode = PictureConfig.MULTIPLE;
    // Options the system picker cannot honour are only kept.
    private int theme, minSelectNum, imageSpanCount, glideWidth, glideHeight, minimumCompressSize;
    private int videoMaxSecond, videoMinSecond, videoQuality, recordVideoSecond;
    private boolean previewImage, previewVideo, enablePreviewAudio, isCamera, isZoomAnim, enableCrop;
    private boolean compress, synOrAsy, isGif, freeStyleCropEnabled;
    private String compressSavePath;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int theme) { this.theme = theme; return this; }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) { this.maxSelectNum = maxSelectNum; return this; }

    public PictureSelectionModel minSelectNum(int minSelectNum) { this.minSelectNum = minSelectNum; return this; }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) { this.imageSpanCount = imageSpanCount; return this; }

    public PictureSelectionModel selectionMode(int selectionMode) { this.selectionMode = selectionMode; return this; }

    public PictureSelectionModel previewImage(boolean previewImage) { this.previewImage = previewImage; return this; }

    public PictureSelectionModel previewVideo(boolean previewVideo) { this.previewVideo = previewVideo; return this; }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) { this.enablePreviewAudio = enablePreviewAudio; return this; }

    public PictureSelectionModel isCamera(boolean isCamera) { this.isCamera = isCamera; return this; }

    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) { this.isZoomAnim = isZoomAnim; return this; }

    public PictureSelectionModel enableCrop(boolean enableCrop) { this.enableCrop = enableCrop; return this; }

    public PictureSelectionModel compress(boolean compress) { this.compress = compress; return this; }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) { this.synOrAsy = synOrAsy; return this; }

    public PictureSelectionModel compressSavePath(String compressSavePath) { this.compressSavePath = compressSavePath; return this; }

    public PictureSelectionModel glideOverride(int width, int height) { glideWidth = width; glideHeight = height; return this; }

    public PictureSelectionModel isGif(boolean isGif) { this.isGif = isGif; return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) { this.freeStyleCropEnabled = freeStyleCropEnabled; return this; }

    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) { this.minimumCompressSize = minimumCompressSize; return this; }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) { this.videoMaxSecond = videoMaxSecond; return this; }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) { this.videoMinSecond = videoMinSecond; return this; }

    public PictureSelectionModel videoQuality(int videoQuality) { this.videoQuality = videoQuality; return this; }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) { this.recordVideoSecond = recordVideoSecond; return this; }

    /**
     * Opens the system picker; the answer comes to the activity's onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        // Unlike PictureSelector, whose forResult opens the library's own gallery screen, this
        // stub sends ACTION_GET_CONTENT to the system picker. That screen applies theme, crop,
        // compression, preview and the video limits; here only the mime type, maxSelectNum and
        // selectionMode have any effect.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : mimeType == PictureMimeType.ofVideo() ? "video/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The library enforces the selection limits, but this stub does not: a multiple pick lets
        // the system picker return any number of files, and minSelectNum is never checked.
        if (maxSelectNum > 1 && selectionMode == PictureConfig.MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
