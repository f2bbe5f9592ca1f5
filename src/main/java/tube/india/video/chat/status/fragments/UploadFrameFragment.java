/*
 * Lets the user choose a frame overlay inside Upload_Activity. Frame image paths arrive from
 * AssetService in onAssetsLoaded and appear as a horizontal strip of cards. Tapping a card loads
 * that frame into a full-size preview image over the activity's camera preview and stores it as
 * the activity's selectedFrame; tapping the first card clears it. onCreateView also places a
 * confirm button over the preview, and pressing it hides the button and puts a new
 * RecordingFragment in the activity's actions container. The fragment must be attached to an
 * Upload_Activity, since the view code casts getActivity() to it.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tube.india.video.chat.status.Activities.Upload_Activity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.AssetService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.items.ClipItem;
import tube.india.video.chat.status.listeners.UserSelectListener;
import tube.india.video.chat.status.model.MediaCatalog;
import tube.india.video.chat.status.viewholder.EffectHolder;

public class UploadFrameFragment extends Fragment implements UserSelectListener{

    FragmentTransaction transaction;
    RecyclerView recyclerView;
    /**
     * "NO_FRAME" marks that no frame is chosen. It is set again whenever the first card is tapped.
     */
    String selectedFrame = "NO_FRAME";
    /**
     * Created with the fragment, so onAssetsLoaded can notify it even if the reply arrives before
     * onCreateView.
     */
    FrameAdapter adapter = new FrameAdapter();
    ArrayList<String> frames = new ArrayList<>();
    ImageView preview;
    ImageButton confirmButton;

    /**
     * Assets are requested from the constructor with the current language code, before any view
     * exists. onAssetsLoaded touches only frames and the adapter, never views.
     */
    public UploadFrameFragment() {
        new AssetService(this).loadAssets(MyApplication.strings.getSelectedLanguageCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The button and the preview are built in code and added to the activity's
        // cameraPreviewLayout, not to this fragment's own layout.
        confirmButton = new ImageButton(getActivity());
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-right gravity pins the button to the corner of the preview area.
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        confirmButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once hidden, the button takes no more presses after the recording fragment takes
                // over, though it stays in the preview layout.
                confirmButton.setVisibility(View.INVISIBLE);
                ((Upload_Activity) getActivity()).recordingFragment = new RecordingFragment();
                transaction = ((Upload_Activity) getActivity()).fragmentManager.beginTransaction();
                transaction.replace(R.id.actionsContainer, ((Upload_Activity) getActivity()).recordingFragment);
                transaction.commit();
            }
        });
        // The preview is added to the layout before the button, so the button is drawn on top of
        // it.
        preview = new ImageView(getActivity());
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preview.setLayoutParams(previewParams);
        // FIT_XY stretches the frame to the preview's full size, ignoring its aspect ratio.
        preview.setScaleType(ImageView.ScaleType.FIT_XY);
        ((Upload_Activity) getActivity()).cameraPreviewLayout.addView(preview);
        ((Upload_Activity) getActivity()).cameraPreviewLayout.addView(confirmButton);
        return rootview;
    }

    @Override
    public void onAssetsLoaded(MediaCatalog assets) {
        // Replaces the list rather than appending to it, so a later reply resets the whole strip.
        frames = assets.getFrames();
        adapter.notifyDataSetChanged();
    }

    public class FrameAdapter extends RecyclerView.Adapter<EffectHolder> {

        @Override
        public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_card, parent, false);
            return new EffectHolder(v);
        }

        @Override
        public void onBindViewHolder(final EffectHolder holder, final int position) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_progress_image);
            Glide.with(holder.image.getContext()).load(frames.get(position)).apply(requestOptions).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the first card removes the frame
                    if(position!=0) {
                        // This field and the activity's ClipItem both hold the chosen path, and
                        // the ClipItem is labelled "frame".
                        selectedFrame = frames.get(position);
                        ((Upload_Activity) getActivity()).selectedFrame = new ClipItem("frame", selectedFrame);
                        RequestOptions frameOptions = new RequestOptions();
                        // The frame is requested at the camera preview layout's current size,
                        // matching the preview view that fills that layout.
                        frameOptions.override(((Upload_Activity) getActivity()).cameraPreviewLayout.getWidth(), ((Upload_Activity) getActivity()).cameraPreviewLayout.getHeight());
                        Glide.with(holder.image.getContext()).asDrawable().apply(frameOptions).load(selectedFrame).into(preview);
                    }else{
                        selectedFrame = "NO_FRAME";
                        ((Upload_Activity) getActivity()).selectedFrame = null;
                        // Together with the activity's selectedFrame set to null, the transparent
                        // image leaves no frame over the camera preview.
                        preview.setImageResource(android.R.color.transparent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }
    }

}
