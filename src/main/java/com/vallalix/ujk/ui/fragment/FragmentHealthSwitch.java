/*
 * Hosts a switchable health screen that shows either the DJZ fragment or the heart-rate fragment
 * in a shared container, and lets the user pick between them from a fading overlay panel or a
 * popup list. Any switch request, from the panel, the popup or a child fragment's click routed to
 * onClick, goes through switchFragment, which uses currFragment to skip reloading the type already
 * shown, then addFragment. On creation it also starts two protocol downloads whose HTML is saved
 * to files, with each path stored under its URL. Each resume posts a background message that
 * reloads the device list and picks the current device module.
 */
package com.vallalix.ujk.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.DeviceModule;
import com.vallalix.ujk.protocol.TaskMyDeviceList;
import com.ixbelor.framework.utils.FileUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class FragmentHealthSwitch extends BaseWorkerFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_swtich_device;
    private PopupWindow popupWindow;
    private LinearLayout llayout_swicth_device;
    private ImageView ic_wong_close;
    private RelativeLayout rlayout_init;
    /**
     * Only set when the DJZ fragment is created, so visibility changes are forwarded to it alone
     * and it keeps its last value after switching to heart rate.
     */
    private FragmentHealthMain healthMain;
    private ImageView button3;
    private AnimationDrawable frameAnimation;


    /**
     * Type codes for switchFragment; it checks only for TYPE_HEALH_DJZ, so any other value, not
     * just 2, selects heart rate.
     */
    public static final int TYPE_HEALH_DJZ = 1;
    public static final int TYPE_HEALH_RATE = 2;
    /**
     * Simple class name of the child fragment last committed; starting empty makes the first
     * switchFragment call always create a fragment.
     */
    private String currFragment = "";
    private FragmentManager manager;


    /**
     * Number of addFragment calls so far. Call 0 uses add with a tag, and from the second
     * call on replace is used. For example: DJZ added (count 1), then rate replaces it
     * (count 2).
     */
    public int count;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        switchFragment(TYPE_HEALH_DJZ);
        downrotocol();

    }

    /**
     * Fires two GET requests that differ only in the code query value. Each callback's
     * parseNetworkResponse passes the request URL to downloadTxt, which fetches that same URL
     * again and stores the body in a file; onResponse only logs.
     */
    private void downrotocol() {
        //阅读提示
        HttpUtils.get(UrlManager.API_GET_PROTOCOL_CONTENT + "?code=" + GlobalEnum.PROCOTOL_DJZ_A_FORBID.getName(), new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                LogUtil.i("data->>下载html");
            }

            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                // The URL of the request that produced this response, which still carries the code
                // parameter downloadTxt uses for the file name.
                String url = response.request().url().toString();
                downloadTxt(url);
                return super.parseNetworkResponse(response);
            }
        });
        //操作说明
        HttpUtils.get(UrlManager.API_GET_PROTOCOL_CONTENT + "?code=" + GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getName(), new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                LogUtil.i("data->>下载html");
            }

            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                String url = response.request().url().toString();
                downloadTxt(url);
                return super.parseNetworkResponse(response);
            }
        });
    }

    /**
     * Fetches u, writes the body to a file and records the file path in GlobalInfoHelper under the
     * full URL string, so a later lookup must use the exact same URL. On a malformed URL or I/O
     * failure it only prints the stack trace and records no path; the stream and connection are
     * released in finally either way.
     */
    private void downloadTxt(String u) {
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            // The file name is the code parameter of u + ".html", inside the
            // app-specific external Documents folder.
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Uri.parse(u).getQueryParameter("code") + ".html");
            URL url = new URL(u);
            connection = (HttpURLConnection) url.openConnection();
            is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine strips line terminators and nothing re-adds them, so a body of "a\nb" is
            // saved as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            FileUtil.writeFile(file.getAbsolutePath(), buffer.toString(), false);
            GlobalInfoHelper.getInstance().putValue(u, file.getAbsolutePath()); // 保存下载文件路径
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Child 0 of the switch panel selects DJZ and child 1 selects heart rate; both hide the panel
     * before switching, and the close icon only hides it. button3 is looked up but gets no
     * listener here.
     */
    private void initView(View view) {
        rlayout_init = (RelativeLayout) view.findViewById(R.id.rlayout_init);
        ic_wong_close = (ImageView) view.findViewById(R.id.ic_wong_close);
        llayout_swicth_device = (LinearLayout) view.findViewById(R.id.llayout_swicth_device);
        llayout_swicth_device.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayout_swicth_device.setVisibility(View.GONE);
                switchFragment(TYPE_HEALH_DJZ);
            }
        });
        llayout_swicth_device.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayout_swicth_device.setVisibility(View.GONE);
                switchFragment(TYPE_HEALH_RATE);
            }
        });
        ic_wong_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llayout_swicth_device.setVisibility(View.GONE);
            }
        });
        button3 = (ImageView) view.findViewById(R.id.button3);


    }

    /**
     * Creates a new child fragment only when the requested type differs from currFragment, and
     * registers this fragment as its switch-click listener. Example: DJZ shown, then rate
     * requested: currFragment becomes the heart-rate class name and a new fragment replaces DJZ;
     * requesting rate again does nothing.
     */
    private void switchFragment(int type) {
        if (type == TYPE_HEALH_DJZ) {
            if (!FragmentHealthMain.class.getSimpleName().equals(currFragment)) {
                currFragment = FragmentHealthMain.class.getSimpleName();
                healthMain = new FragmentHealthMain();
                healthMain.setSwclickListener(this);
                addFragment(healthMain, "djz-a");
            }
        } else {
            if (!FragmentHeartRateMain.class.getSimpleName().equals(currFragment)) {
                currFragment = FragmentHeartRateMain.class.getSimpleName();
                FragmentHeartRateMain fragment = new FragmentHeartRateMain();
                fragment.setSwclickListener(this);
                addFragment(fragment, "rate");
            }
        }
    }

    /**
     * Uses the activity's fragment manager, so fragment_container2 is resolved in the activity's
     * view hierarchy. The first call adds with a tag; later calls replace without one.
     */
    private void addFragment(Fragment fragment, String tag) {
        manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (count > 0) {
            fragmentTransaction.replace(R.id.fragment_container2, fragment);
        } else {
            fragmentTransaction.add(R.id.fragment_container2, fragment, tag);
        }
        // commit schedules the transaction rather than running it immediately.
        fragmentTransaction.commit();
        count++;
    }

    /**
     * Child fragments reach this through setSwclickListener. While popupWindow is null the click
     * opens the overlay panel via showWin; once a popup exists it is shown again at the top center
     * of the clicked view's window instead.
     */
    @Override
    public void onClick(View v) {
        if (popupWindow == null) {
            ToastUtil.showMessage(" onClick -->   ");
            showWin(v);
        } else
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets the panel's height to that of the clicked view's parent, then reveals it. The center is
     * the midpoint of the view's bounds in its parent, e.g. left 100 and right 200 give cx 150.
     */
    private void showWin(View v) {
        View parent = (View) v.getParent();
        ViewGroup.LayoutParams params = llayout_swicth_device.getLayoutParams();
        params.height = parent.getHeight();
        llayout_swicth_device.setLayoutParams(params);
        int cx = (v.getLeft() + v.getRight()) / 2;//获取按键的中心点的X坐标
        int cy = (v.getTop() + v.getBottom()) / 2;//获取按键的中心点的Y坐标
        // Distance from the parent's origin to the center, e.g. cx 30 and cy 40 give 50.
        float radius = (float) Math.hypot(cx, cy);
        kuasan(llayout_swicth_device, cx, cy, radius, parent.getWidth(), parent.getHeight());
    }

    /**
     * Forwards visibility to the DJZ child, then mirrors it onto the lifecycle methods. onResume
     * is called only when the fragment is already resumed, because otherwise the normal lifecycle
     * will call it; becoming hidden always calls onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (healthMain != null) {
            if (isVisibleToUser) {
                healthMain.setUserVisible();
            } else {
                healthMain.setUserHide();
            }
        }
        // Calling onResume here posts another MSG_BACK_ADD_LOADING, so the device list reloads
        // each time this page becomes visible.
        if (isVisibleToUser && isResumed()) { // 可见并且显示出来了
            onResume();
        } else if (!isVisibleToUser) { // 不可见
            onPause();
        }
    }

    /**
     * Each resume queues a device-list reload on the background handler and sets the showDownload
     * application value to true.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
        VallaLixApplication.putValue("showDownload", true);
        getUserVisibleHint();

    }

    /**
     * Loads the device list in the background handler and picks the current device: the first
     * entry by default, replaced by the entry whose uuid equals the stored last-used device
     * address.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MSG_BACK_ADD_LOADING) {
            TaskMyDeviceList mDeviceList = new TaskMyDeviceList();
            BaseHttpResponse response = mDeviceList.getList();
            msg.arg1 = response.getList() == null ? 0 : response.getList().size();
            // With a null or empty list the previously chosen device module is left unchanged.
            if (response.getList() == null || response.getList().size() <= 0) {
                return;
            }
            UserManager.setDeviceModule((DeviceModule) response.getList().get(0));
            // Example: devices A, B, C with B's uuid stored as last used; A is set first, then B
            // replaces it and the loop stops. Without a match A stays.
            for (int i = 0; i < response.getList().size(); i++) {
                if (((DeviceModule) response.getList().get(i)).getUuid().equals(GlobalInfoHelper.getInstance().getValue(com.vallalix.ujk.preference.GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName()))) {
                    UserManager.setDeviceModule((DeviceModule) response.getList().get(i));
                    break;
                }
            }
        }
    }

    /**
     * Reveals the panel by setting alpha to 0.1, making it visible and animating alpha up to 1.0
     * over 300 ms.
     */
    @TargetApi(value = 21)
    private void kuasan(View v, int cx, int cy, float radius, int width, float height) {
        LogUtil.i("centerX:" + cx + "    centerY:" + cy + "  llayout_swicth_device.getWidth():" + width);
        llayout_swicth_device.setAlpha(0.1f);
        llayout_swicth_device.setVisibility(View.VISIBLE);
        final ObjectAnimator anim_alpha = ObjectAnimator.ofFloat(llayout_swicth_device, "alpha", 0.1f, 1.0f);
        anim_alpha.setDuration(300).start();
    }

    /**
     * Builds a popup listing the dataAdapter entries, 230 dp wide and as tall as its content, with
     * this fragment handling item clicks. Because it is focusable and outside-touchable with a
     * background drawable set, touching outside dismisses it. Once this has run, popupWindow is
     * non-null and onClick reuses it.
     */
    protected void initPopuptWindow(View anchorView) {
        View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.common_listview, null);

        popupWindow_view.findViewById(R.id.custom_tipslayout).setVisibility(View.GONE);
        ListView listview = (ListView) popupWindow_view.findViewById(R.id.lv_list);
        listview.setDivider(getResources().getDrawable(R.color.white_60));
        listview.setDividerHeight(2);
        listview.setOnItemClickListener(this);
        listview.setAdapter(new dataAdapter());
        getActivity().getWindowManager().getDefaultDisplay();

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupWindow_view, AppUtil.dip2px(getActivity(), 230), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);

        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Position 0 maps to DJZ and every other position to heart rate, matching the order entries
     * are added in dataAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switchFragment(position == 0 ? TYPE_HEALH_DJZ : TYPE_HEALH_RATE);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fixed two-entry list for the popup; the DJZ label is added first so its position is 0, which
     * onItemClick relies on.
     */
    class dataAdapter extends BaseAdapter {
        List<String> mlist = new ArrayList<>();

        public dataAdapter() {
            mlist.add("DJZ—A治疗仪");
            mlist.add("丰拓心电监测仪");
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a row only when no recycled view is given and keeps its ViewHolder in the tag,
         * so recycled rows skip the findViewById calls. Each row gets the same icon and only the
         * label varies.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View contentView = view;
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_at_some_one, null);
                holder = new ViewHolder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            String data = (String) getItem(i);
            holder.img_ico.setImageResource(com.uuch.adlibrary.R.drawable.abc_ab_share_pack_mtrl_alpha);
            holder.txt_name.setText(data);

            return contentView;
        }
    }

    /**
     * Caches the row's child views once per inflated row so getView can rebind them without
     * looking them up again.
     */
    class ViewHolder {
        public View rootView;
        public ImageView img_ico;
        public TextView txt_name;
        public LinearLayout div_base;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_ico = (ImageView) rootView.findViewById(R.id.img_ico);
            this.txt_name = (TextView) rootView.findViewById(R.id.txt_name);
            this.div_base = (LinearLayout) rootView.findViewById(R.id.div_base);
        }

    }

}
