package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import mp3.Mp3Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class LearnedTest extends AppTest {

    private ListView list() {
        return view(R.id.list);
    }

    private View row(int i) {
        return list().getChildAt(i);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private void tap(int i, int id) {
        row(i).findViewById(id).performClick();
        idle();
    }

    private void openList() {
        click(R.id.butt2);
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 800);
    }

    @Test
    public void listsLearnedWordsWithHiddenTranslations() throws Exception {
        start();
        sql("update book set ug=3 where tat in ('су', 'ай', 'эт')");
        sql("update book set ug=2 where tat='ат'");
        openList();
        assertEquals(3, list().getCount());
        assertEquals("ай", text(0, R.id.tg1));
        for (int i = 0; i < 3; i++) assertEquals("*****", text(i, R.id.tg2));
        tap(0, R.id.tg2);
        tap(1, R.id.rr1);
        tap(2, R.id.glaz);
        assertEquals("луна", text(0, R.id.tg2));
        assertEquals("вода", text(1, R.id.tg2));
        assertEquals("собака", text(2, R.id.tg2));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void button0FlipsTheColumnsAndKeepsIt() throws Exception {
        start();
        sql("update book set ug=3 where tat in ('су', 'ай')");
        openList();
        click(R.id.button0);
        list().layout(0, 0, 480, 800);
        assertEquals("вода", text(0, R.id.tg1));
        assertEquals(1, count("select p5 from conf where _id=1"));
        click(R.id.button0);
        assertEquals(0, count("select p5 from conf where _id=1"));
    }

    @Test
    public void markedWordsResetOnlyAfterOk() throws Exception {
        start();
        sql("update book set ug=3 where tat in ('су', 'ай', 'эт')");
        openList();
        click(R.id.button1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(R.id.ch1);
        click(R.id.ch1);
        click(R.id.button1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(0, R.id.checkBox1);
        tap(1, R.id.checkBox1);
        click(R.id.button1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, list().getCount());
        click(R.id.button1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list().getCount());
        assertEquals(0, count("select ug from book where tat='ай'"));
        assertEquals(0, count("select ug from book where tat='су'"));
        assertEquals(3, count("select ug from book where tat='эт'"));

        click(R.id.ch1);
        click(R.id.button1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list().getCount());
    }

    @Test
    public void button2AndBackReturnToMainScreen() throws Exception {
        start();
        returnsToMain(R.id.butt2);
    }

    private ShadowSoundPool player() throws Exception {
        Field sp = Audi.class.getDeclaredField("sp");
        sp.setAccessible(true);
        return shadowOf((android.media.SoundPool) sp.get(app.audi));
    }

    /** Taps the row's glaz and waits for the fetch, if one starts, to end. */
    private void sound(int i) throws Exception {
        tap(i, R.id.glaz);
        long end = System.currentTimeMillis() + 10000;
        while (app.tdl != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertNull(app.tdl);
    }

    /** Finishes loading the file, if Audi asked for it, and tells whether it was then played. */
    private boolean played(String name) throws Exception {
        String path = CARD + "/" + name;
        try {
            player().notifyPathLoaded(path, true);
        } catch (IllegalArgumentException notLoaded) {
            return false;
        }
        return player().wasPathPlayed(path);
    }

    private int loc(int idWord) {
        return count("select loc from book2 where id_word=" + idWord);
    }

    @Test
    public void soundsAreFetchedFromTheirHostPlayedAndMarked() throws Exception {
        card();
        HttpServer server = Mp3Server.start(new File("stubs/server/files"), 0);
        try {
            start();
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            app.hostMP3 = host + "/words/";
            app.hostMP3_2 = host + "/words2/";
            sql("update conf set base=1 where _id=1");
            sql("update book2 set ug=3 where id_word in (1, 201)");
            restart();
            app.hostMP3 = host + "/words/";
            app.hostMP3_2 = host + "/words2/";
            openList();
            assertEquals("бер", text(0, R.id.tg1));
            assertEquals(R.drawable.soundb, shadowOf(row(0).findViewById(R.id.glaz).getBackground()).getCreatedFromResId());
            sound(0);
            sound(1);
            assertTrue(new File(CARD, ".nomedia").exists());
            assertTrue(new File(CARD, "m0001.mp3").exists());
            assertTrue(new File(CARD, "m0201.mp3").exists());
            assertTrue(played("m0001.mp3"));
            assertTrue(played("m0201.mp3"));
            assertEquals(1, loc(1));
            assertEquals(1, loc(201));

            click(R.id.button2);
            openList();
            assertEquals(R.drawable.soundg, shadowOf(row(0).findViewById(R.id.glaz).getBackground()).getCreatedFromResId());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchMarksNothingAndCachedSoundPlaysWithoutFetch() throws Exception {
        card();
        HttpServer server = Mp3Server.start(new File("stubs/server/files"), 0);
        try {
            start();
            sql("update conf set base=1 where _id=1");
            sql("update book2 set ug=3 where id_word in (1, 2, 6)");
            restart();
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            app.hostMP3 = "http://127.0.0.1:1/words/";
            openList();
            assertEquals("бер", text(1, R.id.tg1));
            sound(1);
            assertFalse(new File(CARD, "m0001.mp3").exists());
            assertFalse(played("m0001.mp3"));
            assertEquals(0, loc(1));
            app.hostMP3 = host + "/words/";
            sound(1);
            assertTrue(played("m0001.mp3"));

            sound(0);
            assertFalse(new File(CARD, "m0006.mp3").exists());
            assertEquals(0, loc(6));

            Files.write(new File(CARD, "m0002.mp3").toPath(), new byte[] {1});
            app.hostMP3 = "http://127.0.0.1:1/words/";
            sound(2);
            assertTrue(played("m0002.mp3"));
            assertEquals(0, loc(2));
        } finally {
            server.stop(0);
        }
    }
}
