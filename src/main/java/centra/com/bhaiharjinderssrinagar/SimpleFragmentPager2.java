/*
 * Supplies the main screen's tab pages: position 0 gets a new LiveKirtanFragment, any other
 * position a new VideoFragment, with page titles from string resources.
 */
package centra.com.bhaiharjinderssrinagar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The main screen's two pages: the live kirtan list, then the videos.
 */
public class SimpleFragmentPager2 extends FragmentPagerAdapter {
    private final Context context;

    public SimpleFragmentPager2(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns 2, so only positions 0 and 1 reach here.
        return position == 0 ? new LiveKirtanFragment() : new VideoFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The context is kept only to resolve these title resources.
        return context.getString(position == 0 ? R.string.tab_live_kirtan : R.string.tab_videos);
    }
}
