package tube.india.video.chat.status.listeners;

import tube.india.video.chat.status.model.MediaCatalog;

/**
 * Callback for the loaded asset lists; the argument is a MediaCatalog from the model package, not
 * the models package.
 */
public interface UserSelectListener {

    void onAssetsLoaded(MediaCatalog assets);
}
