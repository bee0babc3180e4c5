/*
 * Binds a list of Rec words to rows whose first text shows tat and whose second shows star; a tap
 * copies rus into star, so the translation appears. The row, the second text, the sound button and
 * the checkbox all use this adapter as click listener and find their Rec through the position
 * stored in the view tag. When numBase is "2", revealing a word also starts its audio through the
 * activity. The checkbox writes ins back into the Rec.
 */
package ws.rebus.tat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_word extends ArrayAdapter<Rec> implements View.OnClickListener {
    private Context cox;
    public ArrayList<Rec> rec;
    public boolean zv = true;
    private int resurs;
    private Activ1_main acox;

    public Adapter_word(Context context, int textViewResourceId,
                        ArrayList<Rec> rrec) {
        super(context, textViewResourceId, rrec);
        cox = context;
        // The context must be an Activ1_main, since its Base and download methods are used; any
        // other context fails here with ClassCastException.
        acox = (Activ1_main)cox;
        rec = rrec;
        resurs=textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) cox.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resurs, null);
        } 
        TextView bt1 = (TextView)convertView.findViewById(R.id.tg1);
        bt1.setText(rec.get(position).tat);
        TextView bt2 = (TextView)convertView.findViewById(R.id.tg2);
        showStarsOrWords(bt2, position);
        bt2.setTag("" + position);
        bt2.setOnClickListener(this);
        Button glaz = (Button)convertView.findViewById(R.id.glaz);
        glaz.setTag("" + position);
        glaz.setOnClickListener(this);
        // Only base "2" has audio: the sound icon shows soundg when loc is 1 and soundb otherwise.
        if (acox.bs.numBase.equals("2")) { 
     	   if (rec.get(position).loc == 1) {
     	      		glaz.setBackgroundResource(R.drawable.soundg);
     	   } else {
     		   glaz.setBackgroundResource(R.drawable.soundb);
     	   }
     	   
        }
        RelativeLayout rr1 = (RelativeLayout)convertView.findViewById(R.id.rr1);
        rr1.setTag(""+position);
        rr1.setOnClickListener(this);
        CheckBox checkBox1 = (CheckBox)convertView.findViewById(R.id.checkBox1);
        checkBox1.setTag(""+position);
        checkBox1.setOnClickListener(this);
        // Reset before applying ins because a recycled row keeps the previous row's check state.
        checkBox1.setChecked(false);
        if (rec.get(position).ins == 1) checkBox1.setChecked(true);
        Log.d("pos", ""+position);
        return convertView;
      }


    public void onClick(View v)   {
        String lop = "" + v.getTag();
        // The tag holds the row position as a string, set in getView.
        int pos = Integer.parseInt(lop);
          if  (v.getId() == R.id.glaz || v.getId() == R.id.rr1) {
             int id_word = rec.get(pos).id_word;
             // Copying rus into star reveals the translation, and notifyDataSetChanged redraws the
             // row.
             rec.get(pos).star = rec.get(pos).rus;
            notifyDataSetChanged();
              if (acox.bs.numBase.equals("2")) { 
            	     acox.runDownload(id_word);
              }
        }
        if (v.getId() == R.id.tg2) {
            rec.get(pos).star = rec.get(pos).rus;
            notifyDataSetChanged();
        }
        if (v.getId() == R.id.checkBox1){
            CheckBox vv = (CheckBox)v;
            if (vv.isChecked()) rec.get(pos).ins = 1;
            else rec.get(pos).ins = 0;
        }
    }
    
    protected void showStarsOrWords(TextView bt2, int position){
        bt2.setText(rec.get(position).star);
    };
    
}
