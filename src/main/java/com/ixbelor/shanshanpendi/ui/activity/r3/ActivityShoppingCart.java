/*
 * Shows the shopping cart fragment and switches it between two modes with a button on the right of
 * the title bar. type is 1 for the normal view and 2 for editing. initData passes type to
 * FragmentShoppingCart as the "type" extra on the activity's intent and replaces the fragment with
 * a new one. Each toggle flips type, rebuilds the layout and title button through initView, loads
 * a new fragment and relabels the button.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentShoppingCart;

/**
 * 我的购物车
 */

public class ActivityShoppingCart extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Only 1 and 2 are used; the screen opens in mode 1, and a value outside these would make the
     * toggle do nothing.
     */
    int type = 1 ;

    //商品编辑
    TextView tv_editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
        initData();
    }

    void initView() {
        setContentView(R.layout.activity_shopping_cart);
        setCommonTitle("购物车");

        View rightView = setRightLayout(R.layout.item_shoppingcart_right);
        tv_editor = (TextView) rightView.findViewById(R.id.tv_editor);
        tv_editor.setOnClickListener(this);
    }

    void initEvent() {

    }
    void initData() {
        FragmentShoppingCart fragment = new FragmentShoppingCart();
        getIntent().putExtra("type",type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fg_ShoppingCart, fragment).commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_editor:
                if(type==1){
                    type = 2;
                    // initView sets the content view again and finds tv_editor anew, so the label
                    // must be set afterwards to land on the current button.
                    initView();
                    initData();
                    tv_editor.setText(R.string.btn_finish);
                }else if(type==2){
                    type = 1;
                    initView();
                    initData();
                    tv_editor.setText(R.string.text_editor);
                }

                break;
            default:
                break;
        }
    }
}
