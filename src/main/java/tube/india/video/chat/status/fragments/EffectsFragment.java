/*
 * Shows a horizontal row of frame thumbnails from the paths passed to setEffects. On a tap, it
 * puts the chosen frame over the video in the host EditVideoActivity. A choice writes two fields
 * on the activity: frameImage shows the image, and frameSource records its path, or "NO_FRAME"
 * when the first item is tapped. Thumbnails and the full frame both load asynchronously through
 * Glide.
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

public class EffectsFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<String> effects = new ArrayList<>();
    EffectAdapter adapter = new EffectAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then refreshes the row. The adapter
     * exists from construction, so this can be called before or after onCreateView.
     */
    public void setEffects(ArrayList<String> filePaths) {
        this.effects = filePaths;
        adapter.notifyDataSetChanged();
    }

    public class EffectAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEffectHolder(parent, viewType);
        }

        public EffectHolder createEffectHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_card, container, false);
            return new EffectHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEffectHolder((EffectHolder) holder, position);
        }

        public void bindEffectHolder(final EffectHolder holder, final int position) {

            RequestOptions requestOptions = new RequestOptions();
            // The thumbnail is sized to the holder image's current width and height, and shows
            // ic_progress_image until loading finishes.
            requestOptions.override(holder.image.getWidth(), holder.image.getHeight());
            requestOptions.placeholder(R.drawable.ic_progress_image);

            Glide.with(holder.image.getContext())
                    .load(effects.get(position))
                    .apply(requestOptions)
                    .into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is the no-frame entry. Its thumbnail is still drawn from
                    // effects.get(0), but tapping it sets frameSource to "NO_FRAME" and clears
                    // frameImage to transparent. Any other position loads that path into
                    // frameImage at frameImage's current size and records the path in frameSource.
                    if (position != 0) {
                        RequestOptions frameOptions = new RequestOptions();
                        frameOptions.override(((EditVideoActivity) getActivity()).frameImage.getWidth(), ((EditVideoActivity) getActivity()).frameImage.getHeight());

                        Glide.with(holder.image.getContext())
                                .asDrawable()
                                .apply(frameOptions)
                                .load(effects.get(position))
                                .into(((EditVideoActivity) getActivity()).frameImage);

                        ((EditVideoActivity) getActivity()).frameSource = effects.get(position);
                    } else {
                        ((EditVideoActivity) getActivity()).frameSource = "NO_FRAME";
                        ((EditVideoActivity) getActivity()).frameImage.setImageResource(android.R.color.transparent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }
    }
}
