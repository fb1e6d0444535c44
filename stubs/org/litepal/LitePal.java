/*
 * Stand-in for LitePal (org.litepal:core), which is not served: the members the app calls
 * (initialize, where(...).order(...).find/count), over Android's SQLite. The database name and
 * the mapped classes come from assets/litepal.xml. Values are always bound as parameters.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.Store;

public class LitePal {

    /** Opens (or re-opens, as on an app restart) the database named in assets/litepal.xml. */
    public static void initialize(Context context) {
        Store.open(context);
    }

    /** conditions[0] is the where clause with "?" placeholders, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }
}
