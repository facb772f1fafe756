/*
 * Stand-in for the support library's FragmentTabHost, which the served support-v4 r7 jar does not
 * hold. A small working tab host: each tab names a Fragment class, and selecting a tab swaps an
 * instance of that class into the container given to setup(). Only what DeviceDeploy calls is here.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<String> tags = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Bundle> args = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private Fragment current;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        // A listener set later replaces this one and stops the fragment swaps; the support class
        // keeps its own and forwards changes.
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle bundle) {
        tabSpec.setContent(tag -> new View(context));
        tags.add(tabSpec.getTag());
        classes.add(clss);
        args.add(bundle);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        int index = tags.indexOf(tabId);
        if (index < 0 || manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        Fragment next = manager.findFragmentByTag(tabId);
        if (current != null && current != next) {
            ft.detach(current);
        }
        if (next == null) {
            next = Fragment.instantiate(context, classes.get(index).getName(), args.get(index));
            ft.add(containerId, next, tabId);
        } else {
            ft.attach(next);
        }
        current = next;
        ft.commit();
        manager.executePendingTransactions();
    }
}
