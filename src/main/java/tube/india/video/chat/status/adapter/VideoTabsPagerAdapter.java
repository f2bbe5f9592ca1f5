/*
 * Supplies a fixed two-page tab pager. Position 0 is the video list titled "video", and any other
 * position is the friends grid titled "liked_video".
 */
package tube.india.video.chat.status.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.fragments.FriendsGridFragment;
import tube.india.video.chat.status.fragments.VideoListFragment;

public class VideoTabsPagerAdapter extends FragmentPagerAdapter {
    public VideoTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem and getPageTitle both test for position 0, so the page and its title stay
        // paired.
        if (position==0){
            return new VideoListFragment();
        }
        return new FriendsGridFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0){
            return MyApplication.strings.getString("video");
        }
        return MyApplication.strings.getString("liked_video");
    }

    @Override
    public int getCount() {
        return 2;
    }
}
