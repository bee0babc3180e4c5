/*
 * Opens the help screen through ll2 and checks that five of its texts equal their string resources
 * and each ends in its own icon. It then checks that button2 returns to the main screen.
 */
package ws.rebus.tat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;

public class HelpTest extends AppTest {

    @Test
    public void eachHelpTextEndsInItsIcon() throws Exception {
        start();
        click(R.id.ll2);
        // Each row holds a TextView id, the string it must show and the drawable of its icon.
        int[][] texts = {{R.id.help3, R.string.help3, R.drawable.lques2}, {R.id.help6, R.string.help6, R.drawable.lglaz},
                {R.id.help7, R.string.help7, R.drawable.lwer}, {R.id.help8, R.string.help8, R.drawable.ldel},
                {R.id.help12, R.string.help12, R.drawable.limp}};
        for (int[] help : texts) {
            CharSequence text = ((TextView) view(help[0])).getText();
            assertEquals(app.getString(help[1]), text.toString());
            Spanned spans = (Spanned) text;
            ImageSpan[] icons = spans.getSpans(0, text.length(), ImageSpan.class);
            assertEquals(1, icons.length);
            // The ImageSpan covers only the last character, one the string resource already has,
            // so the text still equals the resource.
            assertEquals(text.length() - 1, spans.getSpanStart(icons[0]));
            assertEquals(text.length(), spans.getSpanEnd(icons[0]));
            assertEquals(help[2], shadowOf(icons[0].getDrawable()).getCreatedFromResId());
        }
        click(R.id.button2);
        assertTrue(app.fm.findFragmentByTag("m0").isVisible());
    }
}
