/*
 * Shows a grid of video thumbnails drawn from the static list ChooseVideoActivity.videos. Each
 * image is loaded with Glide, and a tapped position is reported back through
 * ChooseVideoActivity.selectVideo. The adapter holds no data of its own, so its count and contents
 * follow that static list.
 */
package tube.india.video.chat.status.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import tube.india.video.chat.status.Activities.ChooseVideoActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.viewholder.VideoThumbnailHolder;

public class VideoThumbnailAdapter extends RecyclerView.Adapter {


    public VideoThumbnailAdapter(){
    }

    @Override
    public VideoThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumbnail_card,
                parent, false);
        return new VideoThumbnailHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoThumbnailHolder thumbnailHolder = (VideoThumbnailHolder) holder;
        new RequestOptions().
                override(thumbnailHolder.thumbnail.getMaxWidth(), thumbnailHolder.thumbnail.getMaxHeight());
        // Glide uses whatever getSubtitle returns for the item as the image source and decodes it
        // as a bitmap into the row's view.
        Glide.with(thumbnailHolder.itemView.getContext()).asBitmap().
                load(ChooseVideoActivity.videos.get(position).getSubtitle()).into(thumbnailHolder.thumbnail);
        thumbnailHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                ChooseVideoActivity.selectVideo(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ChooseVideoActivity.videos.size();
    }
}
