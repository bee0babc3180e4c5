/*
 * Shows each Rec's rus translation directly in the second column instead of its star text, and
 * keeps every other Adapter_word behaviour.
 */
package ws.rebus.tat;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterUserDict extends Adapter_word {

    public AdapterUserDict(Context context, int textViewResourceId,ArrayList<Rec> rrec) {
        super(context,textViewResourceId,rrec);
      }

    protected void showStarsOrWords(TextView bt2, int position){
        bt2.setText(rec.get(position).rus);
    };
}
