package ws.rebus.tat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared helper over bases3.db: book2(id_word, tat, rus), the words with sounds that Base.upd3
 * copies.
 */
public class Base3 extends AssetBase {
    public static SQLiteDatabase db;
    public static Base3 bs;

    public static Base3 getBase(Context co) {
        if (bs == null) bs = new Base3(co);
        return bs;
    }

    private Base3(Context co) {
        super(co, "bases3.db");
    }
}
