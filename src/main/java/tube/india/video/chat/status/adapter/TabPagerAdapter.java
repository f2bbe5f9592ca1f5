package tube.india.video.chat.status.adapter;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles live in two parallel lists. addFragment appends to both, so index i in one
 * matches index i in the other.
 */
public class TabPagerAdapter extends s {

    private final List<i> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(n fragmentManager){
        super(fragmentManager);
    }

    /**
     * Returns the fragment at index i, in the order it was added.
     */
    @Override
    public i a(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(i fragment,String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
