/*
 * RecyclerView holder with only a thumbnail image, looked up under the same id VideoHolder uses
 * for its thumbnail.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import tube.india.video.chat.status.R;

public class VideoThumbnailHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public VideoThumbnailHolder(View itemView) {
        super(itemView);
        thumbnail=itemView.findViewById(R.id.videoThumbnailCardView);
    }
}
