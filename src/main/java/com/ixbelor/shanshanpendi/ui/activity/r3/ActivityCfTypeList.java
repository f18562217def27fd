/*
 * Hosts a category list fragment and turns the back action into a step up one category level. It
 * shares the fragment's type id list by reference, so finish() can pop the last id and ask the
 * fragment to reload. It only really closes when the list has at most one entry or the intent says
 * so.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentCfTypeList;

import java.util.List;

public class ActivityCfTypeList extends BaseTitleFragmentActivity {
    FragmentCfTypeList fragmentCfTypeList;
    List<String> typeidlist=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        fragmentCfTypeList=(FragmentCfTypeList)getSupportFragmentManager().findFragmentById(R.id.fragment_FragmentTypeList);
        // This is the fragment's own list, not a copy taken here, so changes below affect what the
        // fragment reloads.
        typeidlist=fragmentCfTypeList.getTypeidlist();
        setCommonTitle("类目选择");
    }
    @Override
    public void finish() {
        // -1 is the value of Activity.RESULT_OK. When the extra holds it, the activity closes
        // without stepping back through levels.
        int result=getIntent().getIntExtra("RESULT_OK",0);
        if(result==-1){
            super.finish();
            return;
        }
        // For example, [a, b] becomes [a] and the fragment reloads level a, while a second back
        // press on [a] closes the activity.
        if(typeidlist==null||typeidlist.size()<=1){
            super.finish();
            return;
        }
        typeidlist.remove(typeidlist.size()-1);
        fragmentCfTypeList.reLoadData();
    }
}
