/*
 * Checks the settings screen that ll1 opens and the user dictionary reached from it. Six spinners
 * and check1 show the conf columns base, p1, p2, p3, p5, learn and p4 in that order; btt1 saves
 * them and btt2 leaves without saving. The dictionary imports words.txt from the card folder into
 * book3 and deletes marked rows after OK. Once base is set to 2, the game deals from that
 * dictionary.
 */
package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class SettingsTest extends AppTest {

    /**
     * Order matters: shown and choose pair spin0 to spin5 with base, p1, p2, p3, p5 and learn, and
     * pair check1 with p4.
     */
    private static final int[] SPINNERS = {R.id.spin0, R.id.spin1, R.id.spin2, R.id.spin3, R.id.spin4, R.id.spin5};

    /** The settings buttons act on the press itself. */
    private void press(int id) {
        // Only ACTION_DOWN at point 1,1 is sent, with no ACTION_UP, so just what the button does
        // on the press itself runs.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    private int[] shown() {
        // The last slot holds check1 as 1 or 0.
        int[] at = new int[SPINNERS.length + 1];
        for (int i = 0; i < SPINNERS.length; i++) at[i] = ((Spinner) view(SPINNERS[i])).getSelectedItemPosition();
        at[SPINNERS.length] = ((CheckBox) view(R.id.check1)).isChecked() ? 1 : 0;
        return at;
    }

    /**
     * Takes seven values in shown's order; passing fewer makes the array index throw.
     */
    private void choose(int... at) {
        for (int i = 0; i < SPINNERS.length; i++) ((Spinner) view(SPINNERS[i])).setSelection(at[i]);
        ((CheckBox) view(R.id.check1)).setChecked(at[SPINNERS.length] == 1);
    }

    /**
     * Joins the seven conf values as digits, so each must be a single digit for comparisons such
     * as 1134120 to hold.
     */
    private String conf() {
        android.database.Cursor c = Base.db.rawQuery("select base, p1, p2, p3, p5, learn, p4 from conf where _id=1", null);
        c.moveToFirst();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < 7; i++) row.append(c.getInt(i));
        c.close();
        return row.toString();
    }

    private static String join(int[] at) {
        StringBuilder row = new StringBuilder();
        for (int v : at) row.append(v);
        return row.toString();
    }

    @Test
    public void settingsShowConfAndSaveOnlyWithBtt1() throws Exception {
        start();
        sql("update conf set base=1, p1=1, p2=3, p3=4, p5=1, learn=2, p4=0 where _id=1");
        click(R.id.ll1);
        // The screen shows the row just written: base 1, p1 1, p2 3, p3 4, p5 1, learn 2, p4 0.
        assertEquals("1134120", join(shown()));
        choose(2, 0, 1, 0, 0, 3, 1);
        // btt2 leaves without saving, so conf keeps its old values.
        press(R.id.btt2);
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
        assertEquals("1134120", conf());

        click(R.id.ll1);
        choose(2, 1, 1, 0, 0, 3, 1);
        press(R.id.btt1);
        // btt1 saves at once: base 2 makes numBase "3", and p1 1 turns the screen landscape.
        assertEquals("2110031", conf());
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
        assertEquals("3", app.bs.numBase);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());

        // The saved values come back after restart.
        restart();
        assertEquals("3", app.bs.numBase);
        click(R.id.ll1);
        assertEquals("2110031", join(shown()));
    }

    private String word(int row) {
        // Gives the row text as tg1=tg2, so word and translation are compared in one string.
        return ((TextView) list().getChildAt(row).findViewById(R.id.tg1)).getText() + "="
                + ((TextView) list().getChildAt(row).findViewById(R.id.tg2)).getText();
    }

    @Test
    public void importedDictionaryIsEditedAndPlayed() throws Exception {
        // card() is called before start, so the folder exists, and words.txt, which the test
        // writes later, is removed afterwards.
        File words = new File(card(), "words.txt");
        start();
        click(R.id.ll1);
        press(R.id.btuserdict1);
        assertEquals(0, list().getCount());
        // Importing before the file exists shows a read-error toast with the file's full path and
        // adds nothing.
        click(R.id.button0);
        assertEquals("Ошибка чтения файла /mnt/sdcard/tattren/words.txt", ShadowToast.getTextOfLatestToast());

        // Each line splits at its first slash, with both sides trimmed. The line with no slash is
        // skipped, ' яз/весна ' gives яз=весна, and 'җәй / лето / жара' keeps 'лето / жара' as the
        // translation.
        Files.write(words.toPath(), ("кыш / зима\nбез косой черты\n яз/весна \nҗәй / лето / жара\n")
                .getBytes(StandardCharsets.UTF_8));
        click(R.id.button0);
        assertEquals(3, list().getCount());
        assertEquals("кыш=зима", word(0));
        assertEquals("яз=весна", word(1));
        assertEquals("җәй=лето / жара", word(2));

        // Marking row 0 and confirming deletes кыш from both the list and book3.
        list().getChildAt(0).findViewById(R.id.checkBox1).performClick();
        click(R.id.button1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list().getCount());
        assertEquals(0, count("select count(*) from book3 where tat='кыш'"));

        // Leaving the dictionary by button2, by Back, or by Back after recreation keeps numBase
        // empty, since base is still 0.
        click(R.id.button2);
        assertEquals("", app.bs.numBase);
        press(R.id.btuserdict1);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("", app.bs.numBase);
        press(R.id.btuserdict1);
        recreate();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("", app.bs.numBase);

        ((Spinner) view(R.id.spin0)).setSelection(2);
        press(R.id.btt1);
        click(R.id.butt1);
        LinearLayout left = view(R.id.left);
        Set<String> tat = new HashSet<>();
        for (int i = 0; i < left.getChildCount(); i++) tat.add(((Button) left.getChildAt(i)).getText().toString());
        assertEquals(Set.of("җәй", "яз"), tat);
    }

    @Test
    public void ch1MarksEveryDictionaryRow() throws Exception {
        start();
        // Rows inserted directly are handled the same way: ch1 marks all of them and OK empties
        // book3.
        sql("insert into book3 (id_word, tat, rus) values (0, 'кыш', 'зима'), (0, 'яз', 'весна')");
        click(R.id.ll1);
        press(R.id.btuserdict1);
        click(R.id.ch1);
        click(R.id.button1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list().getCount());
        assertEquals(0, count("select count(*) from book3"));
    }
}
