/*
 * Shows a product selection screen for the product list passed in the "list" extra. clickView
 * returns that same list to the caller under "data" with RESULT_OK and closes.
 */
package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import gallanex.model.ProductInfoEntity;

/**
 * product selection list
 */
public class ActivityProductList extends BaseTitleFragmentActivity {

    public List<ProductInfoEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_data_list);

        list = (List<ProductInfoEntity>) getIntent().getSerializableExtra("list");
        // A missing extra becomes an empty list, so clickView never returns null.
        if (list == null) {
            list = new ArrayList<>();
        }

        setCommonTitle("选择产品");
    }

    public void clickView(View view) {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
