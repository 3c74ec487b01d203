// Stand-in for the PullToRefresh library (PullToRefreshListView): a ListView with pull-to-refresh.
// The pull header and footer are the list's own first header and last footer view, so item
// positions count one header before the app's own headers. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView>
{
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The list takes the XML attributes (divider, selector...) under an id of its own. */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer)
    {
        getRefreshableView().addHeaderView(header, null, false);
        getRefreshableView().addFooterView(footer, null, false);
    }
}
