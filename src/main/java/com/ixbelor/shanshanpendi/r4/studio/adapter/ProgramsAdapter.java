package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.entity.WorkOutModule;

import java.util.List;

/**
 * 方案中的电极片程序 (one group's programs, shown in a grid)
 */
public class ProgramsAdapter extends BaseListAdapter<WorkOutModule> {

    /** Moves made in this group's grid since it was built. */
    private int changeCount = 0;
    private int groupIndex = -1;

    public ProgramsAdapter(Context ctx, boolean isTemplate, List<WorkOutModule> programs) {
        super(ctx);
        addDatas(programs);
    }

    public ProgramsAdapter(Context ctx, int groupIndex, List<WorkOutModule> programs) {
        super(ctx);
        this.groupIndex = groupIndex;
        // The group's own list is kept, so moves made on it by the screen show here.
        mDatas = programs;
    }

    public int getChangeCount() {
        return changeCount;
    }

    @Override
    public void notifyDataSetChanged() {
        if (groupIndex >= 0) {
            changeCount++;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studio_program, null);
        }
        WorkOutModule item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_program_name)).setText(item.getName());
        item.intoImg(mContext, (ImageView) convertView.findViewById(R.id.iv_program_img));
        return convertView;
    }
}
