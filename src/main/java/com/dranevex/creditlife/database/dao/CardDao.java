package com.dranevex.creditlife.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dranevex.creditlife.database.CreditLifeProvider;

/**
 * The local card table.
 */
public class CardDao {

    /**
     * @return the number of cards deleted
     */
    public static int deleteAll(ContentResolver cr) {
        // Removes every card row. The provider turns the null selection into "1", so the returned
        // count is real.
        return cr.delete(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), null, null);
    }

    /**
     * Marks the card with this id as new (not yet seen) or not.
     */
    public static int updateNewCard(ContentResolver cr, long cardId, boolean isNewCard) {
        ContentValues values = new ContentValues();
        values.put("is_new", isNewCard ? 1 : 0);
        // Returns the number of rows changed: 0 when no card has this id.
        return cr.update(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), values,
                CreditLifeProvider.COLUMN_ID + "=?", new String[]{String.valueOf(cardId)});
    }

    /**
     * @return the number of cards deleted
     */
    public static int deleteCards(ContentResolver cr, Long[] cardIds) {
        // Builds "_id IN (?,?,?)" for three ids. The ids are bound as arguments, not written into
        // the SQL.
        StringBuilder where = new StringBuilder(CreditLifeProvider.COLUMN_ID + " IN (");
        String[] args = new String[cardIds.length];
        for (int i = 0; i < cardIds.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(cardIds[i]);
        }
        return cr.delete(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), where.append(')').toString(), args);
    }
}
