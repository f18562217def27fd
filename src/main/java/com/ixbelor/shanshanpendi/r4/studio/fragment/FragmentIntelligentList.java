/*
 * Shows a paged list of treatment programs, with its mode read from the arguments that newInstance
 * stores. Online, each page comes from the server through ProgramTemplateHelper, and any entry
 * whose recipe id is also found in local storage is flagged offline. Offline, locally stored
 * programs are loaded in one call, after the adapter is cleared on the UI thread. The empty-list
 * tip depends on the offline flag and the type. Tapping an entry either shows an expiry message or
 * opens ActivityIntelligent with the same flags.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityIntelligent;
import com.ixbelor.shanshanpendi.r4.studio.adapter.IntelligentListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

public class FragmentIntelligentList extends BaseListFragment<TreatmentPrograms> {

    public static final String TYPE_STUDIO = "studio";
    public static final String TYPE_recipe = "recipe_scheme";
    public static final String TYPE_USER = "user";
    public static final String TYPE_template = "template";
    private boolean offline = false;
    public static final String TYPE_DEAILS_EDIT = "edit";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must have been set, as newInstance does; without them getArguments()
        // returns null and this line throws.
        type = getArguments().getString("type");
        usein = getArguments().getString("usein");
        deails = getArguments().getString("deails");
        offline=getArguments().getBoolean("offline",false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-list view is installed before the first reload, so an empty result already
        // shows the right tip.
        mTipsLayout.setCustomView(createView());
        reLoadData();
    }

    private View createView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_device_nodata, null);
        TextView tip = (TextView) layout.findViewById(R.id.txt_nodata_tips);
        // The offline check comes first, so an offline list gets the download tip whatever its
        // type.
        if (offline) {
            tip.setText("您还没有下载治疗计划");
        } else if (TYPE_STUDIO.equals(type)) {
            tip.setText("暂无治疗计划");
        } else {
            tip.setText("您目前还没有个性定制化治疗计划,您可以到相应的工作室咨询开具治疗计划");
        }
        return layout;
    }

    private String type;
    private String usein;
    private String deails;

    public static FragmentIntelligentList newInstance(String type, String usein, String deails, boolean offline) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("usein", usein);
        bundle.putString("deails", deails);
        bundle.putBoolean("offline",offline);
        FragmentIntelligentList fragment = new FragmentIntelligentList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseListAdapter<TreatmentPrograms> createAdapter() {
        return new IntelligentListAdapter(getActivity(), deails);
    }

    public BaseListAdapter<TreatmentPrograms> getAdapter() {
        return mAdapter;
    }

    @Override
    protected List<TreatmentPrograms> loadDatas() {
        final ProgramTemplateHelper helper = new ProgramTemplateHelper();
        if(offline){
            // The clear is posted to the UI thread, and the returned list then fills an emptied
            // adapter.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clearDatas();
                }
            });
            // Offline data is fetched by one call with argument 1 and a page size of 100, not in
            // pages of 15.
            PAGE_SIZE = 100;
            return helper.getOfflineData(1);
        }

        PAGE_SIZE = 15;
        // The page index comes from the base fragment; usein and type pass through unchanged.
        BaseHttpResponse response = helper.sreachDiTempale(type, getPageIndex(), PAGE_SIZE, usein, "", "");
        final List<TreatmentPrograms> lists = (List<TreatmentPrograms>) response.getList();
        // mark programs that are already downloaded locally
        for (TreatmentPrograms t : lists) {
            // The recipe id is turned into a string for the lookup, so id 42 becomes "42"; a count
            // above zero marks the program as stored.
            if (helper.findfangan(""+t.getRecipeid(), 1) > 0) {
                t.setOffline(true);
            }
        }
        return response.getList();
    }


    @Override
    protected void onListItemClick(TreatmentPrograms treatmentPrograms) {
        super.onListItemClick(treatmentPrograms);
        // An expired entry only shows the message and never starts the detail screen.
        if(treatmentPrograms.isExpired()){
            ToastUtil.showMessage("治疗计划下载时间超过7天即已过期，请重新下载");
        }else {
            Intent intent = ActivityIntelligent.newIntent("type_deails");
            intent.putExtra("id", treatmentPrograms.getRecipeid());
            intent.putExtra("deails", deails);
            intent.putExtra("offline", offline);
            // showDownload is always true here, in both online and offline mode.
            intent.putExtra("showDownload", true);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the one that follows onViewCreated, so offline
        // flags are rebuilt after returning from another screen.
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected View getFooterView() {
        // Returning null gives the list no footer view.
        return null;
    }
}
