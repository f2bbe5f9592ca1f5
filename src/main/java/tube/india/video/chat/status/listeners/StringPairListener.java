package tube.india.video.chat.status.listeners;

public interface StringPairListener {
    /**
     * Delivers two strings at once; callers must keep the order gender first, then category.
     */
    void onPairResult(String gender, String category);
}
