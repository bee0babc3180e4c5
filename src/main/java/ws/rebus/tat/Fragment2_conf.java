/*
 * Settings screen with six spinners and a checkbox, whose positions are loaded from Base.fromConf
 * and written back only when the save button is pressed. main() fills each spinner from its
 * string-array resource and selects the stored position. The selection listeners only log, so
 * nothing is saved until onTouch handles btt1. Saving passes the values to ins_conf, pops this
 * fragment, sets the activity orientation from spin1 and switches the table with selectTable. A
 * third button opens screen 6 through Activ1_main.run.
 */
package ws.rebus.tat;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.ArrayList;

public class Fragment2_conf extends Fragment implements View.OnTouchListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private Context cox;
    private View vv;
    private Button bt1, bt2, btuserdict1;
    private Spinner spin0;
    private Spinner spin1, spin2, spin3, spin4, spin5;
    private CheckBox ch1;
    private Base bs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle ssave) {
        cox = getActivity();
        bs = Base.getBase(cox);
        vv = inflater.inflate(R.layout.conf, parent, false);
        main();
        return vv;
    }

    public void main() {
        // Stored positions by index: spin0 from 8, spin1 from 0, spin2 from 1, spin3 from 2, spin4
        // from 6, spin5 from 7, and the checkbox from 3, where 1 means checked.
        ArrayList<Integer> pp = bs.fromConf();
        bt1 = (Button) vv.findViewById(R.id.btt1);
        bt2 = (Button) vv.findViewById(R.id.btt2);
        btuserdict1 = (Button) vv.findViewById(R.id.btuserdict1);
        bt1.setOnTouchListener(this);
        bt2.setOnTouchListener(this);
        btuserdict1.setOnTouchListener(this);
        spin0 = (Spinner) vv.findViewById(R.id.spin0);
        ArrayAdapter<CharSequence> adapter0 = ArrayAdapter.createFromResource(
                cox, R.array.bases, android.R.layout.simple_spinner_item);
        adapter0
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin0.setAdapter(adapter0);
        spin0.setOnItemSelectedListener(this);
        // Index 8 is the same value Frag3_userdict passes to selectTable when it closes.
        spin0.setSelection(pp.get(8));
        spin1 = (Spinner) vv.findViewById(R.id.spin1);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                cox, R.array.orient, android.R.layout.simple_spinner_item);
        adapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin1.setAdapter(adapter1);
        spin1.setOnItemSelectedListener(this);
        spin1.setSelection(pp.get(0));
        spin2 = (Spinner) vv.findViewById(R.id.spin2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                cox, R.array.font, android.R.layout.simple_spinner_item);
        adapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin2.setAdapter(adapter2);
        spin2.setOnItemSelectedListener(this);
        spin2.setSelection(pp.get(1));
        spin3 = (Spinner) vv.findViewById(R.id.spin3);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
                cox, R.array.word, android.R.layout.simple_spinner_item);
        adapter3
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin3.setAdapter(adapter3);
        spin3.setOnItemSelectedListener(this);
        spin3.setSelection(pp.get(2));
        spin4 = (Spinner) vv.findViewById(R.id.spin4);
        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(
                cox, R.array.list, android.R.layout.simple_spinner_item);
        adapter4
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin4.setAdapter(adapter4);
        spin4.setOnItemSelectedListener(this);
        // Index 6 is the value Frag3_userdict uses to pick which user-dictionary list it loads.
        spin4.setSelection(pp.get(6));
        spin5 = (Spinner) vv.findViewById(R.id.spin5);
        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(
                cox, R.array.max, android.R.layout.simple_spinner_item);
        adapter5
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin5.setAdapter(adapter5);
        spin5.setOnItemSelectedListener(this);
        spin5.setSelection(pp.get(7));
        ch1 = (CheckBox) vv.findViewById(R.id.check1);
        if (pp.get(3) == 1) {
            ch1.setChecked(true);
        } else {
            ch1.setChecked(false);
        }
        ch1.setOnCheckedChangeListener(this);
    }

    /**
     * Only spin1 and spin2 are handled here, and only by logging; the chosen positions are read
     * straight from the spinners when saving.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        switch (parent.getId()) {
            case R.id.spin1:
                Log.d("spin1", Integer.toString(pos));
                Log.d("spin1", Long.toString(id));
                break;
            case R.id.spin2:
                Log.d("spin2", Integer.toString(pos));
                Log.d("spin2", Long.toString(id));
                break;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The buttons act on ACTION_DOWN, as soon as they are pressed rather than on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.btt1:
                    int pos0 = spin0.getSelectedItemPosition();
                    int pos1 = spin1.getSelectedItemPosition();
                    int pos2 = spin2.getSelectedItemPosition();
                    int pos3 = spin3.getSelectedItemPosition();
                    int pos4 = spin4.getSelectedItemPosition();
                    int pos5 = spin5.getSelectedItemPosition();
                    int pos6 = 0;
                    if (ch1.isChecked()) {
                        pos6 = 1;
                    }

                    // Argument order differs from spinner order: the checkbox value goes fourth
                    // and spin0's position goes last, so any change here must match ins_conf's
                    // parameter order.
                    bs.ins_conf(pos1, pos2, pos3, pos6, pos4, pos5, pos0);
                    ((Activ1_main) cox).fm.popBackStack();
                    // Position 0 of spin1 requests portrait; any other position requests
                    // landscape.
                    if (pos1 == 0) {
                        ((Activ1_main) cox)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ((Activ1_main) cox)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Switches to the table at spin0's position, the value just stored as the base
                    // setting.
                    bs.selectTable(pos0);
                    break;
                // Cancel: leaves without calling ins_conf, so spinner changes are discarded.
                case R.id.btt2:
                    ((Activ1_main) cox).fm.popBackStack();
                    break;
                case R.id.btuserdict1:
                    ((Activ1_main) cox).run(6);
                    break;
            }

        }
        // Returning false leaves the event unconsumed, so the buttons still get their normal touch
        // handling.
        return false;
    }

    /**
     * The checkbox state is read in onTouch when saving, so this listener has nothing to do.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
