/*
 * Shows the ECG waveform and bpm of one heart rate log. The log arrives either by id, fetched by
 * HeartRateTask in handleBackgroundMessage, or as a parcelable "data" extra. Either path ends in
 * MSG_UI_LOADING_SUCCESS, and the UI handler then parses and draws the samples.
 */
package com.vallalix.ujk.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.protocol.HeartRateTask;
import com.vallalix.ujk.view.EcgView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHeartRateInfo extends BaseTitleFragmentActivity {
    private EcgView ecgView;
    private TextView txt_get_rate;
    private HeartRateHLog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_info);
        initView();
        setCommonTitle("心电图显示");
    }

    private void initView() {
        ecgView = (EcgView) findViewById(R.id.ecgView);

        // The waveform is drawn as an anti-aliased gray stroke 2 px wide.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setColor(getResources().getColor(R.color.common_gray_darker));
        ecgView.setPaint(paint);

        txt_get_rate = (TextView) findViewById(R.id.txt_get_rate);

        // "did" wins when both extras are present; with neither extra, nothing loads and the chart
        // stays empty.
        if (getIntent().hasExtra("did")) {
            sendEmptyBackgroundMessage(R.id.MSG_BACK_LOADING);
        } else if (getIntent().hasExtra("data")) {
            log = getIntent().getParcelableExtra("data");
            sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MSG_BACK_LOADING) {
            // The fetch runs on the background handler; a null result sends no success message, so
            // the screen stays blank.
            log = (HeartRateHLog) new HeartRateTask().getEcgMeasureDetil(getIntent().getIntExtra("did", 0)).getObject();
            if (log != null) {
                sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MSG_UI_LOADING_SUCCESS) {
            // For example, "[120, 130,125]" splits into 120, 130 and 125 after trimming, and 128
            // minus each gives 8, -2 and 3; an empty or non-numeric element throws
            // NumberFormatException.
            String[] s = log.getMeasuredata().replace("[", "").replace("]", "").split(",");
            List<Integer> ces = new ArrayList<Integer>();
            for (int i = 0; i < s.length; i++) {
                ces.add(128 - Integer.parseInt(s[i].trim()));
            }
            ecgView.showEcgFileDatas(ces);
            // The bpm is appended to the text the view already holds, so 72 adds "72bpm", and a
            // second success message would append it again.
            txt_get_rate.setText(txt_get_rate.getText() + "" + log.getBmp() + "bpm");
        }
    }
}
