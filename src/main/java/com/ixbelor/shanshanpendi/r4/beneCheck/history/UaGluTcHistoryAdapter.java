/*
 * Binds BeneCheckRecordEntity rows into item_ua_glu_tc_history for all three history lists. Each
 * record's own measureType chooses the label and unit: 1 glucose in mmol/L with an optional meal
 * phase, 2 uric acid in µmol/L with an optional sex or child group, 3 cholesterol in mmol/L.
 * Description, time and date are filled the same way for every type. Recycled rows reuse their
 * cached ViewHolder.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck.history;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.beneCheck.BeneCheckRecordEntity;

/**
 * 尿酸、血糖、胆固醇历史记录Adapter
 */
public class UaGluTcHistoryAdapter extends BaseListAdapter<BeneCheckRecordEntity> {

    View.OnClickListener mOnClickListener;
    private Context context;
    int type;

    /**
     * The listener and type code are stored here. getView below chooses rows by each record's
     * measureType.
     */
    public UaGluTcHistoryAdapter(Context context, View.OnClickListener listener, int type) {
        super(context);
        this.context = context;
        this.mOnClickListener = listener;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BeneCheckRecordEntity model = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Its TextViews are cached in
        // a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ua_glu_tc_history, null);
            holder = new ViewHolder();
            holder.tv_bene_check_history_type = (TextView) convertView.findViewById(R.id.tv_bene_check_history_type);
            holder.tv_bene_check_history_values = (TextView) convertView.findViewById(R.id.tv_bene_check_history_values);
            holder.tv_bene_check_history_result = (TextView) convertView.findViewById(R.id.tv_bene_check_history_result);
            holder.tv_bene_check_history_time = (TextView) convertView.findViewById(R.id.tv_bene_check_history_time);
            holder.tv_bene_check_history_date = (TextView) convertView.findViewById(R.id.tv_bene_check_history_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Branches on the record's measureType. Values other than 1–3 leave the type and value
        // texts unchanged.
        if (model.getMeasureType().intValue() == 1) {
            // A phase code outside "1" to "4" leaves phase empty, so the label is plain 血糖值. For
            // example, "3" gives 血糖值(餐后).
            if (model.getMeasurePhase().length() > 0) {
                String phase = "";
                if (model.getMeasurePhase().equals("1")) {
                    phase = "(空腹)";
                } else if (model.getMeasurePhase().equals("2")) {
                    phase = "(餐前)";
                } else if (model.getMeasurePhase().equals("3")) {
                    phase = "(餐后)";
                } else if (model.getMeasurePhase().equals("4")) {
                    phase = "(睡前)";
                }
                holder.tv_bene_check_history_type.setText(String.format("血糖值%s", phase));
            } else {
                holder.tv_bene_check_history_type.setText("血糖值");
            }
            // The %.1f format rounds to one decimal, so 5.63 is shown as 5.6. The value must
            // therefore be a floating-point number for the format to succeed.
            holder.tv_bene_check_history_values.setText(Html.fromHtml(String.format("<font color='#FACC8E'><b> %.1f</b></font> <font color='#000000'>mmol/L</font>", model.getMeasureValue())));
        } else if (model.getMeasureType().intValue() == 2) {
            // Sex codes are "0" male, "1" female and "2" child. Any other non-empty code yields
            // the bare label 尿酸值.
            if (model.getMeasureSex().length() > 0) {
                String sex = "";
                if (model.getMeasureSex().equals("1")) {
                    sex = "(女性)";
                } else if (model.getMeasureSex().equals("0")) {
                    sex = "(男性)";
                } else if (model.getMeasureSex().equals("2")) {
                    sex = "(儿童)";
                }
                holder.tv_bene_check_history_type.setText(String.format("尿酸值%s", sex));
            } else {
                holder.tv_bene_check_history_type.setText("尿酸值");
            }
            holder.tv_bene_check_history_values.setText(Html.fromHtml(String.format("<font color='#FACC8E'><b> %.1f</b></font> <font color='#000000'>\u00b5mol/L</font>", model.getMeasureValue())));
        } else if (model.getMeasureType().intValue() == 3) {
            holder.tv_bene_check_history_type.setText("胆固醇值");
            holder.tv_bene_check_history_values.setText(Html.fromHtml(String.format("<font color='#FACC8E'><b> %.1f</b></font> <font color='#000000'>mmol/L</font>", model.getMeasureValue())));
        }
        // The description, time and date are set for every record, whatever its type.
        holder.tv_bene_check_history_result.setText(Html.fromHtml(String.format("<font color='#FACC8E'> %s</font>", model.getMeasureDesc())));
        holder.tv_bene_check_history_time.setText(model.getMeasureTime());
        holder.tv_bene_check_history_date.setText(model.getMeasureDate());
        return convertView;
    }

    /**
     * Caches the five row TextViews so that recycled rows can be filled without looking them up
     * again.
     */
    class ViewHolder {
        TextView tv_bene_check_history_type;
        TextView tv_bene_check_history_values;
        TextView tv_bene_check_history_result;
        TextView tv_bene_check_history_time;
        TextView tv_bene_check_history_date;
    }
}
