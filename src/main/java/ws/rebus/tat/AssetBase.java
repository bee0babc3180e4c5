package ws.rebus.tat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper over a database that ships whole in assets under its own name, as Base does with
 * bases.db. Base2 and Base3 use it for the word sources that Base's upgrade reads.
 */
public abstract class AssetBase extends SQLiteOpenHelper {
    private final Context cox;
    private final String name;

    protected AssetBase(Context co, String name) {
        super(co, name, null, 1);
        cox = co;
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
    }

    /**
     * Copies the database from assets into the helper's folder the first time; later calls keep
     * the copy that is there.
     */
    public void createDataBase() throws IOException {
        File file = cox.getDatabasePath(name);
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        InputStream in = cox.getAssets().open(name);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }
}
