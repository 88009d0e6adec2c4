/*
 * Clears the local statement and trading tables through the provider. Each method passes a null
 * selection, which the provider turns into "1", and returns the number of rows removed.
 */
package com.dranevex.creditlife.database.dao;

import android.content.ContentResolver;

import com.dranevex.creditlife.database.CreditLifeProvider;

/**
 * The local statement and trading tables.
 */
public class RecordDao {

    public static int deleteStatements(ContentResolver cr) {
        return cr.delete(CreditLifeProvider.uri(CreditLifeProvider.TABLE_STATEMENT), null, null);
    }

    public static int deleteTradings(ContentResolver cr) {
        return cr.delete(CreditLifeProvider.uri(CreditLifeProvider.TABLE_TRADING), null, null);
    }
}
