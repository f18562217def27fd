/*
 * Loads one page of studio groups from the server and shows their names in a grid. Tapping a cell
 * opens SearchStudioMedicalActivity for that group. onCreateView queues a request id, and
 * handleBackgroundMessage builds the query from the fragment arguments and calls TaskGetMainData.
 * A good result goes on as a UI message to handleUiMessage, which fills the groups list and the
 * grid in one order.
 */
package com.ixbelor.shanshanpendi.r4.index.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.r4.StudioGroupModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.entity.r4.MainDataModule;
import com.ixbelor.shanshanpendi.protocol.r4.TaskGetMainData;
import com.ixbelor.shanshanpendi.ui.activity.r4.SearchStudioMedicalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of studio groups (arguments "page" from 0 and "size"); a group opens its studio search.
 */
public class MenuFragment extends BaseWorkerFragment implements AdapterView.OnItemClickListener {

    private GridView gv_menu;
    /**
     * Empty until the first good load, then replaced as a whole; its indices match the grid's
     * cells.
     */
    private List<StudioGroupModule> groups = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, null);
        gv_menu = (GridView) view.findViewById(R.id.gv_menu);
        gv_menu.setOnItemClickListener(this);
        // The load is queued each time the view is created, so every rebuilt view fetches the page
        // again.
        sendEmptyBackgroundMessage(R.id.MenuFragment_get_studiogoups);
        return view;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MenuFragment_get_studiogoups) {
            final Map<String, Object> map = new HashMap<>();
            map.put("filter", "4");
            // The argument counts from 0 but the request counts from 1, so page 0 goes out as "1"
            // and page 2 as "3". A missing argument reads as 0, which asks for page "1" with size
            // "0".
            map.put("page", String.valueOf(getArguments().getInt("page") + 1));
            map.put("size", String.valueOf(getArguments().getInt("size")));
            List<Map<String, Object>> params = new ArrayList<>();
            params.add(map);
            BaseHttpResponse<MainDataModule> response = new TaskGetMainData().getData(params);
            // Only an ok response with a non-null groups list reaches the UI. On failure nothing
            // is sent and the grid keeps what it had, which is nothing on a first load.
            if (response.isOk() && response.getObject() != null && response.getObject().getStudiogroups() != null) {
                Message message = obtainUiMessage();
                message.what = msg.what;
                message.obj = response.getObject().getStudiogroups();
                sendUiMessage(message);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MenuFragment_get_studiogoups) {
            groups = (List<StudioGroupModule>) msg.obj;
            List<String> names = new ArrayList<>();
            // Names are added in list order, so grid position n shows groups.get(n).
            for (StudioGroupModule group : groups) {
                names.add(group.getElementname());
            }
            gv_menu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_menu, R.id.tv_name, names));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SearchStudioMedicalActivity.class);
        // The group goes out as the "module" extra; putExtra takes it only as a Serializable or
        // Parcelable.
        intent.putExtra("module", groups.get(position));
        startActivity(intent);
    }
}
