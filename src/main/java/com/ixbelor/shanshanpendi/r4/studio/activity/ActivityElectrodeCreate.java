/*
 * Lets the user set electrode placement for each treatment program in the shared program set held
 * by VallaLixApplication, shown as a grid of program icons and names. Tapping a cell opens
 * ActivityElectrode for that program and remembers the position. A RESULT_OK reply replaces the
 * program at that position and redraws the grid. The next button moves on to
 * ActivityElectrodeOrder only when each program has at least one of its four portraits set.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.vallalix.ujk.entity.WorkOutModule;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

/**
 * 创建电极片图
 */
public class ActivityElectrodeCreate extends BaseTitleFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final int CHOOSEUSER_REQUESTCODE = 1002;
    private GridView gridview;
    private ImageAdapter saImageItems;
    private Button btn_next;
    /**
     * Grid position of the last tapped cell; onActivityResult writes the returned program back at
     * this index, so it must be set before the editor is started.
     */
    int posi = 0;
    /**
     * True only when the most recent editor reply was RESULT_OK; any other result code resets it
     * to false.
     */
    boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_electrode_create);
        setCommonTitle("编辑程序电极片贴片图");
        // initView must run first because initData attaches the adapter and item listener to the
        // gridview it looks up.
        initView();
        initData();
    }

    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.id_gradview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                //判断程序电极片是否设置完成

                List<WorkOutModule> cuurlist = VallaLixApplication.getInstance().treatmentPrograms.getPrograms();
                String msg = "";
                for (int i = 0; i < cuurlist.size(); i++) {
                    WorkOutModule workOutModule = cuurlist.get(i);
                    // A program fails only when all four portraits are empty, so a single set
                    // portrait is enough: portrait3 set and the rest empty passes. The
                    // non-short-circuit & still calls all four getters, but the result matches &&.
                    if (
                            TextUtils.isEmpty(workOutModule.getPortrait1())
                                    & TextUtils.isEmpty(workOutModule.getPortrait2())
                                    & TextUtils.isEmpty(workOutModule.getPortrait3())
                                    & TextUtils.isEmpty(workOutModule.getPortrait4())) {
                        // The CRLF separator goes between entries only, so two failing programs
                        // give two lines with no leading break.
                        if (!TextUtils.isEmpty(msg)) msg += "\r\n";
                        msg += "【" + workOutModule.getName() + "】治疗程序请设置电极片位置";
                    }
                }
                // An empty message means no program failed, which also holds when the program list
                // is empty.
                if (TextUtils.isEmpty(msg)) {
                    // uploadImage is started before the order screen opens; this activity is not
                    // finished, so back returns here.
                    VallaLixApplication.getInstance().uploadImage();
                    startActivity(new Intent(this, ActivityElectrodeOrder.class));
                } else {
                    ToastUtil.showMessage(msg);
                }
                break;
        }
    }

    private void initData() {
        saImageItems = new ImageAdapter(this);
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // posi is stored before the editor starts so the result can be mapped back; the request
        // code 10001 is not checked on return.
        posi = position;
        startActivityForResult(ActivityElectrode.newInstance(VallaLixApplication.getInstance().treatmentPrograms.getPrograms().get(position)), 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is taken as an edited program: the "data" extra replaces the entry
        // at posi, whichever cell opened the editor.
        if (resultCode == RESULT_OK) {
            WorkOutModule workOutModule = (WorkOutModule) data.getSerializableExtra("data");
            //修改list 
            VallaLixApplication.getInstance().treatmentPrograms.getPrograms().set(posi, workOutModule);
            saImageItems.notifyDataSetChanged();
            isNext = true;
        } else {
            isNext = false;
        }

    }
    /**
     * Grid adapter that draws one cell per program, showing the program's image and name.
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * The list is taken from the program set once, when the adapter is created; getCount,
         * getItem and getView all read this reference.
         */
        private List<WorkOutModule> workOutModuleList = VallaLixApplication.getInstance().treatmentPrograms.getPrograms();
        private Context mContext;
        public ImageAdapter(Context context) {
            this.mContext = context;
        }
        @Override
        public int getCount() {
            return workOutModuleList.size();
        }
        @Override
        public Object getItem(int arg0) {
            return workOutModuleList.get(arg0);
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Views are recycled: a new cell is inflated only when convertView is null, and its
            // ViewHolder is kept in the view tag for reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityElectrodeCreate.this).inflate(R.layout.item_member_cross, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // intoImg fills the cell's ImageView from the program, so a recycled cell is always
            // redrawn with the current position's data.
            workOutModuleList.get(position).intoImg(mContext, holder.iv_icon);
            holder.txt_name.setText(workOutModuleList.get(position).getName());
            return convertView;
        }

        /**
         * Caches the icon and name views of one cell so findViewById runs once per inflated view.
         */
        class ViewHolder {
            public View rootView;
            public ImageView iv_icon;
            public TextView txt_name;
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
                this.txt_name = (TextView) rootView.findViewById(R.id.txt_name);
            }

        }
    }
}
