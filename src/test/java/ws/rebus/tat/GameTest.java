/*
 * Drives the matching game that butt1 opens: the left column holds words as tiles and the right
 * column holds their translations. Each right tile's id is its left tile's id plus game.forId.
 * Each test sets conf or book rows through SQL, opens the game with play, and picks tiles through
 * pick or match. It then checks the board, the ug column, tile colours, the hint, the next round
 * and the sounds played.
 */
package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class GameTest extends AppTest {

    /**
     * These are set by play for the game fragment and its two columns. After the game is reopened,
     * play must run again, or these fields point at the old fragment's views.
     */
    private Fragment2_start game;
    private LinearLayout left, right;

    private void play() throws Exception {
        click(R.id.butt1);
        game = (Fragment2_start) app.fm.findFragmentByTag("m1");
        left = view(R.id.left);
        right = view(R.id.right);
    }

    private Button tile(LinearLayout column, int i) {
        return (Button) column.getChildAt(i);
    }

    /**
     * A right tile's id is its word's id plus game.forId, so a left tile with id 7 finds its
     * partner at 7 + forId. findViewById returns null once that tile is gone.
     */
    private Button partner(Button tat) {
        return right.findViewById(tat.getId() + game.forId);
    }

    private void pick(Button tile) {
        tile.performClick();
        idle();
    }

    private void match(Button tat) {
        pick(tat);
        pick(partner(tat));
    }

    /**
     * Reads the fill colour of the tile's GradientDrawable background; a tile with any other
     * background makes the cast throw.
     */
    private static int colour(Button tile) {
        return ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor();
    }

    /**
     * count returns the first int of the first row, so this yields the ug of the single book row
     * with that _id.
     */
    private int ug(int id) {
        return count("select ug from book where _id=" + id);
    }

    @Test
    public void dealsConfiguredWordsFromConfiguredTable() throws Exception {
        start();
        // p3=1 and base=1 take effect after restart: the board is then expected to hold entry 1 of
        // R.array.word words, drawn from book2.
        sql("update conf set p3=1, base=1 where _id=1");
        restart();
        play();
        int words = Integer.parseInt(app.getResources().getStringArray(R.array.word)[1]);
        assertEquals(words, left.getChildCount());
        assertEquals(words, right.getChildCount());
        Set<String> rus = new HashSet<>();
        for (int i = 0; i < words; i++) {
            Button tat = tile(left, i);
            // With base=1 each left tile's id is a book2 _id, whose tat must be the tile's text
            // and whose rus must be its partner's text.
            Cursor c = Base.db.rawQuery("select tat, rus from book2 where _id=" + tat.getId(), null);
            c.moveToFirst();
            assertEquals(c.getString(0), tat.getText().toString());
            assertEquals(c.getString(1), partner(tat).getText().toString());
            c.close();
            rus.add(tile(right, i).getText().toString());
        }
        // All right tiles differ in text, so no translation is dealt twice.
        assertEquals(words, rus.size());
    }

    @Test
    public void matchRemovesPairAndCountsLearned() throws Exception {
        start();
        // Four words at ug 3 make the score read 4 of the 32 book rows before any pick.
        sql("update book set ug=3 where _id<=4");
        play();
        TextView score = view(R.id.textView1);
        assertEquals("Выучено 4 из 32.", score.getText().toString());
        Button tat = tile(left, 0);
        int id = tat.getId();
        int before = left.getChildCount();
        match(tat);
        assertEquals(before - 1, left.getChildCount());
        assertEquals(before - 1, right.getChildCount());
        // The matched pair leaves both columns, and its word's ug becomes 1.
        assertEquals(1, ug(id));

        // With ug raised to 2 just before it, this word's match is expected to lift the score to
        // 5.
        sql("update book set ug=2 where _id=" + tile(left, 0).getId());
        Button next = tile(left, 0);
        match(next);
        assertEquals("Выучено 5 из 32.", score.getText().toString());
    }

    @Test
    public void wrongPairResetsSecondWordAndTilesRecover() throws Exception {
        start();
        // Every word starts at ug 1, so the wrongly picked word's drop to 0 shows, while the first
        // word keeps 1.
        sql("update book set ug=1");
        play();
        Button first = tile(left, 0);
        // Taking the partner of the second word, not the first, makes the pair wrong.
        Button second = partner(tile(left, 1));
        int plain = colour(first);
        pick(first);
        int words = left.getChildCount();
        pick(second);
        assertEquals(words, left.getChildCount());
        // Subtracting forId turns the right tile's id back into its word's book _id.
        assertEquals(0, ug(second.getId() - game.forId));
        assertEquals(1, ug(first.getId()));
        int wrong = colour(second);
        assertTrue(wrong != plain);
        // The wrong colour clears later on its own, so the loop sleeps 50 ms and drains the main
        // looper until the colour changes or 5 seconds pass. Both tiles must then be back to the
        // plain colour.
        long end = System.currentTimeMillis() + 5000;
        while (colour(second) == wrong && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(plain, colour(first));
        assertEquals(plain, colour(second));
    }

    @Test
    public void hintColoursPartnerGreen() throws Exception {
        start();
        play();
        Button tat = tile(left, 1);
        pick(tat);
        click(R.id.button1);
        assertEquals(Color.GREEN, partner(tat).getCurrentTextColor());
        assertTrue(partner(tile(left, 0)).getCurrentTextColor() != Color.GREEN);
    }

    @Test
    public void clearedBoardDealsNewRound() throws Exception {
        start();
        play();
        int words = left.getChildCount();
        // Tile 0 is taken each time because each match removes the top pair and shifts the rest
        // up.
        for (int i = 0; i < words; i++) {
            Button tat = tile(left, 0);
            match(tat);
        }
        // Clearing the board deals a new round of the same size, and exactly the matched words now
        // have ug 1.
        assertEquals(words, left.getChildCount());
        assertEquals(words, right.getChildCount());
        assertEquals(words, count("select count(*) from book where ug=1"));
    }

    @Test
    public void soundsPlayOnlyWhenSwitchedOn() throws Exception {
        start();
        play();
        Button tat = tile(left, 0);
        match(tat);
        // The shadow SoundPool records each resource played: zzz and cl on a match, err on a wrong
        // pair.
        assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.zzz));
        assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.cl));
        pick(tile(left, 0));
        pick(partner(tile(left, 1)));
        assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.err));

        // Back leaves the game and p4=0 turns sound off, so the reopened game has no SoundPool;
        // the last pick must still run without one.
        key(KeyEvent.KEYCODE_BACK);
        sql("update conf set p4=0 where _id=1");
        play();
        assertNull(game.sp);
        pick(tile(left, 0));
    }

    @Test
    public void backAndButton2ReturnToMainScreen() throws Exception {
        start();
        returnsToMain(R.id.butt1);
    }
}
