/*
 * Shows videos from the "friends" feed in a two-column staggered grid, with a text view shown
 * instead when the list is empty. VideoListService delivers each page to onVideosLoaded. That
 * method stores the next page and the last video as the cursor, appends the videos, and then
 * switches between the grid and the empty view. An endless scroll listener requests further pages
 * from the stored position, and the filter field is passed along with every request. The other
 * ChatEventListener callbacks have empty bodies.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;

public class FriendsVideosFragment extends Fragment implements ChatEventListener {

    RecyclerView recyclerView;
    EndlessScrollListener scrollListener;
    VideoAdapter adapter;
    VideoListService fetcher;
    int page = 1;
    String cursor = "";
    /**
     * Never assigned here, so every fetch sends null as the filter argument.
     */
    String filter=null;
    AppCompatTextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.recycler_view_layout, container, false);
        fetcher = new VideoListService(this);
        // The first page goes out with page 1 and an empty cursor, before adapter is created.
        // onVideosLoaded uses adapter, so replies are expected only after this method returns.
        // A view made again starts from the first page too, as its new adapter is empty.
        page = 1;
        cursor = "";
        fetcher.fetchVideos("friends", page, cursor, filter);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // The listener's own page argument only gates the call. The request sends this
                // fragment's page and cursor, which onVideosLoaded advances.
                if(page !=0) {
                    fetcher.fetchVideos("friends", FriendsVideosFragment.this.page, FriendsVideosFragment.this.cursor, filter);
                }
            }
        };
        adapter = new VideoAdapter(getActivity(), true, true, 80, 80);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        // emptyView is set up here, but its visibility changes only in onVideosLoaded, once a
        // reply has arrived.
        emptyView = (AppCompatTextView) rootview.findViewById(R.id.empty_view);
        // The empty message is looked up by key in MyApplication.strings rather than taken from
        // Android resources.
        emptyView.setText(MyApplication.strings.getString("no_videos_available"));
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
        adapter.addVideos(videoPage.videos);
        adapter.notifyDataSetChanged();
        // Checked after the append, so the empty view shows only when no page so far has held any
        // video. For example, a first reply with zero videos gives a count of 0 and hides the
        // grid, while a later empty page leaves the earlier videos shown.
        if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikeChanged(boolean isLiked) {

    }

    @Override
    public void onVideoShared(boolean isShared) {

    }
}
