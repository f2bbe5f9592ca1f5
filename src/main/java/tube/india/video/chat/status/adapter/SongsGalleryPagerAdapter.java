package tube.india.video.chat.status.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.fragments.LocalVideosFragment;
import tube.india.video.chat.status.fragments.SavedClipsFragment;

/**
 * Has a fixed count of two pages. Position 0 is saved clips and every other position is the
 * gallery, and getItem and getPageTitle must agree on this.
 */
public class SongsGalleryPagerAdapter extends FragmentPagerAdapter {
    Context context;
    public SongsGalleryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position==0){
            return new SavedClipsFragment();
        }
        return new LocalVideosFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0){
            // Reads MyApplication.strings, so the application must be created first.
            return MyApplication.strings.getString("songclips");
        }
        return MyApplication.strings.getString("gallery");
    }

    @Override
    public int getCount() {
        return 2;
    }
}
