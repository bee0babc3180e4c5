/*
 * Shows the user dictionary as a checkable list and lets the user import word pairs from a text
 * file, delete checked entries, or return to the previous screen. onCreateView wires the buttons
 * and the checkbox to onClick, then main() loads the configuration from Base and fills the list
 * from it. Importing through readWords writes to Base, and main() then rebuilds the list from
 * storage. Each record carries an ins flag that the select-all checkbox sets and the delete dialog
 * reads. A repeating Timer started in onCreateView counts ticks on the UI thread to show an
 * interstitial ad, and onDestroy cancels it.
 */
package ws.rebus.tat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Frag3_userdict extends Fragment implements Button.OnClickListener {
    public Activ1_main acox;
    private Context cox;
    public View vv;
    private ListView listV;
    private Adapter_word adapter;
    private Button button0, button1, button2;
    private Base bs;
    /**
     * Configuration values from Base.fromConf(). Index 6 selects which user-dictionary list is
     * loaded, and index 8 is passed to selectTable when leaving.
     */
    ArrayList<Integer> pp;
    private ArrayList<Rec> rec;
    private CheckBox ch1;
    public Admob admob;
    public Timer myTimer;
    /**
     * Tick counter, incremented and reset inside the Runnable that tim() posts to the UI thread.
     */
    int ob_min = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle ssave) {
        acox = (Activ1_main) getActivity();
        cox = getActivity();
        bs = Base.getBase(cox);
        vv = inflater.inflate(R.layout.frag3_userdict, parent, false);

        listV = (ListView) vv.findViewById(R.id.list);
        button0 = (Button) vv.findViewById(R.id.button0);
        button1 = (Button) vv.findViewById(R.id.button1);
        button2 = (Button) vv.findViewById(R.id.button2);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        ch1 = (CheckBox) vv.findViewById(R.id.ch1);
        ch1.setOnClickListener(this);


        listV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        main();
        admob = Admob.getAdmob(cox);
        admob.loadBanner(vv);
        admob.loadInter(cox);
        tim();
        return vv;
    }

    private void main() {

        pp = bs.fromConf();
        bs.numBase = "3";
        // A new adapter is built on every call, so after an import the list shows what Base now
        // holds rather than the old rows.
        rec = bs.getListFromUserDict(pp.get(6));
        adapter = new AdapterUserDict(cox,
                R.layout.for_list_user_dict, rec);
        listV.setAdapter(adapter);
        int ll = listV.getCount();
        Log.d("list", ll + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button0) {
            // Clears the current rows first; main() then replaces the adapter with one built from
            // storage that includes the imported words.
            adapter.clear();
            readWords();
            main();
        }
        if (v.getId() == R.id.button2) {
            // Restores the table chosen in the configuration before returning to the previous
            // fragment.
            bs.selectTable(pp.get(8));
            acox.fm.popBackStack();
        }
        if (v.getId() == R.id.button1) {
            int cou = 0;
            // The dialog appears only when at least one row has ins == 1; with nothing checked the
            // button does nothing.
            for (int ii = 0; ii < adapter.getCount(); ii++) {
                if (adapter.getItem(ii).ins == 1) {
                    cou = 1;
                    break;
                }
            }
            if (cou > 0) {

                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setTitle(R.string.clear_data);

                ad.setMessage(R.string.clear_yes_dict);
                ad.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes each checked row from Base and from the adapter's list.
                                // Removing an entry shifts later entries down by one, so i-- makes
                                // the loop look at the same index again: with rows [A*, B*, C], A
                                // is removed at i=0, B moves to 0 and is checked next instead of
                                // being skipped.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i).ins == 1) {
                                        bs.delFromUserDict(adapter.getItem(i).id);
                                        adapter.rec.remove(i);
                                        i--;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                ad.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                ad.setCancelable(true);
                ad.show();
            }
        }
        // Select-all: copies the checkbox state into every row's ins flag as 1 or 0, then redraws
        // the list.
        if (v.getId() == R.id.ch1) {
            CheckBox vv = (CheckBox) v;
            int b = 0;
            if (vv.isChecked()) {
                b = 1;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).ins = b;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        admob.adPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        admob.adResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        admob.adDestroy();
        // Stops the ad timer; without this its task would keep posting to the handler after the
        // fragment is destroyed.
        myTimer.cancel();
    }


    /**
     * Schedules a task every 10 s with no initial delay. The Handler is created here on the UI
     * thread, so the posted Runnable touches admob and ob_min there. The counter exceeds 18 on the
     * 19th tick, so the first interstitial comes at 180 s and later ones every 190 s after each
     * reset.
     */
    private void tim() {
        myTimer = new Timer();
        final Handler uiHandler = new Handler();

        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("timer2", ob_min + "");
                        ob_min++;
                        if (ob_min > 18) {
                            admob.showInter();
                            ob_min = 0;
                        }
                    }
                });
            }
        }, 0L, 1000 * 10L);
    }

    /**
     * Imports lines of the form "word / translation" from the file at acox.USERDICT, read as
     * UTF-8. Each line is split at its first slash and both sides are trimmed, so "a / b/c" gives
     * "a" and "b/c", and lines without a slash are skipped. Any failure shows a short toast naming
     * the file, and pairs inserted before the failure stay in Base.
     */
    private void readWords() {

        try (FileInputStream fs = new FileInputStream(acox.USERDICT);
            InputStreamReader isr = new InputStreamReader(fs, Charset.forName("UTF8"));
            BufferedReader reader = new BufferedReader(isr)) {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("line-", line);
                int pos = line.indexOf("/");
                if (pos != -1) {
                    String w1 = line.substring(0, pos);
                    String w2 = line.substring(pos + 1);
                    w1 = w1.trim();
                    w2 = w2.trim();
                    bs.insToUserDict(w1, w2);
                }
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(cox, "Ошибка чтения файла " + acox.USERDICT, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
