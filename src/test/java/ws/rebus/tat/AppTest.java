package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does, from the manifest's launcher entry, and undoes the
 * process-wide singletons between tests, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<Activ1_main> controller;
    protected Activ1_main app;

    @Before
    public void newProcess() {
        Base.bs = null;
        Base.db = null;
        Base2.bs = null;
        Base2.db = null;
        Base3.bs = null;
        Base3.db = null;
        Admob.admob = null;
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        if (Base.bs != null) Base.bs.close();
        if (Base2.bs != null) Base2.bs.close();
        if (Base3.bs != null) Base3.bs.close();
    }

    /** The SD-card folder, made as a device has it; what a test writes there is removed after it. */
    protected static final File CARD = new File("/mnt/sdcard/tattren");
    private final List<File> made = new ArrayList<>();
    private Set<String> before;

    protected File card() {
        for (File dir = CARD; !dir.exists(); dir = dir.getParentFile()) made.add(0, dir);
        CARD.mkdirs();
        before = new HashSet<>(Arrays.asList(CARD.list()));
        return CARD;
    }

    @After
    public void cleanCard() {
        if (before == null) return;
        for (String name : CARD.list()) if (!before.contains(name)) new File(CARD, name).delete();
        for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
    }

    @SuppressWarnings("unchecked")
    protected Activ1_main start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ws.rebus.tat");
        Class<Activ1_main> main = (Class<Activ1_main>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(main, launch).setup();
        app = controller.get();
        idle();
        return app;
    }

    /** Stops the app and starts it again in a new process, keeping its files. */
    protected Activ1_main restart() throws Exception {
        stop();
        newProcess();
        return start();
    }

    /** Recreates the activity from its saved state, as a configuration change does. */
    protected void recreate() {
        controller.recreate();
        app = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return app.findViewById(id);
    }

    /** The screen's ListView, laid out so that its rows are there to read and tap. */
    protected ListView list() {
        ListView list = view(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void key(int keyCode) {
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** button2, and then Back, take the screen that opener opens back to the main screen. */
    protected void returnsToMain(int opener) {
        click(opener);
        click(R.id.button2);
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
        click(opener);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
        assertEquals(0, app.fm.getBackStackEntryCount());
    }

    protected void sql(String sql) {
        Base.db.execSQL(sql);
    }

    protected int count(String sql) {
        android.database.Cursor c = Base.db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
