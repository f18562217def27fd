/*
 * Shows disease choices as one-TextView rows and highlights each disease whose id is in the list
 * stored in the application under "diseaseid". Taps go to the listener passed to the constructor,
 * and the tapped view's tag holds its DiseaseModule, so the listener can read the disease id and
 * name.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;

import java.util.ArrayList;
import java.util.List;

public class AdapterDiseaseList extends BaseListAdapter {


    View.OnClickListener onClickListener;
    /**
     * Ids of the chosen diseases. The stored list replaces it on every bind, and it keeps its last
     * value while the stored one is null.
     */
    List oldid = new ArrayList();

    public AdapterDiseaseList(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(VallaLixApplication.getValue("diseaseid") != null && VallaLixApplication.getValue("diseaseid") != ""){
            oldid = (List) VallaLixApplication.getValue("diseaseid");
        }

        Hodler hodler = new Hodler();
        // Views are looked up once when a row is inflated. Reused rows read the holder from their
        // tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_diseasename, null);
            hodler.tv_diseasename = (TextView) convertView.findViewById(R.id.tv_diseasename);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        DiseaseModule diseaseModule = (DiseaseModule) getItem(position);
        hodler.tv_diseasename.setText(diseaseModule.getDiseasename());
        hodler.tv_diseasename.setOnClickListener(onClickListener);
        hodler.tv_diseasename.setTag(diseaseModule);
        // Setting selected to both true and false keeps recycled rows correct. An id such as "7"
        // that is in oldid lights its row, and a row reused for any other id is cleared.
        if(oldid != null){
            if(oldid.contains(diseaseModule.getDiseaseid())){
                hodler.tv_diseasename.setSelected(true);
            }else{
                hodler.tv_diseasename.setSelected(false);
            }
        }
        return convertView;
    }

    class Hodler {
        public TextView tv_diseasename;
    }
}
