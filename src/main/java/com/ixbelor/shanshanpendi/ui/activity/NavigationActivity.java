/*
 * Shows a three-page swipeable introduction and leaves it from the last page. onCreate builds the
 * pager with an inner adapter whose constructor inflates all three pages up front into the shared
 * mViews array. A page listener then swaps the dot indicator and the prompt text as pages are
 * selected. Tapping the image on the final page calls startMainActivity, which opens MainActivity
 * only for a logged-in user and finishes this screen either way. When a token is stored, a
 * background thread refreshes the cached user info at the same time.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.umeng.analytics.MobclickAgent;

public class NavigationActivity extends BaseFragmentActivity {
    /**
     * Page count used by the inflate loop and the last-page checks; it must match the size given
     * to mViews in initViews.
     */
    private static final int MAX_PAGES = 3;
    private ViewPager mPager;
    /**
     * Holds the inflated pages, filled once by the adapter constructor and reused by
     * instantiateItem and destroyItem, so pages are never re-inflated.
     */
    private View[] mViews;
    private ImageView mImgPos;
    private TextView mTxtPrompt;

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so each start/end pair is counted
        // as one view of this page.
        MobclickAgent.onPageStart("NavigationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NavigationActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so it already holds false while the base class's
        // onCreate executes.
        verifyServer = false;

        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigation);

        mPager = (ViewPager) findViewById(R.id.pager);
        mImgPos = (ImageView) findViewById(R.id.img_nav_pos);
        mTxtPrompt = (TextView) findViewById(R.id.txt_nav_prompt);

        mPager.setAdapter(new NavigationAdapter());

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Resources resources = getResources();
                // Resource names are 1-based, so selecting position 0 loads img_nav_dot_1 and
                // position 2 loads img_nav_dot_3.
                int id = resources.getIdentifier("img_nav_dot_" + (position + 1), "mipmap", getPackageName());
                mImgPos.setImageResource(id);

                // With MAX_PAGES = 3 this is true for positions 0 and 1; position 2, the last
                // page, takes the else branch and hides the dots and clears the prompt.
                if (position < MAX_PAGES - 1) {
                    mImgPos.setVisibility(View.VISIBLE);
                    int promptId = getResources().getIdentifier("img_nav_" + (position + 1), "string", getPackageName());
                    // getIdentifier returns 0 when no string named img_nav_N exists, and the
                    // prompt then keeps its previous text.
                    if (promptId != 0) {
                        mTxtPrompt.setText(promptId);
                    }

                } else {
                    mImgPos.setVisibility(View.GONE);
                    mTxtPrompt.setText("");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The refresh runs only with a non-empty token; a null or failed response leaves the
        // cached user info unchanged.
        if (!TextUtils.isEmpty(UserManager.getToken())) {
            new Thread(new Runnable() {
                public void run() {
                    // 更新用户信息
                    GetUserInfoTask task = new GetUserInfoTask();
                    GetUserInfoTask.GetUserInfoTaskRespone res = task.request("");
                    if (res != null && res.isOk()) {
                        UserManager.setUserInfo(res.getUserInfo());
                    }
                }
            }).start();
        }
    }

    /**
     * Called from the last page's image; the activity finishes even when checkLogin fails, so a
     * user without a login leaves this screen without opening MainActivity.
     */
    private void startMainActivity() {
        if (UserManager.checkLogin()) {
            // 进入主页面
            Intent intent = new Intent(NavigationActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    class NavigationAdapter extends PagerAdapter {

        public NavigationAdapter() {
            // Runs before the pager asks for getCount, which reads mViews.length and needs the
            // array to exist.
            initViews();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view for this position; the view stays in mViews and is added
            // again when the page returns.
            container.removeView(mViews[position]);
        }

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mViews[position], 0);
            return mViews[position];
        }

        private void initViews() {
            // Size 3 matches MAX_PAGES; the loop below fills every slot.
            mViews = new View[3];
            LayoutInflater inflater = getLayoutInflater();

            for (int i = 0; i < MAX_PAGES; i++) {
                final View view = inflater.inflate(R.layout.view_navigation_item, null);
                int id = getResources().getIdentifier("img_nav_" + (i + 1), "mipmap", getPackageName());
                ImageView img = (ImageView) view.findViewById(R.id.img_navigation);
                // Page images are found by name, for example i = 0 gives img_nav_1, and are set as
                // the image's background rather than its source.
                img.setBackgroundResource(id);

                // Only the last page shows the next button and has an image click that leaves the
                // introduction.
                if (i == MAX_PAGES - 1) {
                    view.findViewById(R.id.tv_btn_next).setVisibility(View.VISIBLE);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startMainActivity();
                        }
                    });
                } else {
                    view.findViewById(R.id.tv_btn_next).setVisibility(View.GONE);
                    // Earlier pages still get a listener, one that does nothing when clicked.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                mViews[i] = view;
            }
        }

    }

}
