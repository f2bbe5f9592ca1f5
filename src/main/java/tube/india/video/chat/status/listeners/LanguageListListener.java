package tube.india.video.chat.status.listeners;

import java.util.ArrayList;

import tube.india.video.chat.status.models.LanguageItem;

/**
 * Callback pair for a language list load; onStringsLoaded takes no data.
 */
public interface LanguageListListener {
    void onStringsLoaded();
    /**
     * Receives the complete list in one call, not page by page.
     */
    void onLanguagesLoaded(ArrayList<LanguageItem> languages);
}
