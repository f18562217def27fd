// Stand-in for the ZBar camera scanner (not served; a camera device): the scan's text is typed in and returned as the "result" extra.
package com.zbar.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;

/**
 * No camera here: the text a code would hold is typed into zbar_capture_text (by a test, a run
 * or a person), and zbar_capture_done (确定) returns it with RESULT_OK. Back returns
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setId(R.id.zbar_capture_text);
        text.setHint("扫描内容");
        Button done = new Button(this);
        done.setId(R.id.zbar_capture_done);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", text.getText().toString()));
                finish();
            }
        });
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }
}
