package uz.eskishahar.app.aktsverki;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Binds each Rows entry to one list_item view. The deb amount is shown in two columns and the kre
 * amount in two others.
 */
public class SverkaAdapter extends ArrayAdapter<Rows> {

    Context context;
    ArrayList<Rows> rows;
    int resource;


    public SverkaAdapter(final Context context, final int resource, final ArrayList<Rows> rows) {
        super(context, resource, rows);

        this.rows = rows;
        this.context = context;
        this.resource = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflates only when no recycled view is available. A reused view still gets every
            // text and colour reset below, so no old values leak through.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        }

        // Get the data item for this position
        Rows row = getItem(position);

        // Lookup view for data population
        TextView date = convertView.findViewById(R.id.date_of_sverka);
        // Populate the data into the template view using the data object
        date.setText(row.getData());


        // Lookup view for data population
        TextView numberOfDoc = convertView.findViewById(R.id.number_of_doc);
        // Populate the data into the template view using the data object
        numberOfDoc.setText(row.getN_doc());


        // Lookup view for data population
        TextView docType = convertView.findViewById(R.id.doc_type);
        // Populate the data into the template view using the data object
        docType.setText(row.getTip_doc());

        // Lookup view for data population
        TextView debSccUser = convertView.findViewById(R.id.deb_scc);

        // credUser repeats the deb amount shown in debSccUser. Both take the red shade when that
        // amount is exactly zero and black otherwise.
        TextView credUser = convertView.findViewById(R.id.kredit_user);
        if (row.getDeb().doubleValue() == 0.0){
            debSccUser.setTextColor(Color.parseColor("#AD3E3A"));
            credUser.setTextColor(Color.parseColor("#AD3E3A"));

        }else {
            debSccUser.setTextColor(Color.parseColor("#000000"));
            credUser.setTextColor(Color.parseColor("#000000"));

        }

        String debSccMoney = formatDecimal5(fokrd(row.getDeb()));
        // Populate the data into the template view using the data object
        debSccUser.setText(debSccMoney);
        credUser.setText(debSccMoney);



        // Lookup view for data population
        TextView kreSccUser = convertView.findViewById(R.id.kre_scc);

        // debUser repeats the kre amount shown in kreSccUser, coloured by the same zero rule.
        TextView debUser = convertView.findViewById(R.id.debet_user);
        if (row.getKre().doubleValue() == 0.0){
            kreSccUser.setTextColor(Color.parseColor("#AD3E3A"));
            debUser.setTextColor(Color.parseColor("#AD3E3A"));

        }else {
            kreSccUser.setTextColor(Color.parseColor("#000000"));
            debUser.setTextColor(Color.parseColor("#000000"));

        }

        String kreSccMoney = formatDecimal5(fokrd(row.getKre()));
        // Populate the data into the template view using the data object
        kreSccUser.setText(kreSccMoney);
        debUser.setText(kreSccMoney);

        // Return the completed view to render on screen
        return convertView;
    }



    /**
     * new BigDecimal(double) keeps the exact binary value of the double. Rounding is half-up to
     * two places with a decimal comma, e.g. 12.3 gives "12,30".
     */
    public static String fokrd(double x){
        BigDecimal y = new BigDecimal(x);


        String s = String.valueOf(y.setScale(2, BigDecimal.ROUND_HALF_UP));
        s = replaceAll(s, ".", ",");

        return s;
    }


    /**
     * Replaces every non-overlapping occurrence of oldString, scanning left to right. If none is
     * found, line is returned as given. Example: "1.234.5" with "." to "," gives "1,234,5".
     */
    public static String replaceAll(String line, String oldString, String newString) {
        int j = oldString.length();
        int i1 = line.indexOf(oldString);
        if (i1 != -1) {
            String s = line;
            line = "";
            while (i1 != -1) {
                String s1 = s.substring(0, i1);
                s = s.substring(i1 + j, s.length());
                line = line + s1 + newString;
                i1 = s.indexOf(oldString);
                // Appends whatever follows the last match. Nothing is appended when the match
                // ended the string, e.g. "12." gives "12,".
                if (i1 == -1 && s.length() > 0) {
                    line = line + s;
                }
            }

        }
        return line;
    }

    /**
     * Same grouping as SecondActivity.formatDecimal5: groups of three characters from the right,
     * each followed by a space, e.g. "123456" gives "123 456 ".
     */
    public static String formatDecimal5(String in)
    {
        String result = "";
        String out = "";
        String in2 = String.valueOf(in);
        int len = in2.length();

        if(len%3==2) {
            result = in2.substring(0, 2) +" ";
        }
        if(len%3==1) {
            result = in2.substring(0, 1) +" ";
        }

        // groups of three characters, taken from the end
        int end = len;
        for(int i=1; i<=(len/3); i++) {
            out = in2.substring(end - 3, end) + " " + out;
            end -= 3;
        }

        return result + out;
    }

}
