/*
 * Edits one SkuModule received as the "skuModule" extra and returns it under the same key with
 * RESULT_OK. The fields are prefilled from the object in initData, and the three price fields get
 * an input filter that allows one decimal point and stops input after two decimals. The save
 * button validates all input in a fixed order before writing the values back into the received
 * object. The keepingid is not changed here, so the caller can tell an edited entry from a new
 * one.
 */
package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

import gallanex.model.SkuModule;

public class ActivityProductSpectionModify extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.et_price1)
    EditText et_price1;
    @InjectView(R.id.et_price2)
    EditText et_price2;
    @InjectView(R.id.et_uunitprice)
    EditText et_uunitprice;
    @InjectView(R.id.et_kucun)
    EditText et_kucun;
    /**
     * Read from the intent in onCreate before initData dereferences it, so the extra must be
     * present.
     */
    SkuModule skuModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_spection_modify);
        skuModule = (SkuModule) getIntent().getSerializableExtra("skuModule");
        initView();
        initEvent();
        initData();

    }

    void initView() {
        setCommonTitle("编辑规格");
        View view = setRightLayout(R.layout.fragment_right_top_save);
        TextView textView = (TextView) view.findViewById(R.id.txt_save);

        textView.setText(R.string.txt_ok);
        textView.setOnClickListener(this);
    }

    void initEvent() {
        // The same filter instance serves all three price fields; et_name and et_kucun get none.
        et_price1.setFilters(new InputFilter[]{filter});
        et_price2.setFilters(new InputFilter[]{filter});
        et_uunitprice.setFilters(new InputFilter[]{filter});
    }

    void initData() {
        et_name.setText(skuModule.getKeepingname());
        et_kucun.setText(skuModule.getQuantity());
        et_price1.setText(skuModule.getMarketprice());
        et_price2.setText(skuModule.getDiscountprice());
        et_uunitprice.setText(skuModule.getUunitprice());
    }

    /**
     * Returning "" drops the typed text, and returning null keeps it as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // 已存在小数点且小数点后已有两位时，拒绝输入
            if (dest.toString().contains(".")) {
                // Counts the digits after the point. For "12.34", 5 - 1 - 2 = 2, so further input
                // after the point is rejected.
                if (dstart > dest.toString().indexOf(".") && dest.length() - 1 - dest.toString().indexOf(".") > 1) {
                    return "";
                }
            }

            // A point is refused as the first character or as a second point, so the value never
            // starts with "." and holds at most one.
            if (source.toString().trim().substring(0).equals(".")) {
                if (dest.toString().equals("") || dest.toString().contains(".")) {
                    return "";
                }

                // A point typed after existing digits, with none present yet, is kept as typed.
                return source;
            }
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_save:
                // Checks run in this order; each failure shows a toast, in most cases moves focus
                // to the field, and returns with nothing written back to the SKU.
                if (et_name.getText().toString().isEmpty()) {
                    showToast("请输入规格名称");
                    et_name.setFocusable(true);
                    et_name.setFocusableInTouchMode(true);
                    et_name.requestFocus();

                    return;
                }
                if (et_price1.getText().toString().isEmpty()) {
                    showToast("请输入产品原价");
                    et_price1.setFocusable(true);
                    et_price1.setFocusableInTouchMode(true);
                    et_price1.requestFocus();

                    return;
                }
                if (et_price2.getText().toString().isEmpty()) {
                    et_price2.setFocusable(true);
                    et_price2.setFocusableInTouchMode(true);
                    et_price2.requestFocus();
                    showToast("请输入产品售价");
                    return;
                }
                // Sale price (et_price2) may not exceed original price (et_price1); for example
                // 120 against 100 is refused, while equal values pass.
                if (Double.parseDouble(et_price2.getText().toString()) > Double.parseDouble(et_price1.getText().toString())) {
                    showToast("售价不得高于原价");
                    return;
                }
                if (et_price2.getText().toString().contains(".")) {
                    // Limit -1 keeps trailing empty strings, so "5." gives ["5", ""] and passes,
                    // while "9.999" gives a fraction of length 3 and is refused.
                    if (et_price2.getText().toString().split("\\.", -1)[1].length() > 2) {
                        et_price2.setFocusable(true);
                        et_price2.setFocusableInTouchMode(true);
                        et_price2.requestFocus();
                        showToast("产品售价只能有两位小数点");
                        return;
                    }
                }
                if (et_price1.getText().toString().contains(".")) {
                    if (et_price1.getText().toString().split("\\.", -1)[1].length() > 2) {
                        et_price1.setFocusable(true);
                        et_price1.setFocusableInTouchMode(true);
                        et_price1.requestFocus();
                        showToast("产品原价只能有两位小数点");
                        return;
                    }
                }

                // Quantity is only checked for being non-empty; it is stored as text.
                if (et_kucun.getText().toString().isEmpty()) {
                    showToast("请输入库存数量");
                    et_kucun.setFocusable(true);
                    et_kucun.setFocusableInTouchMode(true);
                    et_kucun.requestFocus();
                    return;
                }
                // Deduction amount is optional; when set it may not exceed the lower of the two
                // prices. Example: original 100, sale 80, deduction 90 gives min 80, and 90 > 80
                // is refused.
                if (!et_uunitprice.getText().toString().isEmpty()) {
                    if (Double.parseDouble(et_uunitprice.getText().toString()) > Math.min(Double.parseDouble(et_price1.getText().toString()), Double.parseDouble(et_price2.getText().toString()))) {
                        showToast("优币抵扣金额不能大于产品售价");
                        return;
                    }
                }
                // Values are written into the received object, keeping its keepingid, which the
                // caller uses to replace or append the entry.
                skuModule.setKeepingname(et_name.getText().toString());
                skuModule.setDiscountprice(et_price2.getText().toString());
                skuModule.setUunitprice(et_uunitprice.getText().toString());
                skuModule.setMarketprice(et_price1.getText().toString());
                skuModule.setQuantity(et_kucun.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("skuModule", skuModule);
                setResult(RESULT_OK, intent);
                // Keyboard is hidden before finishing so it does not stay open over the calling
                // screen.
                hideSoftInput(this);


                finish();
                break;
        }
    }
}
