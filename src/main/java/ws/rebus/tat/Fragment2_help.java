/*
 * Help screen that shows several help strings, each ending in an inline icon, and returns to the
 * previous screen when its button is pressed.
 */
package ws.rebus.tat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Fragment2_help extends Fragment implements Button.OnClickListener {

    private View vv;
    private Context cox;

    private Button button2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle ssave) {
        cox = getActivity();
        vv = inflater.inflate(R.layout.activ2_help, parent, false);

        Button button2 = (Button) vv.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        // Each call pairs a help TextView with its string and the icon that takes the place of the
        // string's final character.
        sp(vv, R.id.help3, R.string.help3, R.drawable.lques2);
        sp(vv, R.id.help6, R.string.help6, R.drawable.lglaz);
        sp(vv, R.id.help7, R.string.help7, R.drawable.lwer);
        sp(vv, R.id.help8, R.string.help8, R.drawable.ldel);
        sp(vv, R.id.help12, R.string.help12, R.drawable.limp);

        return vv;

    }

    // Replaces the last character of the string with the given drawable
    private void sp(View vv1, int id, int stringId, int iconId) {
        TextView helpText = (TextView) vv1.findViewById(id);
        ImageSpan imgSps = new ImageSpan(cox, iconId,
                ImageSpan.ALIGN_BASELINE);
        SpannableString sps = new SpannableString(getResources().getString(stringId));
        int len = sps.length();
        // The string must be non-empty. The span covers len-1 to len, so a 10-character string
        // gets the icon over index 9, while an empty one would give a start of -1.
        sps.setSpan(imgSps, len - 1, len, Spanned.SPAN_COMPOSING);
        helpText.setText(sps);
    }


    /**
     * Only button2 is registered with this listener, so any click pops back to the previous
     * screen.
     */
    @Override
    public void onClick(View v) {
        ((Activ1_main) cox).fm.popBackStack();
    }

}
