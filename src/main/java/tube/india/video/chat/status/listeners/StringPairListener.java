package tube.india.video.chat.status.listeners;

public interface StringPairListener {
    /**
     * Delivers a saved download: its path first, then its file name.
     */
    void onFileDownloaded(String filePath, String fileName);
}
