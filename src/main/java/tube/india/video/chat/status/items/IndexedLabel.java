package tube.india.video.chat.status.items;

public class IndexedLabel {

    public String label;
    public int index;

    /**
     * The icon comes first, unlike the field declaration order.
     */
    public IndexedLabel(int iconRes, String label) {
        this.index = iconRes;
        this.label = label;
    }
}
