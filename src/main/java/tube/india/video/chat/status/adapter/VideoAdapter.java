/*
 * Builds video cards for a RecyclerView. bindHolder sets the thumbnail size, an optional avatar
 * with a name margin that depends on it, the uploader name, the view count, and a click that opens
 * VideoDetailActivity with that video's fields. videos only grows, through addVideos, which
 * appends and rebinds every row. The constructor fixes the layout flags and avatar size for the
 * adapter's lifetime.
 */
package tube.india.video.chat.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.VideoDetailActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.viewholder.VideoHolder;

public class VideoAdapter extends RecyclerView.Adapter {
    public ArrayList<VideoDetails> videos = new ArrayList<>();
    Context context;
    /**
     * The initial values of these four fields are always overwritten by the constructor.
     */
    boolean variableHeight = true;
    boolean showAvatar = true;
    int avatarHeight = 150;
    int avatarWidth = 150;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VideoAdapter(Context context, boolean variableHeight,boolean showAvatar,int avatarHeight,int avatarWidth) {
        this.context = context;
        this.variableHeight = variableHeight;
        this.showAvatar = showAvatar;
        this.avatarHeight = avatarHeight;
        this.avatarWidth = avatarWidth;
    }


    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_card, parent, false);
        return new VideoHolder(view);
    }

    public void bindHolder(VideoHolder holder, final int position) {
        if (variableHeight){
            // Rows 0, 3, 6 and so on get a 300dp thumbnail and the others 200dp. At density 2.0
            // these are 600 and 400 px.
            if (position % 3 ==0){
                // Resources.getSystem() gives the system's display metrics, not the activity's.
                int tallHeight = (int) (300 * Resources.getSystem().getDisplayMetrics().density);
                RequestOptions requestOption = new RequestOptions();
                // Glide decodes the image at 400 px wide by the row height, not at its full size.
                requestOption.override(400, tallHeight);
                Glide.with(context)
                        .load(videos.get(position).thumbnailUrl)
                        .apply(requestOption)
                        .into(holder.thumbnail);
                // The height is set on every bind because a recycled holder still carries the
                // previous row's height.
                holder.thumbnail.getLayoutParams().height = tallHeight;
                holder.thumbnail.requestLayout();
            }else {
                int shortHeight = (int) (200 * Resources.getSystem().getDisplayMetrics().density);
                RequestOptions requestOption = new RequestOptions();
                requestOption.override(400, shortHeight);
                Glide.with(context)
                        .load(videos.get(position).thumbnailUrl)
                        .apply(requestOption)
                        .into(holder.thumbnail);
                holder.thumbnail.getLayoutParams().height = shortHeight;
                holder.thumbnail.requestLayout();
            }
        }else {
            RequestOptions requestOption = new RequestOptions();
            requestOption.override(400, 200);
            Glide.with(context)
                    .load(videos.get(position).thumbnailUrl)
                    .apply(requestOption)
                    .into(holder.thumbnail);
            // Unlike the variable branch, 200 here is in pixels, not dp.
            holder.thumbnail.getLayoutParams().height = 200;
            holder.thumbnail.requestLayout();
        }

        if (showAvatar) {
            RequestOptions avatarOptions = new RequestOptions();
            avatarOptions.placeholder(R.drawable.ic_profile_placeholder);
            avatarOptions.error(R.drawable.ic_profile_placeholder);
            avatarOptions.override(avatarWidth, avatarHeight);
            Glide.with(context)
                    .load(videos.get(position).imageUrl)
                    .apply(avatarOptions)
                    .into(holder.profileImage);
            float dpValue = 50;
            // At density 3.0, 50dp is 150 px, so the name gets a 160 px left margin that clears
            // the avatar.
            int px = (int)(dpValue*Resources.getSystem().getDisplayMetrics().density);
            ((CoordinatorLayout.LayoutParams)holder.nameLayout.getLayoutParams()).setMargins(px+10,0,0,0);
        }else {
            // INVISIBLE keeps the avatar's layout space, and the name starts 10 px in.
            holder.profileImage.setVisibility(View.INVISIBLE);
            ((CoordinatorLayout.LayoutParams)holder.nameLayout.getLayoutParams()).setMargins(10,0,0,0);
        }
        holder.uploadedByName.setText(videos.get(position).userName);
        holder.seensCount.setText(String.valueOf(videos.get(position).seens));
        // The listener reads videos.get(position) at click time. This index still points to the
        // same video because addVideos only appends.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("userID",videos.get(position).userId);
                intent.putExtra("userName",videos.get(position).userName);
                intent.putExtra("userProfileImage",videos.get(position).imageUrl);
                intent.putExtra("seensCount",videos.get(position).seens);
                intent.putExtra("videoId",videos.get(position).id);
                intent.putExtra("videoUrl",videos.get(position).videoUrl);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * New videos go after the existing ones, then every row is rebound.
     */
    public void addVideos(ArrayList<VideoDetails> videoItems) {
        videos.addAll(videoItems);
        notifyDataSetChanged();
    }
}
