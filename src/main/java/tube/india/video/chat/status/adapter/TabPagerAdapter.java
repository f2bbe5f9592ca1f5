/*
 * Supplies a ViewPager's fragments and tab titles from two parallel lists, filled in order by
 * addFragment.
 */
package tube.india.video.chat.status.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order is insertion order, and nothing removes entries.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    /**
     * Returns the fragment at this position, in the order it was added.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Both lists are appended together, so the title at each index labels the fragment at that
     * same index.
     */
    public void addFragment(Fragment fragment,String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
