/*
 * RecyclerView holder for an effect group row, keeping its image and group name views.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import tube.india.video.chat.status.R;

public class EffectGroupHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public AppCompatTextView groupName;
    public EffectGroupHolder(View itemView) {
        super(itemView);
        // This is the same image id that EffectHolder looks up.
        image=(ImageView)itemView.findViewById(R.id.effectImage);
        groupName=(AppCompatTextView)itemView.findViewById(R.id.effectGroupName);
    }
}
