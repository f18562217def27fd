/*
 * Binds each TreatmentPrograms item to a row showing its creation date, number, mark, name, studio
 * and producer, and marks expired items with a badge. The mode string given to the constructor
 * picks one of two layouts for the same row. In "edit" mode the row shows a runtotal/ispublic
 * status with a finish icon and hides the user name. In any other mode the status is hidden and
 * the user's real name is shown. findOne separately reads the current user's locally stored record
 * for a recipe and parses its JSON data into lists of WorkoutDetailItemModule keyed by string.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.UserTreatment;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.ixbelor.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能方案列表
 */
public class IntelligentListAdapter extends BaseListAdapter<TreatmentPrograms> {

    /**
     * The field initializer runs before this body, so the argument always replaces the default "".
     * A null argument stays null, and "edit".equals(null) is false, so such a list uses the
     * non-edit layout.
     */
    public IntelligentListAdapter(Context ctx,String deails) {
        super(ctx);
        this.deails = deails;
        LogUtil.i("deails:  IntelligentListAdapter"+deails);
    }

    /**
     * Only the exact value "edit" selects the edit layout in getView; every other value, including
     * "" and null, selects the other layout.
     */
    private String deails ="";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when there is no view to reuse; the holder is stored as
            // the tag so recycled rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_intelligent_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TreatmentPrograms treatmentPrograms = mDatas.get(position);
        if (treatmentPrograms != null) {
            // The stored date string is parsed and then reformatted with the pattern
            // "yyyy年MM月dd日", so only the day part appears.
            holder.tv_fanan_createtime.setText(DateUtil.formatDate(DateUtil.parseStringToDate(treatmentPrograms.getCreatedate()), "yyyy年MM月dd日"));
            // Concatenating with "" makes the argument a String, so the number is shown as text
            // whatever type it has.
            holder.tv_fanan_devenno.setText("" + treatmentPrograms.getRecipeno());
            holder.tv_fanan_mark.setText(treatmentPrograms.getMark());
            holder.tv_fanan_name.setText(treatmentPrograms.getRecipename());
            if("edit".equals(deails)){
                // 设置 设备机构 和设备机构的医师
                holder.tv_fanan_studio.setText(treatmentPrograms.getStudioname());
                holder.tv_fanan_studio_user.setText(treatmentPrograms.getProdrealname());
                // INVISIBLE, unlike GONE, keeps the name's space in the layout, so the other
                // fields stay in place.
                holder.tv_fanan_username.setVisibility(View.INVISIBLE);
                holder.tv_item_status.setBackgroundResource(R.drawable.shape_btn_state);
                // Shows the two values joined by a slash; for example, runtotal 3 and ispublic
                // "10" give "3/10".
                holder.tv_item_status.setText(treatmentPrograms.getRuntotal()+"/"+treatmentPrograms.getIspublic());
                // Compares the text form of runtotal with ispublic. Runtotal 10 and ispublic "10"
                // show the finish icon; runtotal 3 and ispublic "10" hide it.
                if(new String(treatmentPrograms.getRuntotal()+"").equals(treatmentPrograms.getIspublic())){
                    holder.iv_finsh_icon.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_finsh_icon.setVisibility(View.GONE);
                }
            }else{
                holder.tv_item_status.setVisibility(View.GONE);
                holder.tv_fanan_studio.setText(treatmentPrograms.getStudioname());
                holder.tv_fanan_studio_user.setText(treatmentPrograms.getProdrealname());
                holder.tv_fanan_username.setText(treatmentPrograms.getUserrealname());
            }
            // The expiry badge is set in both modes, so a recycled row never keeps the previous
            // item's badge.
            holder.iv_expiry_data.setVisibility(treatmentPrograms.isExpired()?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    /**
     * Looks up the UserTreatment rows that match both this recipe's id and the current user's id.
     * It returns null when there is no row, when the list is empty, or when the first row has
     * empty data. Otherwise it parses the first row's JSON into a map.
     */
    private Map<String, List<WorkoutDetailItemModule>> findOne(TreatmentPrograms item) {

        Gson gson = new GsonBuilder().create();
        Map<String,List<WorkoutDetailItemModule>> programUnOnlineMap=null;

        Map<String, String> map=new HashMap<>();
        map.put("treatmentid",item.getRecipeid()+"");

        map.put("userid", UserManager.getUserId());
        List<UserTreatment> userTreatments =DatabaseHelper.getInstand().getObjectList(UserTreatment.class,map);
        if(userTreatments==null||userTreatments.size()<=0||TextUtils.isEmpty(userTreatments.get(0).getData())){
            return null;
        }
        LogUtil.i("data :  >> "+userTreatments.get(0).getData());
        // A TypeToken is needed because the generic map type is erased at runtime, and a plain Map
        // class would not tell Gson to build WorkoutDetailItemModule elements.
        programUnOnlineMap= gson.fromJson(userTreatments.get(0).getData(),
                new TypeToken<Map<String, List<WorkoutDetailItemModule>>>() {
                }.getType());
        if(programUnOnlineMap!=null&&!programUnOnlineMap.isEmpty())   {
        }
        return programUnOnlineMap;
    }

    /**
     * Finds every child view of one inflated row once, so getView can bind data without repeating
     * the lookups.
     */
    public static class ViewHolder {
        public View rootView;

        public TextView tv_fanan_name;
        public TextView tv_fanan_createtime;
        public TextView tv_fanan_devenno;
        public TextView tv_fanan_mark;
        public TextView tv_fanan_username;

        private TextView tv_fanan_studio;
        private TextView tv_fanan_studio_user;
        private TextView tv_item_status;
        private ImageView iv_finsh_icon;
        private ImageView iv_expiry_data;

        public ImageView iv_data_offlie;

        public ViewHolder(View view) {
            this.rootView = view;
            tv_fanan_name=(TextView)rootView.findViewById(R.id.tv_fanan_name);
            tv_fanan_createtime=(TextView)rootView.findViewById(R.id.tv_fanan_createtime);
            tv_fanan_devenno=(TextView)rootView.findViewById(R.id.tv_fanan_devenno);
            tv_fanan_mark=(TextView)rootView.findViewById(R.id.tv_fanan_mark);

            iv_expiry_data=(ImageView)rootView.findViewById(R.id.iv_expiry_data);

            tv_fanan_username=(TextView)rootView.findViewById(R.id.tv_fanan_username);

            tv_item_status=(TextView)rootView.findViewById(R.id.tv_item_status);
            tv_fanan_studio=(TextView)rootView.findViewById(R.id.tv_fanan_studio);
            tv_fanan_studio_user=(TextView)rootView.findViewById(R.id.tv_fanan_studio_user);
            iv_finsh_icon=(ImageView)rootView.findViewById(R.id.iv_finsh_icon);

            iv_data_offlie=(ImageView)rootView.findViewById(R.id.iv_data_offlie);
        }
    }
}
