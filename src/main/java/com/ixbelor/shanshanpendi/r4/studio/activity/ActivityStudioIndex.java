/*
 * Hosts the user's studio home. If UserManager holds any studios, it picks the current one, shows
 * its name in a tappable title and loads WorkRoomFragment; otherwise it loads InitRoomFragment.
 * Tapping the title opens a dropdown of studio names. The chosen studio becomes current in
 * UserManager and is pushed into the fragment. A right-hand add button opens MorePopWindow with
 * entries for finding studios (gated on real-name certification), creating a studio and scanning a
 * QR code. A scan result is parsed, and when its type names a zbar_enum constant it is passed to
 * ActivityZbarShow.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.fragment.InitRoomFragment;
import com.ixbelor.shanshanpendi.r4.studio.fragment.WorkRoomFragment;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityZbarShow;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.shanshanpendi.utils.MorePopWindow;
import com.zbar.client.CaptureActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 工作室个人中心
 */
public class ActivityStudioIndex extends BaseTitleFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The fragment last added, kept so onItemClick can push a newly chosen studio into it.
     */
    Fragment fragment;
    /**
     * Built lazily on the first title tap and reused afterwards, so its list shows mlist as it was
     * at that moment.
     */
    PopupWindow popupWindow;
    private MorePopWindow meunWindow;
    private View mTitleRightLayout;
    /**
     * Display names in the same order as UserManager.getMyStudio(), so a list position indexes
     * that list directly.
     */
    private List<String> mlist;
    private StudioInfo curStudio;
    MorePopWindow morePopWindow;
    /**
     * Request code 22 for the QR scanner, matched again in onActivityResult.
     */
    private final int requestZbarCapture = 22;

    private VisitInfo visitInfo;
    private LinearLayout llSave;
    private TextView tvReply;
    private String curStudioId;

    private String curStudioName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_index);
        initView();
    }

    private void initView() {

        // With no studios, the else branch shows the setup fragment, and the title gets no
        // dropdown.
        if (UserManager.getMyStudio() != null && UserManager.getMyStudio().size() > 0) {
            curStudioId = UserManager.getStudioId();
            if(!TextUtils.isEmpty(curStudioId)){
                // Linear search for the saved id. If ids repeat, the last match wins.
                for (StudioInfo studioInfo : UserManager.getMyStudio()) {
                    if (studioInfo.getStudioId().equals(curStudioId))
                        curStudio = studioInfo;
                }
            }

            // Falls back to the first studio when the saved id is empty or matches none, and saves
            // that choice back into UserManager.
            if (curStudio == null||UserManager.getStudioId().equals("")) {
                curStudio = UserManager.getMyStudio().get(0);
                curStudioId = curStudio.getStudioId();
                curStudioName = curStudio.getStudioName();
                UserManager.setStudioId(curStudioId);
                UserManager.setStudioName(curStudioName);
            }
            // Names longer than 10 characters are cut to their first 10. A trailing space is added
            // before the dropdown arrow.
            this.setCommonTitle((curStudio.getStudioName().length() > 10 ? curStudio.getStudioName().substring(0, 10) : curStudio.getStudioName()) + " ");
            Drawable drawable = getResources().getDrawable(R.mipmap.pop_down_img);
            // setCompoundDrawables uses the drawable's own bounds, so a 20 by 20 pixel size is set
            // first.
            drawable.setBounds(0, 0, 20, 20);
            mTitle.setCompoundDrawables(null, null, drawable, null);
            mTitle.setGravity(Gravity.CENTER);

            // 初始化列表数据
            if (UserManager.getMyStudio() != null && UserManager.getMyStudio().size() > 0) {
                // Names in the dropdown are cut to 15 characters, e.g. a 20-character name shows
                // its first 15.
                mlist = new LinkedList<String>();
                mlist.clear();
                for (StudioInfo studio : UserManager.getMyStudio()) {
                    mlist.add(studio.getStudioName().length() > 15 ? studio.getStudioName().substring(0, 15) : studio.getStudioName());
                }
                // The title becomes clickable only when there are studios to switch between. Its
                // taps reach the default branch of onClick.
                mTitle.setOnClickListener(this);
            }

            addFragment(WorkRoomFragment.newInstance(curStudio), "创建工作室");

        } else {
            setCommonTitle("工作室信息");

            addFragment(InitRoomFragment.newInstance(), "工作室");
        }


        // The add button is installed in both branches, so the menu is available even before any
        // studio exists.
        View view = this.getLayoutInflater().inflate(R.layout.fragment_right_add, null);
        this.setRightLayout(view);
        view.findViewById(R.id.img_add).setOnClickListener(this);

    }

    private void addFragment(Fragment _fragment, String tag) {
        fragment = _fragment;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace, so a fragment the system restored after a recreation gives way to this one.
        beginTransaction.replace(R.id.fragment_container, fragment, tag);
        beginTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        // Any open menu is closed first, including when the click comes from one of its own
        // entries.
        if (morePopWindow != null) {
            morePopWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.img_add:

                morePopWindow = new MorePopWindow(this, this);
                // The add-work and find entries are shown and the message-center entry is hidden.
                // The QR entry keeps its layout visibility.
                morePopWindow.conentView.findViewById(R.id.div_add_work).setVisibility(View.VISIBLE);
                morePopWindow.conentView.findViewById(R.id.div_find).setVisibility(View.VISIBLE);
                morePopWindow.conentView.findViewById(R.id.div_message_center).setVisibility(View.GONE);
                morePopWindow.conentView.findViewById(R.id.div_add_work).setOnClickListener(this);
                morePopWindow.conentView.findViewById(R.id.div_find).setOnClickListener(this);
                morePopWindow.conentView.findViewById(R.id.div_qrcode).setOnClickListener(this);

                morePopWindow.showPopupWindow(v);
                break;
            case R.id.div_find:

                // Case-insensitive "y" means certified. Any other value, or null, sends the user
                // to the certificate submission screen.
                if (UserManager.getUserInfo().getIsrealnamecert() != null && UserManager.getUserInfo().getIsrealnamecert().toLowerCase().equals("y")) {
                    Intent intent = new Intent(this, StudioListActivity.class);
                    this.startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityCertificateSubmit.class);
                    this.startActivity(intent);
                }
                break;
            case R.id.div_qrcode:
                // The scan result returns in onActivityResult under requestZbarCapture.
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, requestZbarCapture);
                break;
            case R.id.div_add_work:
                Intent intentStudio = new Intent(this, StudioCreateActivity.class);
                startActivity(intentStudio);
                break;
            // Any other id lands here, such as the title, which opens the studio dropdown below
            // the title's parent.
            default:
                if (popupWindow == null)
                    initPopuptWindow(v);
                popupWindow.showAsDropDown((View) v.getParent());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (popupWindow != null)
            popupWindow.dismiss();
        // Relies on mlist and getMyStudio sharing order and length, because position comes from
        // the adapter built on mlist.
        curStudio = UserManager.getMyStudio().get(position);
        curStudioId = curStudio.getStudioId();
        curStudioName = curStudio.getStudioName();
        // Saving the choice in UserManager makes it the studio that initView selects next time.
        UserManager.setStudioId(curStudio.getStudioId());
        UserManager.setStudioName(curStudio.getStudioName());

        this.setCommonTitle((curStudio.getStudioName().length() > 10 ? curStudio.getStudioName().substring(0, 10) : curStudio.getStudioName()) + " ");
        ((WorkRoomFragment) fragment).setStudio(curStudio);
        // The fragment is told to switch, and onResume is called directly so it reloads for the
        // new studio.
        if (fragment instanceof WorkRoomFragment) {

            ((WorkRoomFragment) fragment).swtichWookRoom();
            ((WorkRoomFragment) fragment).onResume();
        }
    }

    /**
     * Builds the studio dropdown: the list header is hidden, the list is bound to mlist with this
     * activity as the item listener, and the window is 230 dp wide.
     */
    protected void initPopuptWindow(View v) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.common_listview, null);
        View title = contentView.findViewById(R.id.custom_tipslayout);
        title.setVisibility(View.GONE);
        ListView lv = ((ListView) contentView
                .findViewById(R.id.lv_list));
        lv.setDivider(getResources().getDrawable(R.color.white_60));
        lv.setDividerHeight(2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mlist);
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        popupWindow = new PopupWindow(contentView,
                AppUtil.dip2px(this, 230), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // Outside touches close the window, and a transparent background is set with them.
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown((View) v.getParent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case requestZbarCapture:{
                    String result = data.getExtras().getString("result");
                    // The parsed map may be null, which falls through to the invalid-code toast.
                    Map<String, String> valueMap = GeneralUtil.getZbarParse(result);
                    if (valueMap != null) {
                        try{
                            // valueOf throws on a null or unknown type name. The empty catch then
                            // falls through to the toast below.
                            GlobalEnum.zbar_enum type = GlobalEnum.zbar_enum.valueOf(valueMap.get("type"));

                            // valueOf never returns null, so this passes whenever no exception was
                            // thrown.
                            if (type != null) {
                                Intent intent=new Intent(getApplicationContext(), ActivityZbarShow.class);
                                intent.putExtra("result", result);
                                startActivity(intent);
                                // Returning here skips the invalid-code toast that follows.
                                return;
                            }
                        }catch (Exception e){

                        }

                    }
                    showToast("无效二维码");

                }
            }



        }

    }

}
