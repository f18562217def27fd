/*
 * Edits invoice requests for up to two issuers, keyed "factory" and "platform". For each, the user
 * picks person or organization, and organization also needs a name and a taxpayer code; one shared
 * email is entered as well. Callers start it with build(). Bits of showType decide which sections
 * appear, and a previously returned map is replayed into the form. Replay works by simulating taps
 * on the selector boxes, so initEvent must register the click handlers before initData runs. Tax
 * lookup and history screens are started for result, and the request code decides which section's
 * organization fields receive the answer.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityInvoice extends BaseTitleFragmentActivity implements View.OnClickListener {

	/**
	 * These keys name the invoice issuers in the data map. They are also written into each
	 * InvoiceModle's invoiceorganization field.
	 */
	public static final String INVOICE_TYPE_FACTORY = "factory";
	public static final String INVOICE_TYPE_PLATFORM = "platform";

	/**
	 * Request codes that route onActivityResult to the factory ("spu") fields or the platform
	 * ("server") fields.
	 */
	private static final int RESULT_REQUEST_CODE_FACTORY = 1;
	private static final int RESULT_REQUEST_CODE_PLATFORM = 2;



	EditText et_spu_organ_name;
	EditText et_spu_organ_code;
	EditText et_mail;


	EditText et_server_organ_name;
	EditText et_server_organ_code;

	LinearLayout div_spu;
	LinearLayout div_server;

	LinearLayout div_spu_info;
	LinearLayout div_server_info;

	LinearLayout div_spu_search_history;
	LinearLayout div_server_search_history;

	ImageView img_spu_person;
	ImageView img_spu_organ;
	ImageView img_server_person;
	ImageView img_server_organ;

	/**
	 * The map is cast to Serializable, so the Map implementation passed in must be serializable,
	 * for example a HashMap. The extra keys match the ones read in onCreate and the ones written
	 * on save, so a returned result can be passed straight back in.
	 */
	public static Intent build(Context context, String email, int showType, Map<String, InvoiceModle> data) {
		Intent intent = new Intent(context, ActivityInvoice.class);
		intent.putExtra("showType", showType);
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("mail", email);
		return intent;
	}

	/**
	 * showType is a bit mask: bit 1 shows the factory section and bit 2 shows the platform
	 * section. A value of 3 shows both.
	 */
	int showType;
	Map<String, InvoiceModle> data;
	String mail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra the default is 1, which shows only the factory section.
		showType = getIntent().getIntExtra("showType", 1);
		data = (Map<String, InvoiceModle>) getIntent().getSerializableExtra("data");
		mail = getIntent().getStringExtra("mail");
		setContentView(R.layout.activity_invoice);
		setCommonTitle("发票开具");
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void changeTintColor(SystemBarTintManager tintManager) {
		tintManager.setTintColor(getResources().getColor(R.color.system_bg));

		((LinearLayout)mLayoutCommonTitleBar.getParent()).setBackgroundColor(getResources().getColor(R.color.system_bg));
	}

	/**
	 * Resets every section to hidden, unselected and empty, then shows sections by showType and
	 * replays any saved selections.
	 */
	private void initData() {
		div_spu.setVisibility(View.GONE);
		div_server.setVisibility(View.GONE);
		div_server_info.setVisibility(View.GONE);
		div_spu_info.setVisibility(View.GONE);

		div_spu_search_history.setVisibility(View.GONE);
		div_server_search_history.setVisibility(View.GONE);

		img_spu_organ.setSelected(false);
		img_spu_person.setSelected(false);
		img_server_organ.setSelected(false);
		img_server_organ.setSelected(false);

		et_mail.setText(TextUtils.isEmpty(mail)?"":mail);

		et_spu_organ_name.setText("");
		et_spu_organ_code.setText("");
		et_server_organ_name.setText("");
		et_server_organ_code.setText("");


		// With showType 2, 2&1 is 0 so the factory section stays hidden, and 2&2 is 2 so the
		// platform section shows.
		if ((showType & 0x1) == 1) {
			div_spu.setVisibility(View.VISIBLE);
		}

		if ((showType & 0x2) == 2) {
			div_server.setVisibility(View.VISIBLE);
		}


		// callOnClick runs the handlers set in initEvent. Because the reset above left the
		// selector images unselected, each simulated tap selects its option. The organization text
		// is filled only after the tap has made the info section visible.
		if (data != null && data.size() > 0) {
			InvoiceModle spu = data.get(INVOICE_TYPE_FACTORY);
			if (spu != null) {
				// getInvoicetype must not be null. Any value other than "person" (case ignored),
				// such as "company", is replayed as an organization.
				if (spu.getInvoicetype().equalsIgnoreCase("person")) {
					findViewById(R.id.div_spu_box_person).callOnClick();
				}else {
					findViewById(R.id.div_spu_box_organ).callOnClick();
					et_spu_organ_name.setText(spu.getInvoicettitle());
					et_spu_organ_code.setText(spu.getTaxpayercode());
				}
			}

			InvoiceModle server = data.get(INVOICE_TYPE_PLATFORM);
			if (server != null) {
				if (server.getInvoicetype().equalsIgnoreCase("person")) {
					findViewById(R.id.div_server_box_person).callOnClick();
				}else {
					findViewById(R.id.div_server_box_organ).callOnClick();
					et_server_organ_name.setText(server.getInvoicettitle());
					et_server_organ_code.setText(server.getTaxpayercode());
				}
			}

		}
	}

	private void initView() {
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_spu_organ_name = (EditText) findViewById(R.id.et_spu_organ_name);
		et_spu_organ_code = (EditText) findViewById(R.id.et_spu_organ_code);

		et_server_organ_name = (EditText) findViewById(R.id.et_server_organ_name);
		et_server_organ_code = (EditText) findViewById(R.id.et_server_organ_code);


		div_spu = ((LinearLayout) findViewById(R.id.div_spu));
		div_server = ((LinearLayout) findViewById(R.id.div_server));

		div_server_info = ((LinearLayout) findViewById(R.id.div_server_info));
		div_spu_info = ((LinearLayout) findViewById(R.id.div_spu_info));


		img_spu_person = (ImageView) findViewById(R.id.img_spu_person);
		img_spu_organ = (ImageView) findViewById(R.id.img_spu_organ);
		img_server_person = (ImageView) findViewById(R.id.img_server_person);
		img_server_organ = (ImageView) findViewById(R.id.img_server_organ);

		div_spu_search_history = (LinearLayout) findViewById(R.id.div_spu_search_history);
		div_server_search_history = (LinearLayout) findViewById(R.id.div_server_search_history);

		// The save button lives in the title bar's right layout, not in activity_invoice, so it is
		// looked up inside the inflated rightButton.
		View rightButton = setRightLayout(R.layout.fragment_right_top_save);
		View txt_save = rightButton.findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);
	}


	private void initEvent(){
		initDelete(et_spu_organ_name, et_spu_organ_code, et_server_organ_name, et_server_organ_code, et_mail);
		findViewById(R.id.div_spu_box_organ).setOnClickListener(this);
		findViewById(R.id.div_spu_box_person).setOnClickListener(this);
		findViewById(R.id.div_server_box_person).setOnClickListener(this);
		findViewById(R.id.div_server_box_organ).setOnClickListener(this);
		findViewById(R.id.img_server_search_history).setOnClickListener(this);
		findViewById(R.id.img_spu_search_history).setOnClickListener(this);
		findViewById(R.id.img_spu_search_tax).setOnClickListener(this);
		findViewById(R.id.img_server_search_tax).setOnClickListener(this);
		div_server_search_history.setOnClickListener(this);
		div_spu_search_history.setOnClickListener(this);
	}

	/**
	 * For each EditText, the parent must contain a view tagged "delete", otherwise the lookup
	 * returns null and setOnClickListener throws. The listener clears the view tagged "EditText"
	 * in the delete button's parent, found by tag and not through the loop variable.
	 */
	private void initDelete(EditText... views) {
		for (EditText editText : views
				) {
			View parentView = (View)editText.getParent();
			if (parentView != null) {
				parentView.findViewWithTag("delete").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View parentView = (View)v.getParent();
						EditText etView = (EditText) parentView.findViewWithTag("EditText");
						if (etView != null) {
							etView.setText("");
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Tax lookup and history both reuse the section's request code, so either screen's
			// result lands in the same fields.
			case R.id.img_spu_search_tax:
				startActivityForResult(new Intent(this, ActivityInvoiceSearch.class),RESULT_REQUEST_CODE_FACTORY);
				break;
			case R.id.img_server_search_tax:
				startActivityForResult(new Intent(this, ActivityInvoiceSearch.class),RESULT_REQUEST_CODE_PLATFORM);
				break;
			case R.id.img_spu_search_history:
			case R.id.div_spu_search_history:
				startActivityForResult(new Intent(this, ActivityInvoiceHistory.class),RESULT_REQUEST_CODE_FACTORY);
				break;
			case R.id.img_server_search_history:
			case R.id.div_server_search_history:
				startActivityForResult(new Intent(this, ActivityInvoiceHistory.class),RESULT_REQUEST_CODE_PLATFORM);
				break;
			case R.id.div_spu_box_organ:
				doOrganSelected(img_spu_organ,img_spu_person,div_spu_info,div_spu_search_history);
				break;

			case R.id.div_spu_box_person:
				doPersonSelected(img_spu_organ,img_spu_person,div_spu_info,div_spu_search_history);
				break;
			case R.id.div_server_box_person:
				doPersonSelected(img_server_organ,img_server_person,div_server_info,div_spu_search_history);
				break;
			case R.id.div_server_box_organ:
				doOrganSelected(img_server_organ,img_server_person,div_server_info,div_server_search_history);
				break;

			// Save checks the email first. Each visible section then either contributes a model or
			// aborts the save with a toast at its first missing organization field.
			case R.id.txt_save:
				if (TextUtils.isEmpty(et_mail.getText())) {
					showToast("请输入邮箱地址");
					return;
				}
				if (!et_mail.getText().toString().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
					showToast("请输入正确的邮箱地址");
					return;
				}

				// A fresh map replaces whatever was passed in, so sections that are hidden or have
				// no selection are dropped from the result.
				data = new HashMap<>();

				if (div_spu.getVisibility() == View.VISIBLE
						) {
					InvoiceModle invoiceModle = new InvoiceModle();
					invoiceModle.setInvoiceorganization(INVOICE_TYPE_FACTORY);
					invoiceModle.setInvoiceemail(et_mail.getText().toString());

					if (img_spu_organ.isSelected()) {
						invoiceModle.setInvoicettitle(et_spu_organ_name.getText().toString());
						invoiceModle.setTaxpayercode(et_spu_organ_code.getText().toString());
						invoiceModle.setInvoicetype("company");

						if (TextUtils.isEmpty(invoiceModle.getInvoicettitle())) {
							showToast("请输入单位名称");
							return;
						}
						if (TextUtils.isEmpty(invoiceModle.getTaxpayercode())) {
							showToast("请输入纳税人识别号");
							return;
						}
					}
					if (img_spu_person.isSelected()) {
						invoiceModle.setInvoicetype("person");
					}

					// When neither option is selected the type stays empty and the section is left
					// out of the map.
					if (!TextUtils.isEmpty(invoiceModle.getInvoicetype())) {
						data.put(invoiceModle.getInvoiceorganization(), invoiceModle);
					}
				}

				if (div_server.getVisibility() == View.VISIBLE
						) {
					InvoiceModle invoiceModle = new InvoiceModle();
					invoiceModle.setInvoiceorganization(INVOICE_TYPE_PLATFORM);
					invoiceModle.setInvoiceemail(et_mail.getText().toString());

					if (img_server_organ.isSelected()) {
						invoiceModle.setInvoicettitle(et_server_organ_name.getText().toString());
						invoiceModle.setTaxpayercode(et_server_organ_code.getText().toString());
						invoiceModle.setInvoicetype("company");

						if (TextUtils.isEmpty(invoiceModle.getInvoicettitle())) {
							showToast("请输入单位名称");
							return;
						}
						if (TextUtils.isEmpty(invoiceModle.getTaxpayercode())) {
							showToast("请输入纳税人识别号");
							return;
						}
					}
					if (img_server_person.isSelected()) {
						invoiceModle.setInvoicetype("person");
					}

					if (!TextUtils.isEmpty(invoiceModle.getInvoicetype())) {
						data.put(invoiceModle.getInvoiceorganization(), invoiceModle);
					}
				}

				// At least one visible section must have person or organization selected.
				if (data.size() == 0) {
					showToast("请选择开票类型");
					return;
				}

				Intent intent = new Intent();
				// The result uses the same "mail" and "data" keys that build() writes.
				intent.putExtra("mail",et_mail.getText().toString());
				intent.putExtra("data", (Serializable) data);
				setResult(RESULT_OK,intent);
				finish();
				break;
		}

	}

	/**
	 * Person and organization are mutually exclusive. This toggles person, clears organization and
	 * hides the organization info; a second tap leaves neither selected.
	 */
	private void doPersonSelected(ImageView organ, ImageView person, LinearLayout info, LinearLayout search) {
		organ.setSelected(false);
		person.setSelected(!person.isSelected());
		info.setVisibility(View.GONE);
	}

	/**
	 * Toggles organization and clears person. The info fields show only while organization is
	 * selected, so a second tap deselects both and hides them.
	 */
	private void doOrganSelected(ImageView organ, ImageView person, LinearLayout info, LinearLayout search) {
		person.setSelected(false);
		organ.setSelected(!organ.isSelected());
		if (organ.isSelected()) {
			info.setVisibility(View.VISIBLE);
		}else {
			info.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The returned intent must carry an "invoice" extra, and its
		// code and title overwrite the section picked by requestCode.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case RESULT_REQUEST_CODE_FACTORY:
					InvoiceModle invoiceModle = (InvoiceModle) data.getSerializableExtra("invoice");
					et_spu_organ_code.setText(invoiceModle.getTaxpayercode());
					et_spu_organ_name.setText(invoiceModle.getInvoicetitle());
					break;

				case RESULT_REQUEST_CODE_PLATFORM:
					InvoiceModle invoiceModleServer = (InvoiceModle) data.getSerializableExtra("invoice");
					et_server_organ_code.setText(invoiceModleServer.getTaxpayercode());
					et_server_organ_name.setText(invoiceModleServer.getInvoicetitle());
					break;
			}
		}
	}
}
