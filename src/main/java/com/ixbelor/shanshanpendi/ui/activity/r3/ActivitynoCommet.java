/*
 * Builds one rating-and-comment row for each item of the OrderModule passed in the "orderInfo"
 * intent extra, followed by a row for each of that item's nested refdetails. On submit, each row's
 * rating and text become one map, and the list goes as a background message to
 * handleBackgroundMessage. That handler posts the list through TaskOrderList and answers with a UI
 * message. Each row keeps its ViewHolder in its view tag, which is how onClick reads the inputs
 * back.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitynoCommet extends BaseTitleFragmentActivity implements View.OnClickListener {
    private LinearLayout data_layout_id;
    private Button btn_submit;

    private OrderModule orderModule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__no_commet);
        initView();
        // Callers must supply this extra, because initData dereferences orderModule straight away;
        // it is read after initView so that rows can be appended to data_layout_id.
        orderModule = (OrderModule) getIntent().getSerializableExtra("orderInfo");
        initData();
        setCommonTitle("评价订单");
    }
    private void initView()
    {
        data_layout_id=(LinearLayout)findViewById(R.id.data_layout_id);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }
    private void initData()
    {
        // getDetails must not be null, but each item's refdetails may be. For details [A with refs
        // a1,a2; B], the rows come out in the order A, a1, a2, B.
        List<OrderInfoModule>data=orderModule.getDetails();
        for (int i=0;i<data.size();i++)
        {
            addView(data.get(i));
            if(data.get(i).getRefdetails()!=null)
            {
                for(int p=0;p<data.get(i).getRefdetails().size();p++) {
                    addView(data.get(i).getRefdetails().get(p));
                }
            }
        }
    }
    private void submit(){

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            List<Object> paramsList = new ArrayList<>();
            // Every child of data_layout_id comes from addView, so each one carries a ViewHolder
            // tag to cast back.
            int chileCount = data_layout_id.getChildCount();
            boolean valid=true;
            List<Map> list=new ArrayList<Map>();
            for (int i = 0; i < chileCount; i++) {
                View childAtView = data_layout_id.getChildAt(i);
                ViewHolder viewHolder = (ViewHolder) childAtView.getTag();
                Map<String,Object>map=new HashMap<>();
                // Each map repeats the same studio, member and order ids and differs only in
                // productid, rating and comment.
                map.put("studioid",orderModule.getVenderid());
                map.put("memberid", UserManager.getUserId());
                map.put("orderid", orderModule.getOrderid());
                map.put("productid",viewHolder.productid);
                // The rating is stored as the RatingBar's float value, for example 3.5 when half
                // steps are allowed.
                map.put("scoringvalue", viewHolder.ratingBar.getRating());
                map.put("comment",viewHolder.ed_commit.getText().toString());
                // any empty comment makes the whole submission invalid
                if(TextUtils.isEmpty(viewHolder.ed_commit.getText().toString()))
                {
                    valid=false;
                }
                list.add(map);
            }
            if(valid)
            {
                // The list is handed over as msg.obj and read back by handleBackgroundMessage,
                // which receives the MSG_BACK_START_SAVE message sent here.
                Message msg = obtainBackgroundMessage();
                msg.what=R.id.MSG_BACK_START_SAVE;
                msg.obj=list;
                sendBackgroundMessage(msg);
                // The progress dialog stays up until handleUiMessage dismisses it.
                showProcessDialog();
            }else{
                showToast("评论内容不能为空！");
            }
        }
    }


    /**
     * Inflates one item_shop_comment row, fills its image, name and product id, and appends it to
     * data_layout_id with the holder as its tag.
     */
    public void addView(OrderInfoModule orderInfoModule)
    {
        ViewHolder viewHolder;
        View childAtView = LayoutInflater.from(this).inflate(R.layout.item_shop_comment, null);
        viewHolder = new ViewHolder(childAtView);
        Glide.with(this)
                .load(orderInfoModule.getPortrait())
                .placeholder(R.mipmap.img_camera_no_pictures)
                .error(R.mipmap.img_camera_no_pictures)
                .into(viewHolder.tv_shop_img);
        // The row's picture grid is hidden for every row.
        viewHolder.gridView2.setVisibility(View.GONE);
        // Names longer than 20 characters are cut to 20 and given "..." (a 25-character name shows
        // its first 20 characters plus "..."). getProductname must not be null.
        viewHolder.tv_shop_name.setText(orderInfoModule.getProductname().length() > 20 ? orderInfoModule.getProductname().substring(0, 20) + "..." : orderInfoModule.getProductname());
        viewHolder.productid=orderInfoModule.getProductid();
        // onClick reads this tag back to collect productid, rating and comment for the row.
        childAtView.setTag(viewHolder);
        data_layout_id.addView(childAtView);
    }
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // isOk() on the submitCmment result decides which of the two UI messages is sent back.
        if (msg.what == R.id.MSG_BACK_START_SAVE) {
            TaskOrderList task = new TaskOrderList();
            if (task.submitCmment((List) msg.obj).isOk()) {
                sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
            } else {
                sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // The dialog is dismissed for any UI message. Only the success message sets RESULT_OK and
        // closes the screen; on failure the user stays on the form.
        dismissProcessDialog();
        if (msg.what == R.id.MSG_UI_SAVE_SUCCESS) {
            ToastUtil.showMessage("保存成功" );
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Caches the views of one comment row and the productid that the row is for, so onClick can
     * rebuild the request from the tagged rows.
     */
    public static class ViewHolder {
        public View rootView;
        public RatingBar ratingBar;
        public ImageView tv_shop_img;
        public TextView tv_shop_name;
        public EditText ed_commit;
        public GridView gridView2;
        public String productid;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_shop_img = (ImageView) rootView.findViewById(R.id.tv_shop_img);
            this.tv_shop_name = (TextView) rootView.findViewById(R.id.tv_shop_name);
            this.ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
            this.ed_commit = (EditText) rootView.findViewById(R.id.ed_commit);
            this.gridView2 = (GridView) rootView.findViewById(R.id.gridView2);
        }
    }

    @Override
    protected void onBackBtnClick() {
        // Leaving with the back button reports RESULT_CANCELED, so the caller can tell no comment
        // was saved.
        setResult(RESULT_CANCELED);
        finish();
    }
}
