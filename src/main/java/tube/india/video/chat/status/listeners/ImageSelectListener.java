package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.models.ImageItem;

/**
 * Callback for an uploaded photo, as one ImageItem.
 */
public interface ImageSelectListener {

    void onPhotoUploaded(ImageItem image);
}
