/*
 * Lists sticker images from the paths given to setImagePaths in a horizontal row. Each tap becomes
 * a new StickerView on the host EditVideoActivity's stickersContainer. The tap builds the view and
 * its listener first, then loads the full bitmap through Glide. The view is added to the
 * container, already in edit mode, only once the bitmap arrives. Deleting a sticker removes just
 * that view from the container.
 */
package tube.india.video.chat.status.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.EditVideoActivity;
import tube.india.video.chat.status.CustomViews.StickerView;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.viewholder.EffectHolder;

public class StickersFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Public and replaced wholesale by setImagePaths. The adapter reads it on every bind and
     * count, so direct changes to it show only after a notify.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    StickerAdapter adapter = new StickerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Stores the caller's list, not a copy, and redraws the row. This works before the view exists
     * because the adapter is built along with the fragment.
     */
    public void setImagePaths(ArrayList<String> filePaths) {
        this.imagePaths = filePaths;
        adapter.notifyDataSetChanged();
    }

    class StickerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);
        }

        public EffectHolder createStickerHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_card, container, false);
            return new EffectHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerHolder((EffectHolder) holder, position);
        }

        public void bindStickerHolder(final EffectHolder holder, final int position) {

            RequestOptions requestOptions = new RequestOptions();
            // The thumbnail loads at the holder image's current size, with a progress placeholder
            // shown meanwhile.
            requestOptions.override(holder.image.getWidth(), holder.image.getHeight());
            requestOptions.placeholder(R.drawable.ic_progress_image);

            Glide.with(holder.image.getContext())
                    .load(imagePaths.get(position))
                    .apply(requestOptions)
                    .into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new sticker is made on every tap, so tapping the same item again adds
                    // another copy. The activity is kept, as this fragment may be gone from it by
                    // the time the bitmap arrives or the sticker is deleted.
                    final EditVideoActivity activity = (EditVideoActivity) getActivity();
                    final StickerView stickerView = new StickerView(getActivity());
                    // onDelete removes exactly this sticker from the container, and onEdit puts
                    // the given sticker into edit mode. onSelect has no effect.
                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            activity.stickersContainer.removeView(stickerView);
                        }

                        @Override
                        public void onEdit(StickerView view) {
                            view.setInEdit(true);
                        }

                        @Override
                        public void onSelect(StickerView view) {


                        }
                    });

                    // The request is tied to the activity through Glide.with. Only onResourceReady
                    // adds the sticker, so if no bitmap arrives, nothing is added.
                    Glide
                            .with(getActivity())
                            .asBitmap()
                            .load(imagePaths.get(position))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // The bitmap and edit mode are set before addView, so the
                                    // sticker first appears with its image and selected for
                                    // editing.
                                    stickerView.setBitmap(bitmap);
                                    stickerView.setInEdit(true);
                                    activity.stickersContainer.addView(stickerView);
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }
}
