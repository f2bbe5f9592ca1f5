/*
 * Shows comments in a RecyclerView with banner-ad rows mixed in. getItemCount returns adCount +
 * commentCount, and getItemViewType marks every fourth row and the last row as ads.
 * onBindViewHolder turns a comment row's position into a list index by subtracting the ad rows
 * above it. addComment and addComments recompute both counts, and all of these depend on the same
 * adInterval.
 */
package tube.india.video.chat.status.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.models.Opinion;
import tube.india.video.chat.status.viewholder.BannerAdHolder;
import tube.india.video.chat.status.viewholder.CommentHolder;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * addComment puts entries at the front and addComments puts them at the end.
     */
    ArrayList<Opinion> comments = new ArrayList<>();
    private final int VIEW_TYPE_COMMENT = 2;
    private final int VIEW_TYPE_AD = 1;
    public int commentCount = 0;
    int adCount = 0;
    /**
     * A row is an ad when its position is a non-zero multiple of this value. If it changes, the
     * index formula and the adCount formula change with it.
     */
    int adInterval = 4;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COMMENT:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_layout, parent, false);
                return new CommentHolder(commentView);
            default:
                View bannerAd = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_layout, parent, false);
                return new BannerAdHolder(bannerAd);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // A new AdRequest is built on every bind, so each rebind loads a fresh ad.
        if (viewType == VIEW_TYPE_AD){
            AdRequest adRequest = new AdRequest.Builder().build();
            ((BannerAdHolder)holder).bannerAd.loadAd(adRequest);
        }else {
            // Position 9 has ad rows 4 and 8 above it, so it maps to 9 - 9 / 4 = 7.
            int index = position - (position / adInterval); // this ensures that ads are not included when indexing
            CommentHolder commentHolder = (CommentHolder)holder;
            commentHolder.name.setText(comments.get(index).fullName);
            commentHolder.text.setText(comments.get(index).opinion);
            // The stored timestamp is multiplied by 1000 to get milliseconds. The long literal
            // makes the product a long.
            commentHolder.time.setText(timeAgo(comments.get(index).timestamp * 1000L));
            RequestOptions profileImageOptions = new RequestOptions();
            profileImageOptions.placeholder(R.drawable.ic_profile_placeholder);
            profileImageOptions.error(R.drawable.ic_profile_placeholder);
            Glide.with(holder.itemView.getContext()).load(comments.get(index).imageUrl).apply(profileImageOptions).into(commentHolder.profileImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is checked first, so it is an ad even when its position is not a multiple
        // of adInterval.
        if (position == (adCount+commentCount)-1) {
            return VIEW_TYPE_AD;
        } else if (position!=0 && position%adInterval==0){
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_COMMENT;
        }
    }

    @Override
    public int getItemCount() {
        return adCount + commentCount;
    }

    public void addComment(Opinion opinion) {
        // Inserting at index 0 makes the new comment appear in row 0.
        comments.add(0,opinion);
        commentCount = comments.size();
        // An ad follows every 3 comments after the first 4: 10 comments give 1 + 9 / 3 = 4 ads and
        // 14 rows, with ads at 4, 8, 12 and 13. 0 comments give a single ad row.
        adCount = 1 + (commentCount - 1) / (adInterval - 1);
        // notifyDataSetChanged rebinds every visible row, including the ad rows.
        notifyDataSetChanged();
    }
    public void addComments(ArrayList<Opinion> opinions) {
        comments.addAll(opinions);
        commentCount = comments.size();
        adCount = 1 + (commentCount - 1) / (adInterval - 1);
        notifyDataSetChanged();
    }

    /**
     * Picks the largest fitting unit. For example, 90,000 s elapsed gives 25 hours, which is not
     * under 24, and 1 day, so the result is "1d".
     */
    public String timeAgo(long timeMillis) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long elapsed = currentTime - timeMillis;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        long days = TimeUnit.MILLISECONDS.toDays(elapsed);
        // A month counts as 30 days and a year as 12 such months: 400 days gives 13 months and
        // "1y".
        long months = days / 30;
        long years = months / 12;
        String ago = "";

        if (seconds < 60) {
            ago = seconds + "s";
        } else if (minutes < 60) {
            ago = minutes + "m";
        } else if (hours < 24) {
            ago = hours + "h";
        } else if (days < 30) {
            ago = days + "d";
        } else if (months < 12) {
            ago = months + "mo";
        } else {
            ago = years + "y";
        }
        return ago;
    }
}
