/*
 * RecyclerView holder for a banner ad row, keeping the AdView found by id so the adapter can load
 * an ad into it.
 */
package tube.india.video.chat.status.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;

import tube.india.video.chat.status.R;

public class BannerAdHolder extends RecyclerView.ViewHolder {
    public AdView bannerAd;
    public BannerAdHolder(View itemView) {
        super(itemView);
        bannerAd=(AdView) itemView.findViewById(R.id.adViewBanner);
    }
}
