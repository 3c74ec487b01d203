// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library.ILoadingLayout): the
// labels of the pull header/footer, reached through PullToRefreshBase.getLoadingLayoutProxy().
// Written from this app's calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout
{
    /** Text shown while pulling, before the release point. */
    void setPullLabel(CharSequence pullLabel);

    /** Text shown while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Second line, e.g. the time of the last update. */
    void setLastUpdatedLabel(CharSequence label);
}
