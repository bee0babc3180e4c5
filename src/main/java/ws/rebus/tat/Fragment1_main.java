/*
 * Main menu screen whose buttons and menu rows call Activ1_main.run with a screen number, toggle a
 * slide-out menu, open a dialog that links to another app's store page, or exit. The activity's
 * vizMenu flag is shared state: onClick clears it on every click and sets it again for the ll
 * rows. main() reads vizMenu when the view is built to decide whether menu1 starts visible. Banner
 * and interstitial ads are loaded through the Admob instance each time the view is created.
 */
package ws.rebus.tat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Fragment1_main extends Fragment implements
        Button.OnClickListener {

    private Activ1_main acox;
    private Button button1, button2;
    private Context cox;
    private View vv;
    private ImageView butt1;
    private ImageView butt2;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    public RelativeLayout menu1;
    private TextView star1, star2;
    public Admob admob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle ssave) {
        acox = (Activ1_main) getActivity();
        cox = getActivity();
        vv = inflater.inflate(R.layout.fragment1_main, parent, false);

        // main() must run after inflation because it looks up every view inside vv.
        main();
        admob = Admob.getAdmob(cox);
        admob.loadBanner(vv);
        admob.loadInter(cox);
        return vv;
    }

    public void main() {

        butt1 = (ImageView) vv.findViewById(R.id.butt1);
        butt1.setOnClickListener(this);
        butt2 = (ImageView) vv.findViewById(R.id.butt2);
        butt2.setOnClickListener(this);

        ll1 = (LinearLayout) vv.findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        ll2 = (LinearLayout) vv.findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        ll3 = (LinearLayout) vv.findViewById(R.id.ll3);
        ll3.setOnClickListener(this);
        ll4 = (LinearLayout) vv.findViewById(R.id.ll4);
        ll4.setOnClickListener(this);

        menu1 = (RelativeLayout) vv.findViewById(R.id.menu1);
        // As set by onClick, vizMenu is true after one of the ll rows was clicked, so coming back
        // from those screens shows the menu open again.
        if (acox.vizMenu == true) {
            menu1.setVisibility(View.VISIBLE);
        } else {
            menu1.setVisibility(View.INVISIBLE);
        }
        button1 = (Button) vv.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = (Button) vv.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        star1 = (TextView) vv.findViewById(R.id.star1);
        star1.setOnClickListener(this);
        star2 = (TextView) vv.findViewById(R.id.star2);
        star2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset first, so any click outside the ll rows leaves the menu hidden the next time this
        // view is built.
        acox.vizMenu = false;
        switch (id) {
            case R.id.ll1: {
                acox.vizMenu = true;
                acox.run(3);
                break;
            }
            case R.id.ll2: {
                acox.vizMenu = true;
                acox.run(4);
                break;
            }
            // The star text and the image for each entry open the same screen.
            case R.id.star1:
            case R.id.butt1: {
                acox.run(1);
                break;
            }
            case R.id.star2:
            case R.id.butt2: {
                acox.run(2);
                break;
            }
            case R.id.ll3: {
                acox.vizMenu = true;
                acox.run(5);
                break;
            }
            case R.id.ll4: {
                acox.vizMenu = true;
                // Builds a dialog from the more layout. Its icon and caption both carry the store
                // URL in their tags, and iconClickListener opens that URL.
                AlertDialog.Builder adial = new AlertDialog.Builder(cox);
                String pack_key = "ws.rebus.rueng";
                View view = getActivity().getLayoutInflater().inflate(R.layout.more, null);
                adial.setView(view);
                adial.setTitle("Другие языки");
                adial.create();
                adial.show();
                ImageView icon1 = (ImageView) view.findViewById(R.id.icon1);
                icon1.setOnClickListener(iconClickListener);
                icon1.setTag("https://play.google.com/store/apps/details?id=" + pack_key);
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                text1.setOnClickListener(iconClickListener);
                text1.setTag("https://play.google.com/store/apps/details?id=" + pack_key);
                text1.setText("Тренажер английского языка");
                break;
            }
            case R.id.button1: {
                // isShown also checks the visibility of ancestors, so a menu under a hidden parent
                // counts as hidden and gets made visible.
                if (menu1.isShown()) {
                    menu1.setVisibility(View.INVISIBLE);
                } else {
                    menu1.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.button2: {
                acox.exit();
                break;
            }

            default: {
                break;
            }
        }
    }

    // Opens the store page stored in the clicked view's tag
    View.OnClickListener iconClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Concatenating with "" turns the tag object into text before parsing it as a URI.
            intent.setData(Uri.parse("" + v.getTag()));
            startActivity(intent);

        }
    };

}
