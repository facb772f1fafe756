/*
 * Serves a list of views as pager pages, each view being its own page key, so isViewFromObject
 * compares by identity.
 */
package app.util2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    public List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }


    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view at this position, so the list must not change while pages are shown.
        container.removeView(views.get(position));
    }


    /**
     * A null list gives zero pages.
     */
    public int getCount() {
        if (views != null)
            return views.size();
        return 0;
    }


    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }


    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
