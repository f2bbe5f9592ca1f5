/*
 * RecyclerView holder for one clip row, holding its play button, name text and add button, all
 * found by id in the constructor.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import tube.india.video.chat.status.R;

public class ClipHolder extends RecyclerView.ViewHolder {
    public ImageButton playButton;
    public AppCompatTextView clipName;
    public AppCompatTextView addButton;
    public ClipHolder(View itemView) {
        super(itemView);
        // If the layout lacks an id, findViewById returns null and the field stays null.
        playButton=(ImageButton)itemView.findViewById(R.id.playClipButton);
        clipName=(AppCompatTextView) itemView.findViewById(R.id.clipName);
        addButton=(AppCompatTextView)itemView.findViewById(R.id.addClipButton);

    }
}
