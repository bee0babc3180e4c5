package ws.rebus.tat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared helper over bases2.db: book(tat, rus), whose words Base.upd2 copies, and
 * dictionaryt2r(word, definition, cop), whose cop 1 and 2 rows Base.upd adds.
 */
public class Base2 extends AssetBase {
    public static SQLiteDatabase db;
    public static Base2 bs;

    public static Base2 getBase(Context co) {
        if (bs == null) bs = new Base2(co);
        return bs;
    }

    private Base2(Context co) {
        super(co, "bases2.db");
    }
}
