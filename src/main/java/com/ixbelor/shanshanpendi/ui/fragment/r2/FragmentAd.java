/*
 * Displays one advertisement image and routes a tap on it to the screen its open type names.
 * newInstance packs the advert and a notice list into the arguments, and onViewCreated reads them
 * back, builds an image URL with an "/original" path segment and sets the click handler.
 * startOrther picks the target by open type: a URL holding a notice id goes to startNotice, other
 * URLs open ProtocolViewActivity, and three object types open product or course screens.
 * startNotice prefers a matching notice from the supplied list and otherwise opens the notice
 * screen by id alone.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.AdvertEntity;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentAd extends BaseWorkerFragment {

    @InjectView(R.id.img_ad)
    ImageView img_ad;


    /**
     * Read back from the arguments in onViewCreated; null skips both the image and the click
     * handler.
     */
    AdvertEntity ad;

    List<Notices> noteList;

    /**
     * The notice list is cast to Serializable, so the list passed in has to be serializable for
     * the arguments to be saved.
     */
    public static FragmentAd newInstance(AdvertEntity object,List<Notices> noticeslist) {
        FragmentAd ad = new FragmentAd();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object",object);
        bundle.putSerializable("notes",(Serializable) noticeslist);
        ad.setArguments(bundle);
        return ad;
    }

    @Override
    public void setupActions(List<String> filter) {
        super.setupActions(filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must come from newInstance; without them getArguments returns null here.
        ad = (AdvertEntity)getArguments().getSerializable("object");
        noteList = (List<Notices>)getArguments().getSerializable("notes");

        if(ad!=null){
            // Inserts "/original" before the last path segment, so a path ending in "/img/a.jpg"
            // becomes "/img/original/a.jpg".
            int index = ad.getAdvertimg().lastIndexOf("/");

            String imgUrl = ad.getAdvertimg();
            String baseUrl = imgUrl.substring(0,index);
            String reImagUrl = baseUrl + "/original"+ imgUrl.substring(index);

            // The image is requested at the device's width and height in dp, with
            // img_default_nodata as the placeholder.
            BaseGlide.image(this, img_ad, AppUtil.changeUrl(reImagUrl) , true, AppUtil.getDeviceWidthDP(getActivity()), AppUtil.getDeviceHeightDP(getActivity()),R.mipmap.img_default_nodata,0);

            if(ad!=null)
                img_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the advert fields at tap time and passes along the notice list
                        // from the arguments.
                        startOrther(ad.getOpentype(), ad.getAdvertitle(), ad.getAdverturl(),ad.getRefobjectid(),noteList);
                    }
                });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, null);
    }

    public void startOrther(String openTyie, String adName, String adUrl,String refobjectId,List<Notices> noteList) {
            // The trimmed type is what the string comparisons below check, so surrounding spaces
            // in the data still match.
            openTyie = openTyie.trim();
            if ("url".equals(openTyie)) {//url
                //与公告相关的链接，去本地查询是否有相应公告内容
                if (adUrl.contains("noticeid=")) {
                    String noticeId;
                    // In this form the notice URL is nested inside the "id" parameter, so it is
                    // decoded once more as UTF-8 and parsed again: an id value of p?noticeid=7
                    // yields the notice id 7.
                    if (adUrl.contains("gettemplatebyviewname")) {
                        noticeId = Uri.parse(adUrl).getQueryParameter("id");
                        try {
                            // If UTF-8 is reported as unsupported, the raw id parameter is parsed
                            // as it stands.
                            noticeId = URLDecoder.decode(noticeId, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        noticeId = Uri.parse(noticeId).getQueryParameter("noticeid");
                    } else {
                        noticeId = Uri.parse(adUrl).getQueryParameter("noticeid");
                    }
                    startNotice(noticeId,noteList);
                }else {
                    // The full advert URL is sent as protocolcode and the advert title as the
                    // screen title.
                    Intent intent = new Intent(getActivity(), ProtocolViewActivity.class);
                    intent.putExtra("protocolcode", adUrl);
                    intent.putExtra("title", adName);
                    startActivity(intent);
                }
            } else if ("product_sale".equals(openTyie)) {//商城商品
                Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
                intent.putExtra("productid", refobjectId);
                // Both product types open ActivityProductDetail; this one adds app_chennel
                // "market", while studio_service sends detailtype "1" instead.
                intent.putExtra("app_chennel","market");
                startActivity(intent);
            } else if ("studio_service".equals(openTyie)) {//室中服务
                Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
                intent.putExtra("productid", refobjectId);
                intent.putExtra("detailtype", "1");
                startActivity(intent);
            } else if ("stuido_lecture".equals(openTyie)) {//录播课程
                Intent intent = new Intent(getActivity(), CourseDetailReplayActivity.class);
                intent.putExtra("id", refobjectId);
                startActivity(intent);
            } else {
                // Any other type, including an empty one after trimming, only shows a toast with
                // the type.
                ToastUtil.showMessage("未知类型：" + openTyie);
            }
    }

    private void startNotice(String noticeId,List<Notices> noteList) {
        boolean isNoteExist = false;
        // Linear search; the first notice whose id matches is opened with its full object, and the
        // loop stops there.
        for (Notices note : noteList) {
            if (note.getNoticeid().equals(noticeId)) {
                isNoteExist = true;
                Intent intent = new Intent(getActivity(), ShowNoticesActivity.class);
                intent.putExtra("id", noticeId);
                intent.putExtra("info", note);
                startActivity(intent);
                break;
            }
        }
        // With no match in the list, the notice screen gets only the id.
        if (!isNoteExist) {
            Intent intent = new Intent(getActivity(), ShowNoticesActivity.class);
            intent.putExtra("id", noticeId);
            startActivity(intent);
        }
    }
}
