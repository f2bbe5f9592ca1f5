/*
 * Shows effect cards, each with its key as text and its value loaded by Glide as the image.
 * Clicking the card at position 5 opens TrimVideoActivity for a result, taking the video path, Uri
 * and duration from the host. Every other card calls showEffectFragment with its position. Both
 * click paths cast activity to EditVideoActivity, so the host must be one.
 */
package tube.india.video.chat.status.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.Activities.TrimVideoActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.items.KeyValue;
import tube.india.video.chat.status.viewholder.EffectGroupHolder;

public class EffectAdapter extends RecyclerView.Adapter{
    /**
     * The constructor replaces this list with the caller's reference.
     */
    ArrayList<KeyValue> effects = new ArrayList<>();
    Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EffectGroupHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EffectAdapter(Activity activity, ArrayList<KeyValue> effects) {
        this.effects =  effects;
        this.activity =  activity;
    }


    public EffectGroupHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_card_layout, parent, false);
        return new EffectGroupHolder(view);
    }

    /**
     * position is final because the anonymous click listeners capture it.
     */
    public void bindHolder(EffectGroupHolder holder, final int position) {
        holder.groupName.setText(effects.get(position).getKey());
        Glide.with(holder.image.getContext())
                .load(effects.get(position).getValue())
                .into(holder.image);
        // Only position 5 opens the trimmer. The other positions pick an effect inside the editor.
        if (position==5){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity , TrimVideoActivity.class);
                    intent.putExtra("videoPath", ((EditVideoActivity)activity).videoPath);
                    intent.putExtra("videoUri", ((EditVideoActivity)activity).videoUri);
                    // maxDuration is the current duration of the editor's player.
                    intent.putExtra("maxDuration", ((EditVideoActivity)activity).videoPlayer.getDuration());
                    // Request code 456 is what EditVideoActivity's result handling receives when
                    // the trimmer returns.
                    activity.startActivityForResult(intent, 456);
                }
            });
        }else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditVideoActivity)activity).showEffectFragment(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
