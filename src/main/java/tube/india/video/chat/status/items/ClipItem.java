/*
 * Holds a clip's display name and file path, as public fields and through getters.
 */
package tube.india.video.chat.status.items;

public class ClipItem {

    public String name;
    public String path;

    public ClipItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
