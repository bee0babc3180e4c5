/*
 * Builds the bases.db of an older install under the app's database path, starts the app on it, and
 * checks what it holds at version 5. installed runs before start() so that the app finds the older
 * file when it opens its base. Each test checks the screens through opensEveryScreen, then counts
 * rows in book or book2, and the version-1 test calls upd() and counts again.
 */
package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UpgradeTest extends AppTest {

    /** Leaves the bases.db of an older install, with conf and book as that version had them. */
    private static void installed(int version, String confColumns) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("bases.db");
        // Creates the databases folder, which a fresh test environment may lack; without it
        // openOrCreateDatabase cannot create the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table conf (_id integer primary key, p1 integer, p2 integer, p3 integer, p4 integer,"
                + " oc integer, ws integer" + confColumns + ")");
        // Only p1 to ws get values, so the columns that confColumns adds keep their defaults, such
        // as learn 1 for version 4.
        old.execSQL("insert into conf (_id, p1, p2, p3, p4, oc, ws) values (1, 0, 1, 1, 0, 0, 0)");
        old.execSQL("create table book (_id integer primary key, tat varchar(100), rus varchar(100), ug integer default 0)");
        old.execSQL("insert into book (tat, rus, ug) values ('ипи', 'хлеб', 3), ('кош', 'птица', 0)");
        // Sets the schema version the app sees on opening; versions 1 and 4 lead to different
        // counts below.
        old.setVersion(version);
        old.close();
    }

    /** The main screen, the game and the settings open on the upgraded base. */
    private void opensEveryScreen(int tiles) {
        assertEquals(5, Base.db.getVersion());
        assertEquals(10, count("select count(*) from book2"));
        assertEquals(0, count("select count(*) from book3"));
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
        click(R.id.butt1);
        // The tile count is 4 for version 1 and 1 for version 4.
        assertEquals(tiles, ((LinearLayout) view(R.id.left)).getChildCount());
        key(KeyEvent.KEYCODE_BACK);
        click(R.id.ll1);
        assertEquals(1, ((Spinner) view(R.id.spin5)).getSelectedItemPosition());
    }

    @Test
    public void version1GetsBase2WordsAndUpdAddsCompoundOnes() throws Exception {
        installed(1, "");
        start();
        opensEveryScreen(4);
        // 2 installed rows plus 14; 'ипи' keeps ug 3, so the old rows survive.
        assertEquals(2 + 14, count("select count(*) from book"));
        assertEquals(3, count("select ug from book where tat='ипи'"));
        assertEquals(1, count("select count(*) from book where tat='кыш' and rus='зима'"));

        // upd adds 5 rows, taking 16 to 21, but leaves out 'исәнмесез'.
        app.bs.upd();
        assertEquals(2 + 14 + 5, count("select count(*) from book"));
        assertEquals(1, count("select count(*) from book where tat='сау булыгыз'"));
        assertEquals(1, count("select count(*) from book where tat='тәмле аш'"));
        assertEquals(0, count("select count(*) from book where tat='исәнмесез'"));
    }

    @Test
    public void version4GetsOnlyTheSoundWords() throws Exception {
        installed(4, ", p5 integer default 0, lang integer default 0, learn integer default 1");
        start();
        opensEveryScreen(1);
        // book stays at its 2 installed rows, while book2 gains words such as id_word 230.
        assertEquals(2, count("select count(*) from book"));
        assertEquals(1, count("select count(*) from book2 where id_word=230 and tat='бүре'"));
    }
}
