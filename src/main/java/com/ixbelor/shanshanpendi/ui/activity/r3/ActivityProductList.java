package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentProductList;

import roboguice.inject.InjectView;

/**
 * 添加商品
 */
public class ActivityProductList extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.tv_search_name)
	EditText tv_search_name;
	
    @InjectView(R.id.tv_getproduct)
    TextView tv_getproduct;
    
    String productname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initData();
	}

	void initView() {
        // Must come first: the injected views are filled only after content is set.
        setContentView(R.layout.activity_product_list);
		setCommonTitle("");
        tv_getproduct.setOnClickListener(this);
        tv_search_name.getBackground().setAlpha(80);
	}

	void initEvent() {

        productname = tv_search_name.getText().toString();
	}

	void initData() {
        // The keyword is put on this activity's intent before the fragment is added. Every call
        // replaces the fragment in the container.
        this.getIntent().putExtra("productname",productname);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction()
				.replace(R.id.fragment_product_list,
						new FragmentProductList());
		transaction.commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Rereads the keyword and replaces the FragmentProductList with a new one, in that
        // order.
        case R.id.tv_getproduct:
            initEvent();
            initData();

            break;

		default:
			break;
		}
	}

}
