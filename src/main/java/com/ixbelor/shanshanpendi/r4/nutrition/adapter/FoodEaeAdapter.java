/*
 * Shows one day's food records as a single list that mixes meal-period headers, food rows and add
 * buttons, all in one list of FoodInfo. The view type of each row comes from its FoodInfo
 * datatype, and that same value picks both the holder that onCreateViewHolder builds and the bind
 * method that onBindViewHolder runs. Tapping a food row opens its details. Tapping an add row
 * closes the host and returns the row's meal period to the nutrition main page. In delete mode,
 * the delete button posts a removal request and then refreshes the host's daily total.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionFoodDeailsActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionRecordActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.FoodInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FoodEaeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values must match what FoodInfo.getDatatype returns, because getItemViewType passes
     * that value straight through as the view type.
     */
    private static final int TITLE_ITEM = 1;//标题Item
    public static final int DATA_ITEM = 2;//正常的Item
    public static final int ADD_ITEM = 3;//加号

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private final List<FoodInfo> mDataList;

    /**
     * Tag keys for the delete button: under the first key it stores the row's position and under
     * the second the FoodInfo it shows, as set in bindDataItem.
     */
    public static final int VIEW_TAG_INDEX = R.id.MSG_UI_SAVE_FAIL;
    public static final int VIEW_TAG_ENTITY = R.id.MSG_UI_SAVE_SUCCESS;
    public static final int VIEW_TYPE_NAME = R.id.MSG_UI_DISMISS_PROCESS;

    /**
     * The device width is in dp and is read once for each adapter instance.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    /**
     * Integer division runs before the multiplication, so the result is truncated to a 16:9
     * height: a width of 360 gives 360 / 16 = 22, then 22 * 9 = 198.
     */
    int height = width / 16 * 9;

    /**
     * Holds the meal period of whichever title row was bound last. Rows bind in scroll order, so
     * this may not match the section of the row being deleted. It is only written to the log.
     */
    private String currType;//当前时间段的类型

    /**
     * Decides whether delete buttons are shown. The delete handler also checks it, so a delete tap
     * does nothing when this is false.
     */
    private boolean delete = false;

    /**
     * Only later binds pick up a change here, so callers need to refresh the list for rows already
     * on screen to show or hide their delete buttons.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public FoodEaeAdapter(Context context, List<FoodInfo> mDataList, boolean delete) {
        this.mContext = context;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(context);
        this.delete = delete;
    }

    /**
     * 返回一个ViewHolder的具体实现
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown type falls back to a TitleItemHolder inflated from simple_list_item_1. That
        // layout also has android.R.id.text1, so the title holder can still find its text view.
        if (viewType == DATA_ITEM) {
            return new DataItemHolder(mLayoutInflater.inflate(R.layout.item_food_info, parent, false));
        } else if (viewType == TITLE_ITEM) {
            return new TitleItemHolder(mLayoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false));
        } else if (viewType == ADD_ITEM) {
            return new AdddItemHolder(mLayoutInflater.inflate(R.layout.item_food_add, parent, false));
        } else {
            return new TitleItemHolder(mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type check repeats getItemViewType on the same list entry, so each cast matches the
        // holder that onCreateViewHolder built for that position.
        FoodInfo data = mDataList.get(position);


        if (data.getDatatype() == DATA_ITEM) {
            DataItemHolder holder = (DataItemHolder) viewHolder;
            bindDataItem(data, holder, position);
        } else if (data.getDatatype() == TITLE_ITEM) {
            TitleItemHolder holder = (TitleItemHolder) viewHolder;
            bindTitleItem(data, holder, position);
        } else if (data.getDatatype() == ADD_ITEM) {
            AdddItemHolder holder = (AdddItemHolder) viewHolder;
            bindAddItem(data, holder, position);
        } else {
            TitleItemHolder holder = (TitleItemHolder) viewHolder;
            bindTitleItem(data, holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getDatatype();//返回该项类型
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever a row is removed above.
        return position;
    }



    /**
     * Looks at the title row's food name and puts a meal icon to the left of the text. Any name
     * other than the three named meals gets the extra-food icon.
     */
    void bindTitleItem(FoodInfo data, TitleItemHolder holder, int position) {
        holder.itemView.setTag(position);
        this.currType =  data.getEatPeriod();
        String tag = data.getFoodName();
        holder.tv_typename.setText(tag);
        if ("早餐".equals(tag)) {
            Drawable image = ContextCompat.getDrawable(mContext, R.mipmap.ic_pabulum_breakfast);
            // setCompoundDrawables only draws a drawable that has bounds, so the bounds are set
            // here to the image's own minimum size.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            holder.tv_typename.setCompoundDrawables(image, null, null, null);
        } else if ("中餐".equals(tag)) {
            Drawable image = ContextCompat.getDrawable(mContext, R.mipmap.ic_pabulum_dinner);
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            holder.tv_typename.setCompoundDrawables(image, null, null, null);
        } else if ("晚餐".equals(tag)) {
            Drawable image = ContextCompat.getDrawable(mContext, R.mipmap.ic_pabulum_lunch);
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            holder.tv_typename.setCompoundDrawables(image, null, null, null);
        } else {
            Drawable image = ContextCompat.getDrawable(mContext, R.mipmap.ic_pabulum_extrafood);
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            holder.tv_typename.setCompoundDrawables(image, null, null, null);
        }
    }

    /**
     * The listener reads the position when it is clicked, not when it is bound, so it still finds
     * the right entry after rows above it are removed.
     */
    void bindAddItem(FoodInfo data, AdddItemHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getLayoutPosition();
                //取该项的餐段，带回营养主页面
                FoodInfo title = mDataList.get(pos);
                LogUtil.w(JsonUtil.toJson(title));
                ((Activity)mContext).finish();
                Intent intent =new Intent();
                intent.setClass(mContext,NutritionMainActivity.class);
                intent.putExtra("eatFood",title.getEatPeriod());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Fills in a food row: its name, its eaten amount with a gram suffix, and the delete button's
     * visibility. It also attaches the click handlers for details and delete.
     */
    void bindDataItem(FoodInfo data, DataItemHolder holder, int position) {
        holder.itemView.setTag(position);
        if (data != null) {
            holder.tvDel.setVisibility(delete == true ? View.VISIBLE : View.GONE);
            holder.tvname.setText(data.getFoodName());
            holder.cnname.setText(data.getEat()+"克");
            // The position tag was set just above on itemView, so the cast to int always succeeds
            // here.
            holder.tvDel.setTag(R.id.MSG_UI_SAVE_FAIL, holder.itemView.getTag());
            holder.tvDel.setTag(R.id.MSG_UI_SAVE_SUCCESS, mDataList.get((int) holder.itemView.getTag()));
        }
        holder.deailsinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local position hides the bound position, so the entry is looked up again at
                // click time.
                int position = holder.getLayoutPosition();
                FoodInfo data = mDataList.get(position);
                mContext.startActivity(NutritionFoodDeailsActivity.newIntent(data.getFoodId(),data.getEat()));
            }
        });
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delete == false){//如果不是删除模式
                    return;
                }
                // The position is captured before the request starts. If the list changes before
                // the response comes back, the success handler removes whatever entry is then at
                // this index.
                final int postion = holder.getLayoutPosition();
                FoodInfo info = mDataList.get(postion);
                Map<String,Object> map = new HashMap<>();
                LogUtil.w("LogUtil","currType:" + currType+">>>>"+ JsonUtil.toJson(info));
                map.put("interfacename","4.2.2.ih.nutritivescale.eatDelete");
                map.put("id",info.getId());
                // The request names its operation through the interfacename key and carries the
                // record id. The cast requires an Activity context.
                HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING,map, new HttpUtils.CommonCallBack<String>((Activity)mContext,true) {
                    @Override
                    public void onSuccess(String data, ResponseParam<String> param) {
                        notifyItemRemoved(postion);
                        mDataList.remove(postion);//从列表中移除，并刷新当日合计
                        ((NutritionRecordActivity)mContext).loadDayTotal();
                    }
                    @Override
                    public ResponseParam<String> onParseType(String json) throws Exception {
                        LogUtil.i(json);
                        ResponseParam<String> result = new ResponseParam<>();
                        // getString throws if statuscode or statusmsg is missing, so a response
                        // without them fails to parse.
                        JSONObject object = new JSONObject(json);
                        result.setStatuscode(object.getString("statuscode"));
                        result.setStatusmsg(object.getString("statusmsg"));
                        return result;
                    }
                });
            }
        });
    }


    /**
     * The holder caches the views of item_food_info. deailsinfo is the area that opens details,
     * and tvDel is the delete button.
     */
    private class DataItemHolder extends RecyclerView.ViewHolder {
        ImageView ivbanner;
        TextView tvname;
        TextView cnname;
        TextView tvDel;
        View viewDiver;
        RelativeLayout deailsinfo;

        public DataItemHolder(View itemView) {
            super(itemView);
            this.ivbanner = ((ImageView) this.itemView.findViewById(R.id.iv_banner));
            this.tvname = ((TextView) this.itemView.findViewById(R.id.tv_name));
            this.cnname = ((TextView) this.itemView.findViewById(R.id.text_cnname));
            this.tvDel = ((TextView) this.itemView.findViewById(R.id.txt_delete));
            viewDiver = ((View) this.itemView.findViewById(R.id.view_diver));
            deailsinfo = ((RelativeLayout) this.itemView.findViewById(R.id.llayout_food_deails));
        }

    }


    public class TitleItemHolder extends RecyclerView.ViewHolder {
        TextView tv_typename;

        public TitleItemHolder(View itemView) {
            super(itemView);
            tv_typename = (TextView) itemView.findViewById(android.R.id.text1);
            // The padding of 6dp on the left and 3dp at the top and bottom, plus the background,
            // is applied once when the holder is created, so every title row gets the same style
            // whichever fallback layout was used.
            tv_typename.setPadding(AppUtil.dip2px(mContext,6f), AppUtil.dip2px(mContext,3f), 0, AppUtil.dip2px(mContext,3f));
            tv_typename.setBackgroundResource(R.color.act_background);
        }
    }
    private class AdddItemHolder extends RecyclerView.ViewHolder {
        public FrameLayout frame_box;
        public ImageView iv_icon,iv_right;
        public AdddItemHolder(View v) {
            super(v);
            this.iv_icon = ((ImageView) v.findViewById(R.id.iv_banner));
            this.iv_right = ((ImageView) v.findViewById(R.id.iv_right));
            // Tints the plus icon with the divider color.
            iv_icon.setColorFilter(mContext.getResources().getColor(R.color.common_popup_menu_list_divider));
        }
    }


}
