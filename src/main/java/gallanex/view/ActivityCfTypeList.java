/*
 * Category picker screen hosting a fragment that drills down through type levels. When closing, it
 * steps back one level at a time, up to the top, instead of closing at once.
 */
package gallanex.view;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import java.util.List;

/**
 * 类目选择
 */
public class ActivityCfTypeList extends BaseTitleFragmentActivity {
    FragmentCfTypeList fragmentCfTypeList;
    List<String> typeidlist=null;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_type_list);
        fragmentCfTypeList=(FragmentCfTypeList)getSupportFragmentManager().findFragmentById(R.id.fragment_FragmentTypeList);
        // Read once after the layout's fragment is attached; finish pops from this list and then
        // asks the fragment to reload.
        typeidlist=fragmentCfTypeList.getTypeidlist();
        setCommonTitle("类目选择");
    }


    @Override
    public void finish() {
        // Unless the launching intent carried RESULT_OK under "RESULT_OK", back removes the last
        // level. For example, [a,b,c] becomes [a,b], the fragment reloads and the screen stays
        // open; with one entry left, the screen closes.
        if(getIntent().getIntExtra("RESULT_OK", 0)!=RESULT_OK && typeidlist!=null && typeidlist.size()>1){
            typeidlist.remove(typeidlist.size()-1);
            fragmentCfTypeList.reLoadData();
            return;
        }
        super.finish();
    }
}
