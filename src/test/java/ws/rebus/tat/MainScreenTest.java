/*
 * Checks the main screen: the first start copies bases.db and applies conf, then the menu and Back
 * key, the exit dialog, recreation and the store links. Conf and book changes made through SQL are
 * checked again after restart, which keeps the database files.
 */
package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {

    /**
     * Market link for the app's own package; ll3 and the exit dialog's neutral button both open
     * it.
     */
    private static final String STORE = "market://details?id=ws.rebus.tat";

    @Test
    public void firstStartCopiesTheBaseAndAppliesConf() throws Exception {
        start();
        assertTrue(app.getDatabasePath("bases.db").exists());
        // The copied database is at version 5 with 32 book rows, and base 0 leaves numBase empty.
        assertEquals(5, Base.db.getVersion());
        assertEquals(32, count("select count(*) from book"));
        assertEquals("", app.bs.numBase);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        Fragment1_main main = (Fragment1_main) app.fm.findFragmentByTag("m0");
        assertTrue(main.isVisible());
        AdView banner = main.getView().findViewById(R.id.adView);
        // The fragment's admob holds the very AdView that is in its layout.
        assertSame(banner, main.admob.adView);

        // After restart, p1=1 turns the screen landscape and base=1 gives numBase "2". The ug of 7
        // on row 3 survives, so restart neither copies the asset again nor resets book.
        sql("update conf set p1=1, base=1 where _id=1");
        sql("update book set ug=7 where _id=3");
        restart();
        assertEquals("2", app.bs.numBase);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertEquals(7, count("select ug from book where _id=3"));
    }

    @Test
    public void menuOpensAndClosesAndBackAsksToExit() throws Exception {
        start();
        View menu = view(R.id.menu1);
        // button1 and the Menu key both toggle menu1; Back with the menu open only closes it and
        // asks nothing.
        click(R.id.button1);
        assertTrue(menu.isShown());
        click(R.id.button1);
        assertFalse(menu.isShown());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShown());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShown());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Back with the menu closed opens the exit dialog, where Cancel keeps the app running.
        // button2 also opens a dialog whose neutral button opens STORE, and OK in the exit dialog
        // finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(app.isFinishing());

        click(R.id.button2);
        exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());

        key(KeyEvent.KEYCODE_BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.isFinishing());
    }

    @Test
    public void recreationKeepsOneMainScreen() throws Exception {
        start();
        recreate();
        // The container holds one child after recreation, so the main fragment is not added twice,
        // and the menu still opens.
        assertEquals(1, ((ViewGroup) view(R.id.container)).getChildCount());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(view(R.id.menu1).isShown());
    }

    @Test
    public void storeLinksOpenTheirPages() throws Exception {
        start();
        click(R.id.ll3);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        // ll4 opens a dialog whose icon1 and text1 each open the link held in their tag.
        click(R.id.ll4);
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        for (int id : new int[] {R.id.icon1, R.id.text1}) {
            View link = more.findViewById(id);
            link.performClick();
            assertEquals(link.getTag(), shadowOf(app).getNextStartedActivity().getDataString());
        }
        // The loop only compares tag and link, so this also checks that the tag is set.
        assertNotNull(more.findViewById(R.id.text1).getTag());
    }
}
