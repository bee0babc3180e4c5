/*
 * Checks the screen butt2 opens, a list of the words at ug 3 whose translations stay hidden until
 * tapped. Tests cover flipping the columns, which is kept in conf.p5, and resetting marked words
 * to ug 0 only after the dialog's OK. Others cover the sounds of book2 words, which are fetched
 * over HTTP into the card folder, played through the SoundPool in Audi and marked in book2.loc.
 * soundList prepares those tests: it starts an Mp3Server on a free port, switches to book2 and
 * points hostMP3 and hostMP3_2 at that server before opening the list.
 */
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
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import mp3.Mp3Server;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LearnedTest extends AppTest {

    /**
     * list() lays out the ListView first, so only rows that fit in the 480 by 800 layout exist
     * here.
     */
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

    @Test
    public void listsLearnedWordsWithHiddenTranslations() throws Exception {
        start();
        // Only the three ug 3 words are listed; 'ат' at ug 2 is not.
        sql("update book set ug=3 where tat in ('су', 'ай', 'эт')");
        sql("update book set ug=2 where tat='ат'");
        click(R.id.butt2);
        assertEquals(3, list().getCount());
        assertEquals("ай", text(0, R.id.tg1));
        // The rows come as ай, су, эт, each with its translation masked as *****.
        for (int i = 0; i < 3; i++) assertEquals("*****", text(i, R.id.tg2));
        // Tapping tg2, rr1 or glaz in a row each uncovers that row's translation.
        tap(0, R.id.tg2);
        tap(1, R.id.rr1);
        tap(2, R.id.glaz);
        assertEquals("луна", text(0, R.id.tg2));
        assertEquals("вода", text(1, R.id.tg2));
        assertEquals("собака", text(2, R.id.tg2));
        // By then the last permission asked for is WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void button0FlipsTheColumnsAndKeepsIt() throws Exception {
        start();
        sql("update book set ug=3 where tat in ('су', 'ай')");
        click(R.id.butt2);
        click(R.id.button0);
        // button0 puts the translation first, so row 0 starts with 'вода'. p5 records the flip as
        // 1, and the next press sets it back to 0.
        assertEquals("вода", text(0, R.id.tg1));
        assertEquals(1, count("select p5 from conf where _id=1"));
        click(R.id.button0);
        assertEquals(0, count("select p5 from conf where _id=1"));
    }

    @Test
    public void markedWordsResetOnlyAfterOk() throws Exception {
        start();
        sql("update book set ug=3 where tat in ('су', 'ай', 'эт')");
        click(R.id.butt2);
        click(R.id.button1);
        // button1 with no row marked shows no dialog. ch1 pressed twice marks and then unmarks
        // every row, so again no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(R.id.ch1);
        click(R.id.ch1);
        click(R.id.button1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Rows 0 and 1 are ай and су. Cancel keeps all three rows; OK resets those two to ug 0 and
        // leaves эт at 3.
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

        // ch1 now marks the single row left, and OK empties the list.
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

    /**
     * Audi keeps its SoundPool in a private field sp, read here by reflection from app.audi.
     */
    private ShadowSoundPool player() throws Exception {
        Field sp = Audi.class.getDeclaredField("sp");
        sp.setAccessible(true);
        return shadowOf((android.media.SoundPool) sp.get(app.audi));
    }

    /** Taps the row's glaz and waits for the fetch, if one starts, to end. */
    private void sound(int i) throws Exception {
        // app.tdl is non-null while a fetch runs. The loop drains the looper every 20 ms for up to
        // 10 seconds, and a fetch still running then fails the test.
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
            // An IllegalArgumentException here is taken to mean the file was never loaded, so it
            // cannot have been played.
            player().notifyPathLoaded(path, true);
        } catch (IllegalArgumentException notLoaded) {
            return false;
        }
        return player().wasPathPlayed(path);
    }

    /**
     * book2.loc is 1 once a word's sound has been fetched and 0 before.
     */
    private int loc(int idWord) {
        return count("select loc from book2 where id_word=" + idWord);
    }

    private HttpServer server;
    private String host;

    /**
     * Selects book2 with these words learned, starts the app anew, points both hosts at the
     * stand-in server and opens the list.
     */
    private void soundList(String idWords) throws Exception {
        // card() runs first, so files the test leaves in the card folder are removed afterwards.
        card();
        server = Mp3Server.start(new File("stubs/server/files"), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        start();
        sql("update conf set base=1 where _id=1");
        sql("update book2 set ug=3 where id_word in (" + idWords + ")");
        // restart makes the app read base=1 and the new ug values, so the list shows book2 words.
        restart();
        // These are set after restart because restart makes a new activity; words and words2 are
        // two paths on the same server.
        app.hostMP3 = host + "/words/";
        app.hostMP3_2 = host + "/words2/";
        click(R.id.butt2);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void soundsAreFetchedFromTheirHostPlayedAndMarked() throws Exception {
        soundList("1, 201");
        // Sound files are named m plus the id_word padded to four digits: 1 gives m0001.mp3 and
        // 201 gives m0201.mp3.
        assertEquals("бер", text(0, R.id.tg1));
        assertEquals(R.drawable.soundb, shadowOf(row(0).findViewById(R.id.glaz).getBackground()).getCreatedFromResId());
        sound(0);
        sound(1);
        // Fetching also makes a .nomedia file in the card folder.
        assertTrue(new File(CARD, ".nomedia").exists());
        assertTrue(new File(CARD, "m0001.mp3").exists());
        assertTrue(new File(CARD, "m0201.mp3").exists());
        assertTrue(played("m0001.mp3"));
        assertTrue(played("m0201.mp3"));
        assertEquals(1, loc(1));
        assertEquals(1, loc(201));

        click(R.id.button2);
        // Reopening the list reads loc again, so the fetched word now shows soundg instead of
        // soundb.
        click(R.id.butt2);
        assertEquals(R.drawable.soundg, shadowOf(row(0).findViewById(R.id.glaz).getBackground()).getCreatedFromResId());
    }

    @Test
    public void failedFetchMarksNothingAndCachedSoundPlaysWithoutFetch() throws Exception {
        soundList("1, 2, 6");
        // The fetch from port 1 fails in this test. It leaves no file, plays nothing and keeps loc
        // at 0; the same word is then fetched from the real host.
        app.hostMP3 = "http://127.0.0.1:1/words/";
        assertEquals("бер", text(1, R.id.tg1));
        sound(1);
        assertFalse(new File(CARD, "m0001.mp3").exists());
        assertFalse(played("m0001.mp3"));
        assertEquals(0, loc(1));
        app.hostMP3 = host + "/words/";
        sound(1);
        assertTrue(played("m0001.mp3"));

        // Row 0 is id_word 6, whose fetch saves no file and leaves loc at 0.
        sound(0);
        assertFalse(new File(CARD, "m0006.mp3").exists());
        assertEquals(0, loc(6));

        // A file already on the card is played without any fetch, so it plays even with the
        // failing host, and loc stays 0.
        Files.write(new File(CARD, "m0002.mp3").toPath(), new byte[] {1});
        app.hostMP3 = "http://127.0.0.1:1/words/";
        sound(2);
        assertTrue(played("m0002.mp3"));
        assertEquals(0, loc(2));
    }

    @Test
    public void droppedFetchLeavesNoFileAndIsFetchedAgain() throws Exception {
        soundList("1");
        HttpServer drop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        drop.createContext("/", x -> {
            // A length of 0 makes the body go out chunked. 100 bytes are sent and then the handler
            // throws, so the exchange breaks mid-body.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(new byte[100]);
            x.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        drop.start();
        app.hostMP3 = "http://127.0.0.1:" + drop.getAddress().getPort() + "/words/";
        sound(0);
        drop.stop(0);
        // The partial download must neither stay on the card nor mark loc.
        assertFalse(new File(CARD, "m0001.mp3").exists());
        assertEquals(0, loc(1));
        app.hostMP3 = host + "/words/";
        sound(0);
        // 1668 bytes is the size the test expects of the file the server gives for id_word 1.
        assertEquals(1668, new File(CARD, "m0001.mp3").length());
        assertEquals(1, loc(1));
    }

    @Test
    public void idsOfFiveDigitsKeepThemAll() throws Exception {
        soundList("3");
        // Reopening the list makes it read the new id_word 10003. Its name m10003.mp3 keeps all
        // five digits rather than being cut to four.
        sql("update book2 set id_word=10003 where id_word=3");
        click(R.id.button2);
        click(R.id.butt2);
        Files.write(new File(CARD, "m10003.mp3").toPath(), new byte[] {1});
        sound(0);
        assertTrue(played("m10003.mp3"));
    }
}
