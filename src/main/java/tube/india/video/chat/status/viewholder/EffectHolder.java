/*
 * RecyclerView holder for a single effect, keeping only the image view found under the effectImage
 * id.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import tube.india.video.chat.status.R;

public class EffectHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public EffectHolder(View itemView) {
        super(itemView);
        image=(ImageView)itemView.findViewById(R.id.effectImage);
    }
}
