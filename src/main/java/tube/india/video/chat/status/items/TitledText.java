/*
 * Holds a title and subtitle as public fields; the title is set by setter and read from the field.
 */
package tube.india.video.chat.status.items;

public class TitledText {

    public String title;
    public String subtitle;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
