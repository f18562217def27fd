/*
 * Shows the general type element layout under a title taken from the launching intent's "title"
 * extra; a missing extra passes null to setCommonTitle.
 */
package gallanex.view;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityGeneralTypeElement extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_type_element);
        String title = getIntent().getStringExtra("title");
        setCommonTitle(title);
    }

}
