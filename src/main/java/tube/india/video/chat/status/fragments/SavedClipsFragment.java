/*
 * Shows downloaded audio clips in a list that fills while downloads run one at a time. The
 * constructor asks AssetService for the catalog of the selected language. onAssetsLoaded takes its
 * audio paths and starts the first download, and each onFileDownloaded adds the finished clip and
 * starts the next one. Downloads run from the end of clipPaths toward its start, taking each path
 * off the list when its file arrives.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.AssetService;
import tube.india.video.chat.status.Services.AudioDownloadService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.AudioClipAdapter;
import tube.india.video.chat.status.listeners.StringPairListener;
import tube.india.video.chat.status.listeners.UserSelectListener;
import tube.india.video.chat.status.items.ClipItem;
import tube.india.video.chat.status.model.MediaCatalog;

public class SavedClipsFragment extends Fragment implements UserSelectListener, StringPairListener {

    RecyclerView clipList;
    /**
     * Outlives each adapter, so clips that arrive before a view exists, or before it is made
     * again, still show in it.
     */
    ArrayList<ClipItem> clips = new ArrayList<>();
    /**
     * This first adapter exists before any view does; onCreateView releases its player and puts a
     * new one bound to the activity in its place.
     */
    AudioClipAdapter adapter = new AudioClipAdapter(getActivity(), clips);
    ArrayList<String> clipPaths;
    AudioDownloadService clipLoader = new AudioDownloadService(this);
    AssetService clipFetcher = new AssetService(this);

    public SavedClipsFragment() {
        // Loading starts as soon as the fragment object is constructed, before any view exists.
        clipFetcher.loadAssets(MyApplication.strings.getSelectedLanguageCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        clipList = (RecyclerView) view.findViewById(R.id.recyclerView);
        clipList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The old adapter's player is released before the adapter is replaced, so only one player
        // stays open.
        adapter.releasePlayer();
        adapter = new AudioClipAdapter(getActivity(), clips);
        clipList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onFileDownloaded(String filePath, String fileName) {
        adapter.addClip(new ClipItem(fileName, filePath));
        adapter.notifyDataSetChanged();
        // Dropping the last path marks it done; for three paths the order is path 2, then 1, then
        // 0, and downloading stops when the list is empty.
        clipPaths.remove(clipPaths.size() - 1);
        if (clipPaths.size() > 0) {
            clipLoader.downloadAudio(clipPaths.get(clipPaths.size() - 1));
        }
    }

    @Override
    public void onAssetsLoaded(MediaCatalog assets) {
        clipPaths = assets.getAudios();
        clipLoader.downloadAudio(clipPaths.get(clipPaths.size() - 1));
    }

    @Override
    public void onDestroy() {
        // Releases the player of whichever adapter is current when the fragment is destroyed.
        adapter.releasePlayer();
        super.onDestroy();
    }
}
