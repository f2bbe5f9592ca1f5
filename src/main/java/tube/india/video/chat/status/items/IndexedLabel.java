package tube.india.video.chat.status.items;

public class IndexedLabel {

    public String label;
    public int iconRes;

    /**
     * The icon comes first, unlike the field declaration order.
     */
    public IndexedLabel(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
