/*
 * A ViewPager whose swiping can be switched off entirely. It keeps a list of enabled page numbers
 * and a list of page-change listeners. Every listener added through addPageChangeListener receives
 * the events from one internal listener installed in the constructor. The enabled-page list is
 * only bookkeeping for callers, because touch handling looks at pagingEnabled alone.
 */
package net.welvaren.base.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;
    private List<Integer> enabledPages;
    private List<OnPageChangeListener> pageChangeListeners;

    public CustomViewPager(Context context)
    {
        super(context);
        this.pagingEnabled = true;
        this.enabledPages = new ArrayList<Integer>();
        this.pageChangeListeners = new ArrayList<OnPageChangeListener>();
        // The pager holds a single framework listener, and this one forwards each callback to
        // every registered listener in the order they were added.
        this.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                for(OnPageChangeListener listener : pageChangeListeners)
                {
                    listener.onPageSelected(page);
                }
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                for(OnPageChangeListener listener : pageChangeListeners)
                {
                    listener.onPageScrolled(page, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for(OnPageChangeListener listener : pageChangeListeners)
                {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void enablePage(int pageNumber)
    {
        if(!this.enabledPages.contains(pageNumber))
        {
            this.enabledPages.add(pageNumber);
        }
    }

    public void disablePage(int pageNumber)
    {
        if(this.enabledPages.contains(pageNumber))
        {
            // The cast to Object makes remove drop the value pageNumber, not the entry at that
            // index.
            this.enabledPages.remove((Object)pageNumber);
        }
    }

    public boolean isPageEnabled(int pageNumber)
    {
        return this.enabledPages.contains(pageNumber);
    }

    /**
     * Returns 0 when no page is enabled, the same result as when only page 0 is enabled.
     */
    public int getLastEnabledPage()
    {
        int last = 0;
        for(Integer pageNumber : this.enabledPages)
        {
            if(pageNumber > last)
            {
                last = pageNumber;
            }
        }

        return last;
    }

    /**
     * Adding a listener that is already registered has no effect, so it is never called twice per
     * event.
     */
    public void addPageChangeListener(OnPageChangeListener listener)
    {
        if(!this.pageChangeListeners.contains(listener))
        {
            this.pageChangeListeners.add(listener);
        }
    }

    public void removePageChangeListener(OnPageChangeListener listener)
    {
        if(this.pageChangeListeners.contains(listener))
        {
            this.pageChangeListeners.remove(listener);
        }
    }

    /**
     * When paging is disabled, both touch methods return false, so the pager neither consumes
     * touches nor intercepts them from its children.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(this.pagingEnabled)
        {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if(this.pagingEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}
