/*
 * Shows SKU names as tags, each with a delete icon. The name and the icon are tagged with the
 * SKU's keeping id and send clicks to an optional shared listener. An entry with keeping id "-1"
 * is shown in gray without a delete icon.
 */
package gallanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import java.util.List;

import gallanex.model.SkuModule;

public class TagBaseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so getData returns this same list; changes to it appear after the adapter
     * is notified.
     */
    private List<SkuModule> mList;
    private View.OnClickListener onClickListener ;

    /**
     * With this constructor onClickListener stays null, so views are bound with no click handler.
     */
    public TagBaseAdapter(Context context, List<SkuModule> list) {
        mContext = context;
        mList = list;
    }

    public TagBaseAdapter(Context context, List<SkuModule> list, View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
    }
    public List<SkuModule> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SkuModule getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tag_box, null);
            vh = new ViewHolder();

            vh.txt_text = (TextView) convertView.findViewById(R.id.txt_text);
            vh.img_del = (ImageView) convertView.findViewById(R.id.img_del);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SkuModule skuModule = getItem(position);
        vh.txt_text.setText(skuModule.getKeepingname());

        // Both views carry the keeping id, so the listener can identify the entry whichever view
        // was clicked.
        vh.img_del.setTag(skuModule.getKeepingid());
        vh.img_del.setOnClickListener(onClickListener);
        vh.txt_text.setTag(skuModule.getKeepingid());
        // Color and icon visibility are reset on each bind because a recycled view may have been
        // styled for the "-1" entry.
        vh.txt_text.setTextColor(mContext.getResources().getColor(R.color.system_bg));
        vh.txt_text.setOnClickListener(onClickListener);
        vh.img_del.setVisibility(View.VISIBLE);

        // The "-1" id marks an entry that cannot be deleted; equals is called on the id, so the id
        // must not be null.
        if (skuModule.getKeepingid().equals("-1")) {
            vh.img_del.setVisibility(View.GONE);
            vh.txt_text.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_lighter));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txt_text;
        ImageView img_del;
    }
}
