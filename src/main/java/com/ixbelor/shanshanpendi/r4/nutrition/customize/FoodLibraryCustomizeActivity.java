/*
 * Collects a user-defined food's name and twenty-four nutrient amounts from a form and posts them
 * to the server as one save request. onCreate binds each EditText and appends it to buttonList in
 * a fixed order. A white text view placed in the title bar's right slot calls submit, which reads
 * the list by index and maps each position to a request key. On a "0000" status the activity
 * raises an application-wide refresh flag, returns result code 1025 and finishes, so
 * FoodLibraryCustomizeFragment reloads its list when it resumes.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FoodLibraryCustomizeActivity extends BaseTitleFragmentActivity {

    /**
     * One field per form input; after onCreate they are reached only through buttonList, whose
     * index order is what submit depends on.
     */
    private EditText et_customize_name;
    private EditText et_customize_energy;
    private EditText et_customize_protein;
    private EditText et_customize_fat;
    private EditText et_customize_carbohydrate;
    private EditText et_customize_fiber;
    private EditText et_customize_va;
    private EditText et_customize_carotene;
    private EditText et_customize_re;
    private EditText et_customize_vb1;
    private EditText et_customize_vb2;
    private EditText et_customize_niacin;
    private EditText et_customize_vc;
    private EditText et_customize_ve;
    private EditText et_customize_cholesterol;
    private EditText et_customize_k;
    private EditText et_customize_na;
    private EditText et_customize_ca;
    private EditText et_customize_mg;
    private EditText et_customize_fe;
    private EditText et_customize_mn;
    private EditText et_customize_zn;
    private EditText et_customize_cu;
    private EditText et_customize_p;
    private EditText et_customize_se;
    public Button btn_add_customize_save;

    /**
     * Holds the form's 25 EditTexts in the order onCreate adds them: index 0 is the name, and 1 to
     * 24 run from energy to se. Inserting or moving a field means shifting every later index in
     * both onCreate and submit.
     */
    public List<EditText> buttonList = new ArrayList<>();

    /**
     * Sends each value as the raw text of its field, with no parsing or range check here; whether
     * the save succeeded is decided only by the server's status code.
     */
    void submit() {

        HashMap<String, Object> params = new HashMap<>();
        // The request goes to the shared API_HOME_BUSAPI_ROUTING address, and interfacename names
        // its target there, so this value must be kept exactly as is.
        params.put("interfacename", "4.2.2.ih.nutritivescale.customfoodSave");
        // Index-to-key mapping: position 0 goes to name, 1 to energy, and so on up to 24 to se.
        // Each index must match the add order at the end of onCreate, or values land under the
        // wrong key.
        params.put("name", buttonList.get(0).getText().toString());
        params.put("energy", buttonList.get(1).getText().toString());
        params.put("protein", buttonList.get(2).getText().toString());
        params.put("fat", buttonList.get(3).getText().toString());
        params.put("carbohydrate", buttonList.get(4).getText().toString());
        params.put("fiber", buttonList.get(5).getText().toString());
        params.put("va", buttonList.get(6).getText().toString());
        params.put("carotene", buttonList.get(7).getText().toString());
        params.put("re", buttonList.get(8).getText().toString());
        params.put("vb1", buttonList.get(9).getText().toString());
        params.put("vb2", buttonList.get(10).getText().toString());
        params.put("niacin", buttonList.get(11).getText().toString());
        params.put("vc", buttonList.get(12).getText().toString());
        params.put("ve", buttonList.get(13).getText().toString());
        params.put("cholesterol", buttonList.get(14).getText().toString());
        params.put("k", buttonList.get(15).getText().toString());
        params.put("na", buttonList.get(16).getText().toString());
        params.put("ca", buttonList.get(17).getText().toString());
        params.put("mg", buttonList.get(18).getText().toString());
        params.put("fe", buttonList.get(19).getText().toString());
        params.put("mn", buttonList.get(20).getText().toString());
        params.put("zn", buttonList.get(21).getText().toString());
        params.put("cu", buttonList.get(22).getText().toString());
        params.put("p", buttonList.get(23).getText().toString());
        params.put("se", buttonList.get(24).getText().toString());

        // The callback gets this activity and the please-wait text shown while the request runs;
        // parsing is done by onParseType and only its result reaches onSuccess.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject t, ResponseParam responseParam) {
                // onParseType yields no payload for any status other than "0000"; with a null t
                // this method does nothing, the flag stays unset and the form remains open for
                // another attempt.
                if (t != null) {
                    // Setting this shared flag before finish is what makes
                    // FoodLibraryCustomizeFragment.onResume reload its list once and then clear
                    // the flag.
                    VallaLixApplication.getInstance().nutrition_food_library_customize_is_need_refresh = true;
                    showToast("提交成功");
                    // Result code 1025 with an empty Intent marks a successful save; a caller
                    // reading the result must test for this exact code.
                    setResult(1025, new Intent());
                    finish();
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String data) throws Exception {
                JSONObject jsonObject = new JSONObject(data);
                String statuscode = jsonObject.getString("statuscode");
                if (statuscode.equalsIgnoreCase("0000")) {
                    ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                    responseParam.setStatuscode(statuscode);
                    responseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                    responseParam.setData(jsonObject.getJSONObject("data"));
                    return responseParam;
                } else

                {
                    showToast(jsonObject.getString("statusmsg"));
                    return null;
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_library_customize);
        setCommonTitle("添加自定义食物");
        ButterKnife.bind(this);
        // The save action is a plain TextView built in code, 70dp wide and -1 (MATCH_PARENT) tall,
        // with centred white text, handed to the base title bar through setRightLayout.
        TextView tvSave = new TextView(this);
        tvSave.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70), -1));
        tvSave.setText("保存");
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setTextColor(Color.WHITE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });

        // The listener above calls submit, which indexes buttonList. The list is filled below
        // within this same onCreate, before any click can be delivered.
        this.setRightLayout(tvSave);
        // Each cast assumes the id in activity_food_library_customize is an EditText. findViewById
        // returns null for an id not in the layout, which would put a null into buttonList and
        // make submit throw NullPointerException.
        this.et_customize_name = (EditText) this.findViewById(R.id.et_customize_name);
        this.et_customize_energy = (EditText) this.findViewById(R.id.et_customize_energy);
        this.et_customize_protein = (EditText) this.findViewById(R.id.et_customize_protein);
        this.et_customize_fat = (EditText) this.findViewById(R.id.et_customize_fat);
        this.et_customize_carbohydrate = (EditText) this.findViewById(R.id.et_customize_carbohydrate);
        this.et_customize_fiber = (EditText) this.findViewById(R.id.et_customize_fiber);
        this.et_customize_va = (EditText) this.findViewById(R.id.et_customize_va);
        this.et_customize_carotene = (EditText) this.findViewById(R.id.et_customize_carotene);
        this.et_customize_re = (EditText) this.findViewById(R.id.et_customize_re);
        this.et_customize_vb1 = (EditText) this.findViewById(R.id.et_customize_vb1);
        this.et_customize_vb2 = (EditText) this.findViewById(R.id.et_customize_vb2);
        this.et_customize_niacin = (EditText) this.findViewById(R.id.et_customize_niacin);
        this.et_customize_vc = (EditText) this.findViewById(R.id.et_customize_vc);
        this.et_customize_ve = (EditText) this.findViewById(R.id.et_customize_ve);
        this.et_customize_cholesterol = (EditText) this.findViewById(R.id.et_customize_cholesterol);
        this.et_customize_k = (EditText) this.findViewById(R.id.et_customize_k);
        this.et_customize_na = (EditText) this.findViewById(R.id.et_customize_na);
        this.et_customize_ca = (EditText) this.findViewById(R.id.et_customize_ca);
        this.et_customize_mg = (EditText) this.findViewById(R.id.et_customize_mg);
        this.et_customize_fe = (EditText) this.findViewById(R.id.et_customize_fe);
        this.et_customize_mn = (EditText) this.findViewById(R.id.et_customize_mn);
        this.et_customize_zn = (EditText) this.findViewById(R.id.et_customize_zn);
        this.et_customize_cu = (EditText) this.findViewById(R.id.et_customize_cu);
        this.et_customize_p = (EditText) this.findViewById(R.id.et_customize_p);
        this.et_customize_se = (EditText) this.findViewById(R.id.et_customize_se);
        // The add order fixes the indices submit reads: 0 name, 1 energy, and so on through 24 se.
        this.buttonList.add(et_customize_name);
        this.buttonList.add(et_customize_energy);
        this.buttonList.add(et_customize_protein);
        this.buttonList.add(et_customize_fat);
        this.buttonList.add(et_customize_carbohydrate);
        this.buttonList.add(et_customize_fiber);
        this.buttonList.add(et_customize_va);
        this.buttonList.add(et_customize_carotene);
        this.buttonList.add(et_customize_re);
        this.buttonList.add(et_customize_vb1);
        this.buttonList.add(et_customize_vb2);
        this.buttonList.add(et_customize_niacin);
        this.buttonList.add(et_customize_vc);
        this.buttonList.add(et_customize_ve);
        this.buttonList.add(et_customize_cholesterol);
        this.buttonList.add(et_customize_k);
        this.buttonList.add(et_customize_na);
        this.buttonList.add(et_customize_ca);
        this.buttonList.add(et_customize_mg);
        this.buttonList.add(et_customize_fe);
        this.buttonList.add(et_customize_mn);
        this.buttonList.add(et_customize_zn);
        this.buttonList.add(et_customize_cu);
        this.buttonList.add(et_customize_p);
        this.buttonList.add(et_customize_se);
    }

}
