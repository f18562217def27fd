/*
 * Edits the single spec passed in the "skuModule" intent extra and returns it as the activity
 * result under the same key. The fields are prefilled from the spec. On save they are checked in a
 * fixed order and the first failure shows a toast and stops. Only when all checks pass are the
 * values copied into the same object, which keeps its keepingid, and sent back. Decimal input in
 * the three price fields is limited by a shared filter.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.SkuModule;

import roboguice.inject.InjectView;

public class ActivityProductSpectionModify extends BaseTitleFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.et_name)
	EditText et_name;
	@InjectView(R.id.et_uunitprice)
	EditText et_uunitprice;
	@InjectView(R.id.et_price1)
	EditText et_price1;
	@InjectView(R.id.et_price2)
	EditText et_price2;
	@InjectView(R.id.et_kucun)
	EditText et_kucun;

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
		TextView txt_save = (TextView) setRightLayout(R.layout.fragment_right_top_save).findViewById(R.id.txt_save);
		txt_save.setText(R.string.txt_ok);
		txt_save.setOnClickListener(this);
	}

	void initEvent() {
		// Only the three price fields are filtered. Name and stock accept input as the layout
		// allows.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save:
			// Checks run in this order, so emptiness of both prices is confirmed before they are
			// parsed below.
			if (et_name.getText().toString().isEmpty()) {
				showToast("请输入规格名称");
				et_name.setFocusable(true);
				et_name.setFocusableInTouchMode(true);
				et_name.requestFocus();
				return;
			}
			if (et_price1.getText().toString().isEmpty()) {
				showToast("请输入商品原价");
				et_price1.setFocusable(true);
				et_price1.setFocusableInTouchMode(true);
				et_price1.requestFocus();
				return;
			}
			if (et_price2.getText().toString().isEmpty()) {
				et_price2.setFocusable(true);
				et_price2.setFocusableInTouchMode(true);
				et_price2.requestFocus();
				showToast("请输入商品售价");
				return;
			}
			// Prices are compared as numbers, not as text. For example, sale price "8" against
			// market price "10" passes, while "12" against "10" is rejected.
			if (Double.parseDouble(et_price2.getText().toString()) > Double.parseDouble(et_price1.getText().toString())) {

				showToast("售价不得高于原价");
				return;
			}
			if (et_kucun.getText().toString().isEmpty()) {
				showToast("请输入库存数量");
				et_kucun.setFocusable(true);
				et_kucun.setFocusableInTouchMode(true);
				et_kucun.requestFocus();
				return;
			}
			// The optional value may not exceed the lower of the two prices. With market price 10,
			// sale price 8 and value 9, it is rejected because 9 > min(10, 8) = 8.
			if (!et_uunitprice.getText().toString().isEmpty()) {
				if (Double.parseDouble(et_uunitprice.getText().toString()) > Math.min(Double.parseDouble(et_price1.getText().toString()), Double.parseDouble(et_price2.getText().toString())))

				{
					showToast("优币抵扣金额不能大于商品售价");
					return;
				}
			}
			// Fields are written back only after every check passes, so a failed save leaves the
			// spec untouched.
			skuModule.setKeepingname(et_name.getText().toString());
			skuModule.setDiscountprice(et_price2.getText().toString());
			skuModule.setUunitprice(et_uunitprice.getText().toString());
			skuModule.setMarketprice(et_price1.getText().toString());
			skuModule.setQuantity(et_kucun.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("skuModule", skuModule);
			setResult(RESULT_OK, intent);
			hideSoftInput(this);
			finish();
			break;
		}

	}

	/**
	 * Returning "" rejects the typed text, and returning null keeps it as typed.
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// Once two digits follow the point, further input after the point is dropped. For example,
			// "3.45": 4 - 1 - 1 = 2 > 1.
			if (dest.toString().contains(".")) {
				// Only insertions after the point are checked, so digits can still be added before
				// it.
				if (dstart > dest.toString().indexOf(".") && dest.length() - 1 - dest.toString().indexOf(".") > 1) {
					return "";
				}
			}
			// A point typed into an empty field, or a field that already has one, is refused, so the
			// value never starts with "." and holds at most one.
			if (source.toString().trim().substring(0).equals(".")) {
				if (dest.toString().equals("") || dest.toString().contains(".")) {
					return "";
				}
				return source;
			} else
				return null;
		}
	};

}
