/*
 * RecyclerView holder for one tag: a text view that serves as a button, looked up by id in the
 * constructor.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tube.india.video.chat.status.R;

public class TagHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView tagButton;
    public TagHolder(View itemView) {
        super(itemView);
        tagButton=(AppCompatTextView)itemView.findViewById(R.id.tagButton);
    }
}
