/*
 * Shows a user's uploaded videos in a grid, or an empty-state view with a button to
 * Upload_Activity when there are none. onCreateView builds a fresh adapter and grid each time and
 * requests the first page from VideoListService. EndlessScrollListener asks for the next page as
 * the grid nears its end, using the page and cursor that the last response stored. onVideosLoaded
 * keeps those two fields current and switches the container between the grid and the empty view.
 */
package tube.india.video.chat.status.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tube.india.video.chat.status.Activities.Upload_Activity;
import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.storage.UserPrefs;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;

/**
 * Lists the videos of the user whose id comes from userPrefs, in a two-column grid. Pages
 * arrive through the onVideosLoaded callback, and each page is appended to the existing list.
 */
public class VideoListFragment extends Fragment implements ChatEventListener {

    VideoAdapter adapter;
    RecyclerView videoList;
    FrameLayout container;
    View emptyView;
    VideoListService loader;
    EndlessScrollListener scrollListener;
    /**
     * page and cursor are copied from the latest response's nextPage and lastVideo and sent
     * unchanged with the next request; they start as 1 and empty.
     */
    int itemCount, page = 1;
    String cursor = "";
    UserPrefs userPrefs = new UserPrefs();
    AppCompatTextView emptyMessage,uploadButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        this.container = (FrameLayout) view.findViewById(R.id.recyclerViewContainer);
        // Inflated without a parent so it can be added to the container later, and only when there
        // are no videos.
        emptyView = inflater.inflate(R.layout.empty_video_fragment_layout, null, false);
        emptyMessage = (AppCompatTextView) emptyView.findViewById(R.id.messageText);
        emptyMessage.setText(MyApplication.strings.getString("messageProfile"));
        uploadButton = (AppCompatTextView) emptyView.findViewById(R.id.makeVideosButton);
        uploadButton.setText(MyApplication.strings.getString("make_videos"));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Upload_Activity.class));
            }
        });
        loader = new VideoListService(this);
        // The first page is requested before the list is wired up. Its result arrives in
        // onVideosLoaded. Each view's adapter starts empty, so this is always page 1.
        page = 1;
        cursor = "";
        loader.fetchVideosByUser(userPrefs.getId(), page, cursor);
        // Two columns; the same manager drives both the grid and the scroll listener, so paging
        // follows the grid's scroll position.
        GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 2);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's own page count is used only as a zero check. The request itself
                // uses the fragment's page and cursor fields, which onVideosLoaded advances after
                // each response.
                if (page != 0) {
                    loader.fetchVideosByUser(userPrefs.getId(), VideoListFragment.this.page, cursor);
                }
            }
        };
        videoList = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new VideoAdapter(getActivity(), false, false, 0, 0);
        videoList.setLayoutManager(layoutManager);
        videoList.addOnScrollListener(scrollListener);
        videoList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onVideosLoaded(VideoPage videoPage) {

        // The response's nextPage and lastVideo become the arguments of the next onLoadMore
        // request.
        this.page = videoPage.nextPage;
        this.cursor = videoPage.lastVideo;
        adapter.addVideos(videoPage.videos);
        adapter.notifyDataSetChanged();
        itemCount = adapter.getItemCount();
        // The check uses the total item count, not this page alone: a first page of 0 videos shows
        // emptyView, while an empty later page after 10 videos keeps the grid.
        if (adapter.getItemCount() <= 0) {
            videoList.setVisibility(View.GONE);
            // Only one of the two shows at a time: no videos hide the grid and add emptyView to
            // the container, and any video shows the grid and takes emptyView out again.
            container.addView(emptyView);
        } else {
            videoList.setVisibility(View.VISIBLE);
            container.removeView(emptyView);
        }
    }

    /**
     * The remaining ChatEventListener callbacks are empty; this fragment only handles video pages.
     */
    @Override
    public void onCommentsLoaded(CommentPage commentPage) {

    }

    @Override
    public void onCommentPosted() {

    }

    @Override
    public void onVideoLoaded(VideoDetails videoItem) {

    }

    @Override
    public void onVideoShared(boolean isShared) {

    }

    @Override
    public void onLikeChanged(boolean isLiked) {

    }

}
