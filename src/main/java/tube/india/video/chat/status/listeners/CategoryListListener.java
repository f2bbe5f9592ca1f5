/*
 * Callback that receives the list of categories once they are loaded.
 */
package tube.india.video.chat.status.listeners;

import java.util.ArrayList;

import tube.india.video.chat.status.models.CategoryItem;

public interface CategoryListListener {
    void onCategoriesLoaded(ArrayList<CategoryItem> categories);
}
