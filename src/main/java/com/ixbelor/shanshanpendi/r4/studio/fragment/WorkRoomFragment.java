/*
 * Fragment that shows the current studio's name and logo. newInstance stores the StudioInfo before
 * any view exists. onCreateView inflates the layout, finds both views and calls swtichWookRoom,
 * which recomputes the static isManger flag and then fills the views. Because the flag is static,
 * the most recent call in any instance decides its value.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;

/**
 * The work room of the current studio. isManger tells whether the user is its master or a manager.
 */
public class WorkRoomFragment extends BaseWorkerFragment {

    /**
     * Static and shared by every instance; it holds the result of the latest swtichWookRoom call.
     */
    public static boolean isManger = false;

    private StudioInfo studio;
    private ImageView img_logo;
    private TextView tv_studio_name;

    public static WorkRoomFragment newInstance(StudioInfo studio) {
        WorkRoomFragment fragment = new WorkRoomFragment();
        fragment.setStudio(studio);
        return fragment;
    }

    public void setStudio(StudioInfo studio) {
        this.studio = studio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_room, null);
        img_logo = (ImageView) view.findViewById(R.id.img_logo);
        tv_studio_name = (TextView) view.findViewById(R.id.tv_studio_name);
        swtichWookRoom();
        return view;
    }

    public void swtichWookRoom() {
        // True when the logged-in user id equals the studio owner's id, or when the stored
        // ismanager value is "Y"; always false when studio is null.
        isManger = studio != null && ((studio.getUserInfo() != null && UserManager.getUserId().equals(studio.getUserInfo().getUserId()))
                || "Y".equals(VallaLixApplication.getValue("ismanager")));
        // Both views are null before onCreateView, so a call made earlier updates only the flag.
        if (tv_studio_name != null && studio != null) {
            tv_studio_name.setText(studio.getStudioName());
            BaseGlide.image(this, img_logo, studio.getLogoUrl());
        }
    }
}
