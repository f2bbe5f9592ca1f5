/*
 * Lists the user's liked videos in a two-column grid, loading them page by page through
 * VideoListService. The first request goes out while the view is built. Each reply reaches
 * onVideosLoaded, which saves the next page number and the last video as the cursor, then appends
 * the videos to the adapter. Scrolling near the end asks for the next page with those saved
 * values. The other ChatEventListener callbacks have empty bodies and do nothing here.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;

public class FriendsGridFragment extends Fragment implements ChatEventListener {

    RecyclerView recyclerView;
    EndlessScrollListener scrollListener;
    VideoAdapter adapter;
    VideoListService fetcher;
    /**
     * page and cursor hold where the next request resumes. Only onVideosLoaded advances them, and
     * onCreateView resets them.
     */
    int page = 1;
    String cursor = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        fetcher = new VideoListService(this);
        // Each view's adapter starts empty, so its first request uses page 1 and an empty cursor.
        page = 1;
        cursor = "";
        fetcher.fetchLikedVideos(page, cursor);
        GridLayoutManager manager = new GridLayoutManager(container.getContext(), 2);
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // The listener's page argument only decides whether to ask. The request itself
                // sends this fragment's saved page and cursor.
                if(page !=0) {
                    fetcher.fetchLikedVideos(FriendsGridFragment.this.page, FriendsGridFragment.this.cursor);
                }
            }
        };
        adapter = new VideoAdapter(getActivity(), false, true, 65, 65);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onCommentPosted() {

    }

    @Override
    public void onCommentsLoaded(CommentPage commentPage) {

    }

    @Override
    public void onVideoLoaded(VideoDetails videoItem) {

    }

    @Override
    public void onVideosLoaded(VideoPage videoPage) {
        page = videoPage.nextPage;
        cursor = videoPage.lastVideo;
        // Videos are appended, not replaced, so each page extends the grid below the ones already
        // shown.
        adapter.addVideos(videoPage.videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeChanged(boolean isLiked) {

    }

    @Override
    public void onVideoShared(boolean isShared) {

    }
}
