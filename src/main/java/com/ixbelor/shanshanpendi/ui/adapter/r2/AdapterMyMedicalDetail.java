/*
 * Renders a record's details as one list. Position 0 is a header showing patient name, hospital
 * and date from a TemplateModule, and every later position is either a section title or a field
 * row. A section title is a row whose name appears in listTag; it gets the common background and
 * no value. Field rows are SectionModule items on a white background showing their value, with
 * radio values turned from a 1-based index into the option label. Each call inflates a new view
 * for its kind, so convertView is not reused.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.SectionModule;
import com.ixbelor.shanshanpendi.entity.SectionsModule;
import com.ixbelor.shanshanpendi.entity.TemplateModule;

import java.util.List;

public class AdapterMyMedicalDetail extends ArrayAdapter<SectionsModule> {
    /***
     * 获取标题列表，以与内容区分
     */
    private List<String> listTag=null;

    View.OnClickListener onClickListener;
    public AdapterMyMedicalDetail(Context context, List<SectionsModule> sectionsModuleList,List<String> listTag, View.OnClickListener onClickListener) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default view.
        super(context,0,sectionsModuleList);
        this.listTag=listTag;
        this.onClickListener=onClickListener;
    }
    @Override
    public View getView( final int p, View convertView, ViewGroup parent) {
        Holder holder =null;
        View view;
        if(p==0){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_record_value,null);
            holder=new Holder();
            holder.tv_patientname=(TextView)view.findViewById(R.id.tv_patientname);
            holder.tv_patienthospital=(TextView)view.findViewById(R.id.tv_patienthospital);
            holder.tv_patienttime=(TextView)view.findViewById(R.id.tv_patienttime);
            view.setTag(holder);
        }else{
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_medicaldetail,null);
            holder=new Holder();
            holder.tv_detailname=(TextView)view.findViewById(R.id.tv_detailname);
            holder.txt_detailvalue=(TextView)view.findViewById(R.id.txt_detailvalue);
            holder.div_detail=(RelativeLayout)view.findViewById(R.id.div_detail);
            view.setTag(holder);
        }
        holder =(Holder)view.getTag();

        if(p==0){
            // The item at index 0 must be a TemplateModule at run time for this cast to hold.
            TemplateModule templateModule=(TemplateModule)getItem(0);
            if(templateModule!=null){
                holder.tv_patientname.setText(templateModule.getName()==null? "":templateModule.getName());
                holder.tv_patienthospital.setText(templateModule.getHospitalname()==null? "":
                        templateModule.getHospitalname());
                // The date is shown as the first ten characters of the modify date.
                holder.tv_patienttime.setText(templateModule.getModifydate()==null? "":
                        templateModule.getModifydate().substring(0,10));
            }
        }
        else if(listTag.contains(getItem(p).getSectionname())){
            holder.tv_detailname.setText(getItem(p).getSectionname());
            holder.txt_detailvalue.setText("");
            holder.div_detail.setBackgroundColor(getContext().getResources().getColor(R.color.common_background));
        }
        else{
            SectionModule sectionModule=(SectionModule)getItem(p);
            holder.tv_detailname.setText(sectionModule.getFieldname());
            holder.div_detail.setBackgroundColor(getContext().getResources().getColor(R.color.common_white));
            if(sectionModule.getMetatype().equals("radio")){
                // Options are '|' separated and the value is 1-based: "A|B|C" with "2" shows "B".
                // With no match, the text keeps what the freshly inflated layout holds.
                String[] values = sectionModule.getMetatextassemble().split("\\|");
                for(int i=0;i<values.length;i++) {


                    if(sectionModule.getValue()!=null && sectionModule.getValue()
                            .equals(i + 1 + "")){
                        holder.txt_detailvalue.setText(values[i]);
                    }else if(holder.txt_detailvalue.getText().equals("")){
                        holder.txt_detailvalue.setText("");
                    }
                }
            }else{
                // Non-radio values are shown as stored, with null shown as empty text.
                holder.txt_detailvalue.setText(sectionModule.getValue()==null? "":
                        sectionModule.getValue());
            }
        }
        return view;
    }
class Holder{
    /***
     * 姓名
     */
    public TextView tv_patientname;
    /***
     * 医院名称
     */
    public TextView tv_patienthospital;
    /***
     * 日期
     */
    public TextView tv_patienttime;
    /***
     * 项名
     */
    public TextView tv_detailname;
    /***
     * 项值
     */
    public TextView txt_detailvalue;
    /***
     * 项容器，背景色区分标题与内容
     */
    public RelativeLayout div_detail;
}
}
