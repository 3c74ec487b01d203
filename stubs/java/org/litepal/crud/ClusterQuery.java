// Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery): a chained query built by
// DataSupport.where(...). Written from this app's calls.
package org.litepal.crud;

import java.util.List;

/**
 * Holds the conditions (SQL with "?" placeholders, then their arguments) and the order of a query.
 */
public class ClusterQuery
{
    private final String[] mConditions;
    private String mOrderBy;

    ClusterQuery(String[] conditions)
    {
        mConditions = conditions;
    }

    /**
     * Sets the ORDER BY clause, e.g. "time desc".
     */
    public ClusterQuery order(String column)
    {
        mOrderBy = column;
        return this;
    }

    /**
     * Runs the query on the table of the given model class.
     */
    public <T> List<T> find(Class<T> modelClass)
    {
        return DataSupport.query(modelClass, mConditions, mOrderBy);
    }
}
