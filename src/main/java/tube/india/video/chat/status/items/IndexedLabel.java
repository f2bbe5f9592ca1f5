package tube.india.video.chat.status.items;

public class IndexedLabel {

    public String label;
    public int index;

    /**
     * Index comes first, unlike the field declaration order.
     */
    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
