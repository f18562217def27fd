/*
 * Final step of filling in a pre-visit medical record. It takes the template stored in the
 * application under "section" and flattens each section and its fields into JSON, together with
 * the medical card number. When OK is tapped, it saves the record through TaskMedicalRecordList.
 * The payload is built once in initView, the background handler sends it with the studioId and
 * userpatientid extras, and on success the UI handler clears the stored template, shows a toast
 * and opens MainActivity.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.SectionModule;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMedicalRecordList;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ActivityMedicalFinish extends BaseTitleFragmentActivity implements View.OnClickListener {


    String studioId;
    String userpatientid;
    String medicalcardno;


    @InjectView(R.id.txt_ok)
    TextView txt_ok;
    /**
     * jsonArray collects one object per template item. sections wraps it together with
     * medicalcardno and is the body sent on save.
     */
    JSONArray jsonArray = new JSONArray();
    JSONObject sections = new JSONObject();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                sendEmptyBackgroundMessage(R.id.activity_medical_finish);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_medical_finish);
        setCommonTitle("完成填写");

        txt_ok.setOnClickListener(this);


        studioId = getIntent().getStringExtra("studioId");
        userpatientid = getIntent().getStringExtra("userpatientid");
        medicalcardno = getIntent().getStringExtra("medicalcardno");


        // Requires the store to hold a BaseHttpResponse under "section" whose list holds
        // TemplateModule items, each with a list of SectionModule fields.
        BaseHttpResponse template = (BaseHttpResponse) VallaLixApplication.getValue("section");
        for (int i = 0; i < template.getList().size(); i++) {
            TemplateModule item = (TemplateModule) template.getList().get(i);
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();

            for (int j = 0; j < item.getSection().size(); j++) {
                SectionModule sec = (SectionModule) item.getSection().get(j);
                JSONObject jsec = new JSONObject();
                try {
                    jsec.put("fieldname", sec.getFieldname());
                    jsec.put("fieldcode", sec.getFieldcode());
                    jsec.put("fielddese", sec.getFielddese());
                    jsec.put("metatype", sec.getMetatype());
                    jsec.put("metatextassemble", sec.getMetatextassemble());
                    jsec.put("metavalueassemble", sec.getMetavalueassemble());
                    jsec.put("seqno", sec.getSeqno());
                    jsec.put("uom", sec.getUom());
                    if (sec != null) {
                        // Radio fields send the 1-based position of the chosen option instead of
                        // its text, so options "A|B|C" with the value "B" give "2". The pipe is
                        // escaped because split takes a regex. If no option matches, no "value"
                        // key is added.
                        if (sec.getMetatype().equals("radio") && sec.getMetatextassemble() != null) {
                            String s[] = sec.getMetatextassemble().split("\\|");
                            for (int k = 0; k < s.length; k++) {
                                if (sec.getValue() != null && sec.getValue().equals(s[k])) {
                                    jsec.put("value", (k + 1) + "");
                                }
                            }
                        } else {
                            // Every other field type sends its value as it stands.
                            jsec.put("value", sec.getValue());
                        }
                    }
                    array.put(jsec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                json.put("section", array);
                json.put("sectionname", item.getSectionname());
                json.put("responsible", item.getResponsible());
                json.put("seqno", item.getSeqno());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            sections.put("sections", jsonArray);
            sections.put("medicalcardno", medicalcardno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch(msg.what){
            case R.id.activity_medical_finish:
                TaskMedicalRecordList task = new TaskMedicalRecordList();
                BaseHttpResponse response =task.getRecordSave(studioId,userpatientid,sections);
                // Only a successful save reaches the UI handler; otherwise the screen stays as it
                // is and can be submitted again.
                if(response.isOk()){
                    Message um = obtainBackgroundMessage();
                    um.what = msg.what;
                    sendUiMessage(um);
                }
                break;
            default:break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch(msg.what){
            case R.id.activity_medical_finish:
                // Clears the stored template once the record has been saved.
                VallaLixApplication.putValue("section","");
                showToast("诊前病例保存成功");
                startActivity(new Intent(this,MainActivity.class));
                break;
            default:break;
        }
    }

    private void initData() {

    }

}
