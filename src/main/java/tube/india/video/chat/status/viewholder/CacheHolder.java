/*
 * RecyclerView holder for a cache row: the constructor finds the heading, size and clear-button
 * text views once, so the adapter can fill them and attach a click to the button.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tube.india.video.chat.status.R;

public class CacheHolder extends RecyclerView.ViewHolder {
    public  AppCompatTextView heading;
    public AppCompatTextView size;
    public AppCompatTextView clearButton;
    public CacheHolder(View itemView) {
        super(itemView);
        heading=(AppCompatTextView)itemView.findViewById(R.id.cacheHeading);
        size=(AppCompatTextView)itemView.findViewById(R.id.cacheSize);
        clearButton=(AppCompatTextView)itemView.findViewById(R.id.clearCacheButton);

    }
}
