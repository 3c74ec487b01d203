// Stand-in for the PullToRefresh library (PullToRefreshGridView): a GridView with pull-to-refresh.
// Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView>
{
    public PullToRefreshGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** The grid takes the XML attributes (numColumns, spacing...) under an id of its own. */
    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(View.generateViewId());
        return gridView;
    }
}
