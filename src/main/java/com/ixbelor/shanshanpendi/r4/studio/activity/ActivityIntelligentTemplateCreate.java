/*
 * Shows the template list by adding a FragmentProgramTemplateList to R.id.fragment_container,
 * tagged with OkLogger.tag. ActivityIntelligentCreate starts it for a TreatmentPrograms result
 * under "data", but this activity sets no result itself and never reads the "type" extra that some
 * callers add.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentProgramTemplateList;
import com.lzy.okhttputils.utils.OkLogger;

public class ActivityIntelligentTemplateCreate extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_electrode_template_list);
		setCommonTitle("模板列表");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fragment_container, new FragmentProgramTemplateList(), OkLogger.tag);
		
		ft.commit();
	}
	
}
