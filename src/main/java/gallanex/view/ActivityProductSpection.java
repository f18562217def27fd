/*
 * Lets the user pick, add, edit and delete the specifications (SKUs) of the product being
 * published, which is read from an application-wide cache under CACHE_KEY_PUBLISH_PRODUCT. The
 * screen works on clones of the product's SKUs plus a trailing placeholder tag with id "-1", shown
 * through TagBaseAdapter in a TagCloudLayout. Tapping a tag fills the read-only summary fields,
 * and editing goes through ActivityProductSpectionModify via startActivityForResult. Only the save
 * button writes back: it drops the placeholder and hands the working list to the product, so
 * leaving any other way keeps the product's previous SKU list.
 */
package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.InjectView;

import gallanex.adapter.TagBaseAdapter;
import gallanex.model.ProductEntity;
import gallanex.model.SkuModule;
import com.tag.TagCloudLayout;

public class ActivityProductSpection extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.container)
    TagCloudLayout container;
    @InjectView(R.id.txt_kucun)
    TextView et_kucun;
    @InjectView(R.id.txt_price1)
    TextView et_price1;
    @InjectView(R.id.txt_price2)
    TextView et_price2;
    @InjectView(R.id.txt_uunitprice)
    TextView txt_uunitprice;

    @InjectView(R.id.div_edit)
    LinearLayout div_edit;
    /**
     * The tag view currently shown as selected, or null; the div_edit branch uses its selected
     * state to decide whether opening the editor is allowed.
     */
    View beforTextView;
    TagBaseAdapter adapter;
    /**
     * SKU sent to the editor on the next div_edit click: the selected entry, or a fresh SkuModule
     * for a new spec; reset to null after a delete and after a new spec is added.
     */
    SkuModule skuModule;
    ProductEntity productEntity;
    /**
     * Request code used to start the editor and matched again in onActivityResult.
     */
    private static final int RESULT_MODIFY_TAG = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_spection);
        setCommonTitle("商品规格");
        // Cast without a null check; initData reads getSkus() from it right away, so the cache
        // entry must be set before this screen opens.
        productEntity = (ProductEntity) VallaLixApplication.getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
        initView();
        initEvent();
        initData();
    }

    void initView() {
        View view = setRightLayout(R.layout.fragment_right_top_save);
        TextView textView = (TextView) view.findViewById(R.id.txt_save);

        textView.setText(R.string.txt_ok);
        textView.setOnClickListener(this);

    }

    void initEvent() {
        findViewById(R.id.div_edit).setOnClickListener(this);
    }

    void initData() {
        List<SkuModule> data = new ArrayList<>();
        // Each SKU is cloned so taps and edits here work on copies until the save button replaces
        // the product's list.
        for (int i = 0; i < productEntity.getSkus().size(); i++) {


            data.add(productEntity.getSkus().get(i).clone());
        }
        // Placeholder tag kept as the last element; its id "-1" marks it as the add button in
        // onClick, and both save and the add-spec path remove the last element assuming it is this
        // tag.
        SkuModule skuModule = new SkuModule();
        skuModule.setKeepingname("添加规格");
        data.add(skuModule);
        skuModule.setKeepingid("-1");

        adapter = new TagBaseAdapter(this, data, this);
        container.setAdapter(adapter);
        // More than one entry means at least one real SKU, so the first tag is clicked in code to
        // select it and fill the summary fields.
        if (data.size() > 1) {
            container.getChildAt(0).findViewById(R.id.txt_text).callOnClick();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_edit:
                // Size 2 counts one real SKU plus the placeholder, so this refuses when a SKU
                // exists and no tag is selected. Tapping the placeholder deselects the previous
                // tag before calling this branch, so with one SKU present a second spec cannot be
                // added, while a selected SKU can still be edited.
                if ((beforTextView == null || !beforTextView.isSelected()) && adapter.getData().size() >= 2) {
                    ToastUtil.showMessage("只能添加一个规格!");
                    return;
                }
                Intent intent = new Intent(this, ActivityProductSpectionModify.class);
                // After a delete the field is null, so a blank SKU is sent to the editor.
                if (skuModule == null)
                    skuModule = new SkuModule();
                intent.putExtra("skuModule", skuModule);
                // Summary fields are cleared here and refilled only when a tag is tapped again.
                et_kucun.setText("");
                et_price1.setText("");
                et_price2.setText("");
                txt_uunitprice.setText("");
                startActivityForResult(intent, RESULT_MODIFY_TAG);
                break;
            case R.id.txt_text:
                // The tag of each tag view holds the keepingid of its SKU.
                String selectID = v.getTag().toString();
                // The previous selection is cleared first so at most one tag appears selected.
                if (beforTextView != null) {
                    beforTextView.setSelected(false);
                    ((TextView) beforTextView).setTextColor(getResources().getColor(R.color.system_bg));
                }
                if (!selectID.equals("-1")) {
                    v.setSelected(true);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.common_white));
                    // Linear search by keepingid; on a match the fields are filled and the method
                    // returns, skipping the new-spec path below.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getKeepingid().equals(selectID)) {
                            skuModule = adapter.getData().get(i);
                            et_price2.setText(skuModule.getDiscountprice());
                            et_price1.setText(skuModule.getMarketprice());
                            txt_uunitprice.setText(skuModule.getUunitprice());
                            et_kucun.setText(skuModule.getQuantity());
                            beforTextView = v;
                            return;
                        }
                    }
                }
                // "add" tag or unknown tag: start editing a new spec
                skuModule = new SkuModule();
                div_edit.callOnClick();
                break;
            case R.id.txt_save:
                // Removes the placeholder, relying on it being last, and the adapter's list itself
                // becomes the product's SKU list.
                adapter.getData().remove(adapter.getData().size() - 1);
                productEntity.setSkus(adapter.getData());
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_del:
                // The placeholder cannot be deleted.
                if (v.getTag().toString().equals("-1")) {
                    return;
                }
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getKeepingid().equals(v.getTag().toString())) {
                        adapter.getData().remove(i);
                        // notifyDataSetChanged rebuilds the tag views, so the old selected view and
                        // its SKU are forgotten.
                        beforTextView = null;
                        skuModule = null;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_MODIFY_TAG) {
                // This local shadows the field. It is the editor's copy of the object that was
                // sent to the editor.
                SkuModule skuModule = (SkuModule) data.getSerializableExtra("skuModule");
                // A non-empty keepingid means the editor got an entry already in the list, so the
                // matching entry is replaced by the returned copy; a blank SkuModule without an id
                // falls to the add branch.
                if (skuModule.getKeepingid() != null && !skuModule.getKeepingid().isEmpty()) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getKeepingid().equals(skuModule.getKeepingid())) {
                            adapter.getData().set(i, skuModule);
                            break;
                        }
                    }
                } else {
                    // New spec: the placeholder is removed, the entry is appended with a random
                    // UUID as its id, then a new placeholder is appended so it stays last.
                    adapter.getData().remove(adapter.getData().size() - 1);
                    skuModule.setKeepingid(UUID.randomUUID().toString());
                    adapter.getData().add(skuModule);

                    SkuModule skuModule2 = new SkuModule();
                    skuModule2.setKeepingname("添加规格");
                    skuModule2.setKeepingid("-1");
                    adapter.getData().add(skuModule2);
                    // Clears the field so the next add starts from a blank SkuModule.
                    this.skuModule = null;


                }
                // notifyDataSetChanged rebuilds the tag views, so the stored selected view is
                // dropped.
                beforTextView = null;
                adapter.notifyDataSetChanged();
            }
        }


    }


}
