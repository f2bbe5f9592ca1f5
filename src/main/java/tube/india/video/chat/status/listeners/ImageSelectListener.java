package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.models.ImageItem;

/**
 * Callback for a single chosen ImageItem.
 */
public interface ImageSelectListener {

    void onImageSelected(ImageItem image);
}
