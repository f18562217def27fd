/*
 * Renders a yes/no questionnaire of DeviceSurvryModule items and records taps on the two answer
 * boxes. Each item's result string works as a counter whose parity is the answer: odd means yes,
 * even means no, and null means unanswered. getView draws the radio icons from that parity. It
 * colours a row red when the answer differs from the item's correct result and a value is stored
 * under "result" in the application. viewClick changes the parity on a tap but redraws only the
 * two icons, so text colours update on the next bind.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.entity.DeviceSurvryModule;

public class AdapterSelfAssessment extends
        BaseListAdapter<DeviceSurvryModule> {

    public AdapterSelfAssessment(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Views views = new Views();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_self_assessment, null);
            views.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            views.radio_no = (TextView) convertView.findViewById(R.id.radio_no);
            views.radio_yes = (TextView) convertView.findViewById(R.id.radio_yes);
            views.img_box_yes = (ImageView) convertView.findViewById(R.id.img_box_yes);
            views.img_box_no = (ImageView) convertView.findViewById(R.id.img_box_no);
            convertView.setTag(views);
        }
        views = (com.vallalix.ujk.ui.adapter.AdapterSelfAssessment.Views) convertView.getTag();

        final DeviceSurvryModule module = getItem(position);
        // The title is the sequence number, a dot, then the question content; for example, seqno 3
        // gives "3." followed by the text.
        views.txt_title.setText(module.getSeqno() + "." + module.getContent());
        // Both icons are reset before one is checked, because a recycled row still shows the
        // previous item's choice.
        views.img_box_yes.setImageResource(R.mipmap.ic_radio_normal);
        views.img_box_no.setImageResource(R.mipmap.ic_radio_normal);
        // Red marking applies only while this stored value is non-null; until then every answered
        // row stays gray.
        String testResult = (String) VallaLixApplication.getValue("result");
        if (module.getResult() != null) {
            // The result must be numeric here. getCorrectresult must be non-null whenever a result
            // is set, because it is lower-cased before the comparison. Choosing yes when the
            // correct answer is "n" turns the title and both labels red.
            if (Integer.parseInt(module.getResult()) % 2 == 1) {
                views.img_box_yes.setImageResource(R.mipmap.ic_radio_checked);
                if (module.getCorrectresult().toLowerCase().equals("n") && testResult != null) {
                    views.radio_yes.setTextColor(0xFFFF0000);
                    views.txt_title.setTextColor(0xFFFF0000);
                    views.radio_no.setTextColor(0xFFFF0000);
                } else {
                    views.txt_title.setTextColor(Color.GRAY);
                    views.radio_yes.setTextColor(Color.GRAY);
                    views.radio_no.setTextColor(Color.GRAY);
                }
            } else {
                views.img_box_no.setImageResource(R.mipmap.ic_radio_checked);
                if (module.getCorrectresult().toLowerCase().equals("y") && testResult != null) {
                    views.radio_no.setTextColor(0xFFFF0000);
                    views.txt_title.setTextColor(0xFFFF0000);
                    views.radio_yes.setTextColor(0xFFFF0000);
                } else {
                    views.radio_yes.setTextColor(Color.GRAY);
                    views.txt_title.setTextColor(Color.GRAY);
                    views.radio_no.setTextColor(Color.GRAY);
                }
            }
        } else {
            views.txt_title.setTextColor(Color.GRAY);
            views.radio_yes.setTextColor(Color.GRAY);
            views.radio_no.setTextColor(Color.GRAY);
        }
        // Each answer box's parent LinearLayout carries the row position as a string tag and
        // receives the click. Tapping yes passes 1 and tapping no passes 0, which are the parity
        // values viewClick compares against.
        LinearLayout nyes = (LinearLayout) views.img_box_yes.getParent();
        nyes.setTag(String.valueOf(position));
        nyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewClick(v, 1);
            }
        });
        LinearLayout no = (LinearLayout) views.img_box_no.getParent();
        no.setTag(String.valueOf(position));
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewClick(v, 0);
            }
        });
        return convertView;
    }

    /**
     * v is the tapped box container, and its own parent must also be a LinearLayout that holds
     * both icons. A tap on the answer already chosen returns with no change. Otherwise the counter
     * goes up by one, which flips its parity; for example, "2" (no) tapped on yes becomes "3". A
     * null or non-numeric result makes parseInt throw, and the catch then stores i directly, so a
     * first tap on no sets "0".
     */
    private void viewClick(View v, int i) {
        LinearLayout parent = (LinearLayout) v.getParent();
        ImageView no = (ImageView) parent.findViewById(R.id.img_box_no);
        ImageView yes = (ImageView) parent.findViewById(R.id.img_box_yes);
        int pos = Integer.parseInt(v.getTag().toString());
        DeviceSurvryModule module = getItem(pos);
        try {
            if (Integer.parseInt(module.getResult()) % 2 == i) {
                return;
            }
            module.setResult(String.format("%d", Integer.parseInt(module.getResult()) + 1));
        } catch (Exception e) {
            module.setResult(String.valueOf(i));
        }
        yes.setImageResource(R.mipmap.ic_radio_normal);
        no.setImageResource(R.mipmap.ic_radio_normal);
        if (Integer.parseInt(module.getResult()) % 2 == 1) {
            yes.setImageResource(R.mipmap.ic_radio_checked);
        } else {
            no.setImageResource(R.mipmap.ic_radio_checked);
        }
    }


    class Views {
        TextView txt_title;
        TextView radio_yes;
        TextView radio_no;
        ImageView img_box_yes;
        ImageView img_box_no;

    }

}
