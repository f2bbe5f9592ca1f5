/*
 * Shows the "recent" video feed in a two-column staggered grid under a row of language tabs. After
 * LanguageService returns the languages, onLanguagesLoaded builds the tabs and selects the one for
 * the app's language. Each tab selection empties the adapter, restarts paging from page 1 with an
 * empty cursor, and requests that language's videos. onVideosLoaded advances the saved page and
 * cursor, appends the videos, and shows either the grid or the empty view. The scroll listener
 * requests the following pages with the saved values.
 */
package tube.india.video.chat.status.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.LanguageService;
import tube.india.video.chat.status.Services.VideoListService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.adapter.VideoAdapter;
import tube.india.video.chat.status.models.LanguageItem;
import tube.india.video.chat.status.listeners.ChatEventListener;
import tube.india.video.chat.status.listeners.LanguageListListener;
import tube.india.video.chat.status.model.CommentPage;
import tube.india.video.chat.status.model.VideoDetails;
import tube.india.video.chat.status.model.VideoPage;
import tube.india.video.chat.status.scrolling.EndlessScrollListener;

public class RecentVideosFragment extends Fragment implements LanguageListListener, ChatEventListener {

    TabLayout tabLayout;
    RecyclerView recyclerView;
    EndlessScrollListener scrollListener;
    VideoAdapter adapter;
    VideoListService fetcher;
    LanguageService languageFetcher;
    ArrayList<LanguageItem> languages;
    int page = 1;
    String cursor = "";
    /**
     * Updated on each tab selection and sent with every fetch, including the requests made on
     * scroll.
     */
    String languageCode;
    AppCompatTextView emptyView;

    /**
     * The language code is read at construction. The first videos load when the tab of that
     * language is selected.
     */
    public RecentVideosFragment() {
        languageCode = MyApplication.strings.getSelectedLanguageCode();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.video_recycler_layout, container, false);
        // The empty view keeps the visibility set in its layout until a page of videos arrives.
        emptyView = (AppCompatTextView) rootview.findViewById(R.id.empty_view);
        emptyView.setText(MyApplication.strings.getString("no_videos_available"));
        fetcher = new VideoListService(this);
        languageFetcher = new LanguageService(this);
        // The tabs depend on this reply, and onTabSelected uses adapter, so the reply must arrive
        // after onCreateView has built the adapter.
        languageFetcher.loadLanguages();
        tabLayout = (TabLayout) rootview.findViewById(R.id.LanguageTabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Empties the adapter's list directly, so the new language's first page starts on
                // an empty grid.
                adapter.videos.clear();
                adapter.notifyDataSetChanged();
                // Tab position picks the language, since onLanguagesLoaded inserts tab n for
                // element n of languages.
                languageCode = languages.get(tab.getPosition()).code;
                page = 1;
                cursor = "";
                fetcher.fetchVideos("recent", page, cursor, languageCode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // There is no gate on the listener's page argument. A scroll near the end always
                // sends the saved page and cursor for the current language.
                fetcher.fetchVideos("recent", RecentVideosFragment.this.page, RecentVideosFragment.this.cursor, languageCode);
            }
        };
        adapter = new VideoAdapter(getActivity(), true, true, 80, 80);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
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
        Log.e("d", "" + videoPage.videos.size());
        // nextPage and lastVideo from the reply become the starting point of the next scroll
        // request.
        page = videoPage.nextPage;
        cursor = videoPage.lastVideo;
        adapter.addVideos(videoPage.videos);
        adapter.notifyDataSetChanged();
        // When this language has no videos so far, for example after a first reply with an empty
        // list, the grid is hidden and the empty text is shown. Any later non-empty page swaps
        // them back.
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

    @Override
    public void onStringsLoaded() {

    }

    @Override
    public void onLanguagesLoaded(ArrayList<LanguageItem> languages) {
        // Assigned before the loop, because the select call inside it triggers onTabSelected,
        // which reads this list.
        this.languages = languages;
        for (int n = 0; n < languages.size(); n++) {
            LanguageItem lan = languages.get(n);
            // Passing false keeps addTab from selecting the tab, so tabs are selected only by the
            // match below.
            tabLayout.addTab(tabLayout.newTab().setText(lan.language), n, false);
            // This is a substring test, not equality. If nothing matches, no tab is selected and
            // no videos load.
            if (lan.code.contains(MyApplication.strings.getSelectedLanguageCode())) {
                tabLayout.getTabAt(n).select();
            }
        }
    }
}
