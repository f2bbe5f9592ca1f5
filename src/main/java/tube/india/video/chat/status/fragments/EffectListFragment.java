/*
 * Shows a horizontal strip of effect thumbnails and applies the tapped effect to the hosting
 * EditVideoActivity. The parent supplies the list through setPaths, which swaps the paths field
 * and redraws. The inner adapter reads that field for both its item count and each card's image.
 * Tapping any card but the first loads that path as an animated GIF into the activity's themeImage
 * and records it in themeUrl; tapping the first card clears both. The fragment must be attached to
 * an EditVideoActivity, since every click casts getActivity() to it.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.viewholder.EffectHolder;

public class EffectListFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Starts empty, so the strip shows no cards until setPaths is called. The adapter always reads
     * this field, so a replaced list is picked up on the next redraw.
     */
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Created with the fragment rather than the view, so setPaths can notify it even before
     * onCreateView has run.
     */
    EffectAdapter adapter=new EffectAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        return rootview;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        adapter.notifyDataSetChanged();
    }

    public class EffectAdapter extends RecyclerView.Adapter<EffectHolder> {

        @Override
        public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_card, parent, false);
            return new EffectHolder(v);
        }

        @Override
        public void onBindViewHolder(final EffectHolder holder, final int position) {
            RequestOptions options = new RequestOptions();
            options.override(holder.image.getWidth(), holder.image.getHeight());
            options.placeholder(R.drawable.ic_progress_image);
            Glide.with(holder.image.getContext()).load(paths.get(position)).apply(options).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the first card removes the effect
                    if(position!=0){
                        RequestOptions effectOptions = new RequestOptions();
                        // The GIF is requested at the size of the activity's themeImage, so it
                        // matches the view it fills.
                        effectOptions.override(((EditVideoActivity) getActivity()).themeImage.getWidth(), ((EditVideoActivity) getActivity()).themeImage.getHeight());
                        Glide.with(holder.image.getContext()).asGif().apply(effectOptions).load(paths.get(position)).into(((EditVideoActivity) getActivity()).themeImage);
                        ((EditVideoActivity) getActivity()).themeUrl = paths.get(position);
                    }else{
                        ((EditVideoActivity) getActivity()).themeUrl = null;
                        ((EditVideoActivity) getActivity()).themeImage.setImageResource(android.R.color.transparent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

}
