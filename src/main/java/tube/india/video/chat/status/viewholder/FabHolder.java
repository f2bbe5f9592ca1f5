/*
 * RecyclerView holder whose whole item view is the floating action button.
 */
package tube.india.video.chat.status.viewholder;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FabHolder extends RecyclerView.ViewHolder {
    public FloatingActionButton fab;
    public FabHolder(View itemView) {
        super(itemView);
        // No lookup: the item view itself is cast, so the row root must be a FloatingActionButton
        // or this throws.
        fab=(FloatingActionButton)itemView;
    }
}
