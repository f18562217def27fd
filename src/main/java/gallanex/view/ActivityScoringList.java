/*
 * Hosts a FragmentScoringList in R.id.fragment_scoring_list for the product named by the
 * "productid" extra.
 */
package gallanex.view;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityScoringList extends BaseTitleFragmentActivity {

    String productid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setContentView(R.layout.activity_scoring_list);
        setCommonTitle("全部评论");
    }


    void initEvent() {
        productid = getIntent().getStringExtra("productid");
    }


    void initData() {
        // Puts back the same value read in initEvent, so the intent's extra is unchanged, and
        // becomes an explicit null if it was absent.
        getIntent().putExtra("productid", productid);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_scoring_list, new FragmentScoringList()).commit();
    }
}
