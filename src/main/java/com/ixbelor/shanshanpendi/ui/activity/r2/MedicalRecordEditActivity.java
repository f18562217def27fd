/*
 * Collects a patient's basic details (name, birth date, ID number, phone, occupation, address)
 * along with a chosen area and studio, saves them, and opens the first record-entry step. Each
 * network call follows the same pattern. A UI event sends a background message, and
 * handleBackgroundMessage runs the HTTP task. Only when the response is ok does it forward the
 * response list to handleUiMessage under the same message code. On start the user's existing
 * patients are fetched and listed as tappable names, and the first one prefills the form. Area and
 * studio come back from picker activities through onActivityResult, and occupation comes from a
 * bottom dialog whose rows call back into onClick.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMedicalRecordList;
import com.ixbelor.shanshanpendi.protocol.r2.TaskOccupation;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterOccupationList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.widget.DatePick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 新建病历 添加信息
 *
 */
public class MedicalRecordEditActivity extends BaseTitleFragmentActivity implements OnClickListener {

    @InjectView(R.id.div_record_area)
    RelativeLayout div_record_area;
    /**
     * Province, city and district codes and names from the area picker. The city and province
     * codes are forwarded to the studio picker, and they stay null when the user profile has no
     * region and no area is picked.
     */
    String codeProvince;
    String codeProvinceName;
    String codeCity;
    String codeCityName;
    String codeCountry;
    String codeCountryName;
    String area;
    @InjectView(R.id.div_record_studio)
    RelativeLayout div_record_studio;
    /**
     * Starts from the "studioid" intent extra and is replaced by the studio picker's result; the
     * next button refuses to save while it is null.
     */
    String studioId;
    String studioName;
    /**
     * Request codes that let onActivityResult tell the area picker's result (1) from the studio
     * picker's (2).
     */
    private final int result_record_area = 1;
    private final int result_record_studio = 2;
    private TextView et_recordarea;
    private TextView et_recordstudio;
    private EditText txt_recordname;
    private TextView tv_add;
    @InjectView(R.id.div_recordage)
    RelativeLayout div_recordage;
    private TextView txt_recordage;
    private EditText txt_recordcardid;
    private EditText txt_recordcard;
    private EditText txt_recordphoto;
    private TextView txt_recordoccupation;
    private EditText txt_recordaddress;
    private MyRecordLayout div_addrecord;
    /**
     * Id of the patient shown in the form. It is sent as "" on save when null, and the add link
     * sets it to "" so the save is treated as a new patient.
     */
    String userpatientid;
    /**
     * Occupation code sent on save, while txt_recordoccupation only shows its description. The
     * dialog row handler and the patient prefill always set the two together.
     */
    String elementcode;
    /**
     * Occupation options from the most recent fetch, read by showAlertDialog when it fills the
     * dialog list.
     */
    List<TypeElement> typeElements;
    /**
     * Built anew by showAlertDialog on each fetch; it is dismissed from onClick when a row is
     * picked, or by its header text.
     */
    AbsDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because it sets the content view and initEvent then attaches
        // listeners to views that exist only after that.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_medicalrecord_edit);
        setCommonTitle("个人基本信息");
        View viewTitleRight = setRightLayout(R.layout.activity_record_edit_right);
        TextView textViewNext = (TextView) viewTitleRight.findViewById(R.id.textViewNext);
        textViewNext.setOnClickListener(this);
        // The incoming key is the lowercase "studioid", unlike the "studioId" key used elsewhere
        // in this flow.
        studioId = getIntent().getStringExtra("studioid");
        studioName = getIntent().getStringExtra("studioName");
        et_recordarea = (TextView) findViewById(R.id.et_recordarea);
        et_recordstudio = (TextView) findViewById(R.id.et_recordstudio);
        txt_recordcard = (EditText) findViewById(R.id.txt_recordcard);
        txt_recordage = (TextView) findViewById(R.id.txt_recordage);
        txt_recordname = (EditText) findViewById(R.id.txt_recordname);
        txt_recordcardid = (EditText) findViewById(R.id.txt_recordcardid);
        txt_recordphoto = (EditText) findViewById(R.id.txt_recordphoto);
        txt_recordoccupation = (TextView) findViewById(R.id.txt_recordoccupation);
        txt_recordaddress = (EditText) findViewById(R.id.txt_recordaddress);
        tv_add = (TextView) findViewById(R.id.tv_add);
        // When the logged-in user has a region, it prefills the area text and seeds the city and
        // province codes for the studio picker. The province name and district stay unset here.
        if (UserManager.getUserInfo().getRegion() != null) {
            et_recordarea.setText(UserManager.getUserInfo().getRegion());
            codeCity = UserManager.getUserInfo().getCityid();
            codeCityName = UserManager.getUserInfo().getCityname();
            codeProvince = UserManager.getUserInfo().getProvinceid();
        }
        // All seven text fields share one filter that drops a lone space entered at the start of
        // the field; see filter below.
        et_recordarea.setFilters(new InputFilter[]{filter});
        et_recordstudio.setFilters(new InputFilter[]{filter});
        txt_recordname.setFilters(new InputFilter[]{filter});
        txt_recordcardid.setFilters(new InputFilter[]{filter});
        txt_recordcard.setFilters(new InputFilter[]{filter});
        txt_recordphoto.setFilters(new InputFilter[]{filter});
        txt_recordaddress.setFilters(new InputFilter[]{filter});
        div_addrecord = (MyRecordLayout) findViewById(R.id.div_addrecord);

        et_recordstudio.setText(studioName);

        // Starts the patient-list fetch whose result adds name items to div_addrecord and prefills
        // the form with the first patient.
        sendEmptyBackgroundMessage(R.id.Activity_medicalrecord_addview);
    }

    private void initEvent() {
        div_record_area.setOnClickListener(this);
        div_record_studio.setOnClickListener(this);
        div_recordage.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        txt_recordoccupation.setOnClickListener(this);
    }

    private void initData() {
        // Writes the studio values back into this activity's own intent, under "studioId" rather
        // than the incoming "studioid".
        getIntent().putExtra("studioId", studioId);
        getIntent().putExtra("studioName", studioName);

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.div_record_area:
                intent = new Intent(this, ActivityArea.class);
                // The picked area returns through onActivityResult under request code 1.
                startActivityForResult(intent, result_record_area);
                break;

            case R.id.div_record_studio:
                intent = new Intent(this, SelectStudioActivity.class);
                // The studio picker receives the current city and province, taken either from the
                // user's profile or from the last area picked.
                intent.putExtra("codeProvince", codeProvince);
                intent.putExtra("codeCity", codeCity);
                intent.putExtra("codeCityName", codeCityName);
                startActivityForResult(intent, result_record_studio);
                break;

            case R.id.div_recordage:
                showDatePick();
                break;
            case R.id.textViewNext:
                // Only the studio is checked here; the field checks run in the background save
                // handler.
                if (studioId == null) {
                    showToast("请选择工作室");
                } else {
                    sendEmptyBackgroundMessage(R.id.Activity_medicalrecord_save);
                }
                break;

            case R.id.tv_add:
                // Clears the patient id and the occupation code along with the visible fields, so
                // the next save creates a new patient instead of updating the one that was shown.
                userpatientid = "";
                txt_recordname.setText("");
                txt_recordage.setText("");
                txt_recordcardid.setText("");
                txt_recordphoto.setText("");
                txt_recordoccupation.setText("");
                txt_recordaddress.setText("");
                elementcode = "";
                break;
            case R.id.txt_recordoccupation:
                sendEmptyBackgroundMessage(R.id.Activity_medicalrecord_occupation);
                break;
            // Occupation rows use this activity as their click listener. Each row view carries the
            // description under the ll_occupationlist tag key and the occupation code as its plain
            // tag.
            case R.id.ll_occupationlist:
                String occupation = (String) view.getTag(R.id.ll_occupationlist);
                elementcode = (String) view.getTag();

                alertDialog.dismiss();
                txt_recordoccupation.setText(occupation);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field and code as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case result_record_area:
                codeProvince = data.getStringExtra("codeProvince");
                codeProvinceName = data.getStringExtra("codeProvinceName");
                codeCity = data.getStringExtra("codeCity");
                codeCityName = data.getStringExtra("codeCityName");
                codeCountry = data.getStringExtra("codeCountry");
                codeCountryName = data.getStringExtra("codeCountryName");
                // The district is stored but not shown; the area text is the province and city
                // names joined by a space.
                et_recordarea.setText(codeProvinceName + " " + codeCityName);
                break;

            case result_record_studio:
                studioName = data.getStringExtra("studioName");
                studioId = data.getStringExtra("studioId");
                area = data.getStringExtra("area");
                et_recordstudio.setText(studioName);
                // The studio's own area replaces the area text unless it is null or exactly one
                // space.
                if (area != null && !area.equals(" ")) {
                    et_recordarea.setText(area);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            // The fields are checked in this order, and the first empty one shows its toast and
            // stops the save before any request is made.
            case R.id.Activity_medicalrecord_save:
                // 判断信息是否填写完整
                if (txt_recordname.getText().toString().equals("")) {
                    showToast("请填写真实姓名");
                    return;
                } else if (txt_recordage.getText().toString().equals("")) {
                    showToast("请填写出生日期");
                    return;
                } else if (txt_recordcardid.getText().toString().equals("")) {
                    showToast("请填写身份证号");
                    return;
                } else if (txt_recordphoto.getText().toString().equals("")) {
                    showToast("请填写手机号码");
                    return;
                } else if (txt_recordoccupation.getText().toString().equals("")) {
                    showToast("请填写职业");
                    return;
                } else if (txt_recordaddress.getText().toString().equals("")) {
                    showToast("请填写家庭地址");
                    return;
                }
                // Drops the text from the last '-' onward, so a birth date shown as "1990-05-12"
                // is sent as "1990-05". The text must contain a '-' or substring throws.
                String age = txt_recordage.getText().toString();
                age = age.substring(0, age.lastIndexOf("-"));
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null patient id is sent as an empty string.
                    jsonObject.put("userpatientid", userpatientid == null ? "" : userpatientid);
                    jsonObject.put("userid", UserManager.getUserInfo().getUserId());
                    jsonObject.put("name", txt_recordname.getText().toString());
                    jsonObject.put("identityno", txt_recordcardid.getText().toString());
                    jsonObject.put("birthday", age);
                    jsonObject.put("mobilephone", txt_recordphoto.getText().toString());
                    // The code from the dialog or the patient prefill is sent here, not the
                    // description shown in the field.
                    jsonObject.put("occupation", elementcode);
                    jsonObject.put("address", txt_recordaddress.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When the save response is not ok, nothing is forwarded to handleUiMessage and
                // this screen stays as it is.
                BaseHttpResponse httpResponesave = new TaskMedicalRecordList().medicalSave(jsonObject);
                if (httpResponesave.isOk()) {
                    Message msg = obtainBackgroundMessage();
                    msg.what = message.what;
                    msg.obj = httpResponesave.getList();
                    sendUiMessage(msg);
                }
                break;
            case R.id.Activity_medicalrecord_occupation:
                BaseHttpResponse httpResponseOccupation = new TaskOccupation()
                    .getOccupation("occupation");
                if (httpResponseOccupation.isOk()) {
                    Message msg = obtainBackgroundMessage();
                    msg.what = message.what;
                    msg.obj = httpResponseOccupation.getList();
                    sendUiMessage(msg);
                }
                break;
            case R.id.Activity_medicalrecord_addview:
                // Loads the patients stored under the current user id; the result feeds the name
                // items and the prefill.
                BaseHttpResponse httpResponse = new TaskMedicalRecordList()
                    .getPatientList(UserManager.getUserInfo().getUserId());
                if (httpResponse.isOk()) {
                    Message msg = obtainBackgroundMessage();
                    msg.what = message.what;
                    msg.obj = httpResponse.getList();
                    sendUiMessage(msg);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            case R.id.Activity_medicalrecord_save:
                // The first entry of the save response supplies the patient id, so the list must
                // have at least one entry.
                List<TemplateModule> templateModules = (List<TemplateModule>) message.obj;
                TemplateModule module = templateModules.get(0);
                userpatientid = module.getUserpatientid();

                Intent intent = new Intent(MedicalRecordEditActivity.this,
                    MedicalRecordListActivity.class);
                // The step screens start at step 0 and receive the typed medical card number,
                // which is not part of the saved JSON.
                intent.putExtra("studioId", studioId);
                intent.putExtra("userpatientid", module.getUserpatientid());
                intent.putExtra("recordnum", 0);
                intent.putExtra("medicalcardno", txt_recordcard.getText().toString());
                // Resets the application-wide "section" value before the step screens start.
                VallaLixApplication.putValue("section", "");
                startActivity(intent);

                break;
            case R.id.Activity_medicalrecord_occupation:
                typeElements = (List<TypeElement>) message.obj;
                showAlertDialog();
                break;

            case R.id.Activity_medicalrecord_addview:
                List<TemplateModule> patients = (List<TemplateModule>) message.obj;

                // Appends one name item per patient to div_addrecord, in list order. Each item's
                // click handler copies that patient into the form and its id into userpatientid.
                for (int i = 0; i < patients.size(); i++) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                    View myRecord = getLayoutInflater().inflate(R.layout.item_person, null);
                    TextView tv_addname = (TextView) myRecord.findViewById(R.id.tv_addname);

                    final TemplateModule templateModule = patients.get(i);
                    tv_addname.setText(templateModule.getName());
                    tv_addname.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Null patient fields become empty text. The birthday keeps its first
                            // 10 characters and so needs at least that many, e.g. "1990-05-12
                            // 00:00:00" gives "1990-05-12", which the save then trims to
                            // "1990-05".
                            userpatientid = templateModule.getUserpatientid();
                            txt_recordname
                                .setText(templateModule.getName() == null ? "" : templateModule
                                    .getName());
                            txt_recordcardid.setText(templateModule.getIdentityno() == null ? ""
                                    : templateModule.getIdentityno());
                            txt_recordage.setText(templateModule.getBirthday() == null ? ""
                                    : templateModule.getBirthday().substring(0, 10));
                            txt_recordphoto.setText(templateModule.getMobilephone() == null ? ""
                                    : templateModule.getMobilephone());
                            txt_recordaddress.setText(templateModule.getAddress() == null ? ""
                                    : templateModule.getAddress());
                            txt_recordoccupation
                                .setText(templateModule.getOccupationdesc() == null ? ""
                                        : templateModule.getOccupationdesc());
                            elementcode = (templateModule.getOccupation() == null ? ""
                                    : templateModule.getOccupation());

                        }
                    });
                    div_addrecord.addView(myRecord, param);
                }

                // The first patient prefills the form by the same rules as a tap, so saving edits
                // that patient unless the add link clears the form.
                if (patients.size() > 0) {
                    TemplateModule templateModulelast = patients.get(0);
                    userpatientid = templateModulelast.getUserpatientid();
                    txt_recordname.setText(templateModulelast.getName() == null ? "" : templateModulelast
                        .getName());
                    txt_recordcardid.setText(templateModulelast.getIdentityno() == null ? "" : templateModulelast
                        .getIdentityno());
                    txt_recordage.setText(templateModulelast.getBirthday() == null ? "" : templateModulelast
                        .getBirthday().substring(0, 10));
                    txt_recordphoto.setText(templateModulelast.getMobilephone() == null ? ""
                                                                                    : templateModulelast.getMobilephone());
                    txt_recordaddress.setText(templateModulelast.getAddress() == null ? "" : templateModulelast
                        .getAddress());
                    txt_recordoccupation
                        .setText(templateModulelast.getOccupationdesc() == null ? "" : templateModulelast
                            .getOccupationdesc());
                    elementcode = (templateModulelast.getOccupation() == null ? ""
                                                                             : templateModulelast.getOccupation());
                }
                break;

        }

    }

    /**
     * 禁止在开头输入空格
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // The whole inserted text is compared with a single space at offset 0. Returning ""
            // drops the input, and null keeps it unchanged.
            if (source.equals(" ") && dstart == 0)
                return "";
            return null;
        }
    };

    private void showDatePick() {
        // The picker is given txt_recordage as its target view and an empty callback, so nothing
        // else runs after a date is picked.
        DatePick datePick = new DatePick(this);
        datePick.showPopwindow(txt_recordage, new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    private void showAlertDialog() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // This inflated layout, not the one from createContentView, becomes the dialog's content;
        // its header text only closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.item_occupationshow, null);

        TextView occupationshow = (TextView) view.findViewById(R.id.tv_occupationshow);
        occupationshow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        ListView occupationlist = (ListView) view.findViewById(R.id.occupation_list);
        // The adapter gets this activity as its click listener, so a row tap lands in onClick's
        // ll_occupationlist case.
        AdapterOccupationList adapter = new AdapterOccupationList(this, this);
        adapter.addDatas(typeElements);
        occupationlist.setAdapter(adapter);

        alertDialog = new AbsDialog(this) {

            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_occupationshow, null);
            }
        };
        // The dialog spans the full screen width, and its height wraps the list.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // The populated view is set after show() so that it replaces the window content the dialog
        // created, and the window is pinned to the bottom of the screen.
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
