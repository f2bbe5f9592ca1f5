/*
 * Lists videos for one tag: onCreate takes the tag id and display query from the intent, titles
 * the toolbar with the query and asks VideoListService for the first page. Pages arrive through
 * onVideosLoaded, which appends them to a two-column staggered grid and stores the returned page
 * and cursor. An endless-scroll listener sends those values back with each further request until
 * page becomes 0.
 */
package tube.india.video.chat.status.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;

public class VideoSearchActivity extends AppCompatActivity implements ChatEventListener {
	Toolbar toolbar;
	/**
	 * Tag id from the "id_to_search" extra; it is what fetchVideosByTag receives, while
	 * searchQuery is only shown as the title.
	 */
	String searchId;
	String searchQuery;
	VideoListService videoService;
	RecyclerView recyclerView;
	VideoAdapter videoAdapter;
	EndlessScrollListener scrollListener;
	/**
	 * page and cursor start at 1 and empty, then follow each VideoPage received in onVideosLoaded.
	 */
	int page = 1;
	String cursor = "";
	String filter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_search_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		searchId = getIntent().getStringExtra("id_to_search");
		searchQuery = getIntent().getStringExtra("Search_Query");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(searchQuery);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
		videoService = new VideoListService(this);
		videoService.fetchVideosByTag(searchId, page, cursor);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// Each load-more request reuses the stored page and cursor rather than the listener's own
		// page count.
		scrollListener = new EndlessScrollListener(gridLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// A page of 0 from the last VideoPage stops further requests, so scrolling past
				// the end sends nothing.
				if (VideoSearchActivity.this.page == 0)
					return;
				videoService.fetchVideosByTag(searchId, VideoSearchActivity.this.page, cursor);
				return;
			}
		};
		videoAdapter = new VideoAdapter(this, true, true, 80, 80);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.setAdapter(videoAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onVideosLoaded(VideoPage videoPage) {
		// The next onLoadMore sends exactly these two values.
		page = videoPage.nextPage;
		cursor = videoPage.lastVideo;
		videoAdapter.addVideos(videoPage.videos);
		videoAdapter.notifyDataSetChanged();
	}

	/**
	 * The other ChatEventListener callbacks are not used by this screen and do nothing.
	 */
	@Override
	public void onLikeChanged(boolean isLiked) {

	}

	@Override
	public void onCommentsLoaded(CommentPage commentPage) {

	}

	@Override
	public void onVideoLoaded(VideoDetails video) {

	}

	@Override
	public void onCommentPosted() {

	}

	@Override
	public void onVideoShared(boolean isShared) {

	}
}
