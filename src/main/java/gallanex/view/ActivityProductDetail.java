/*
 * Shows one product's detail screen and lets the user add it to the cart or buy it. When the
 * background handler gets the show message, it fetches the product and passes it to the UI
 * handler, which builds a square image carousel with dot indicators, the discount and market price
 * ranges across the product's keeping entries, and an image-and-text description. A second
 * background message fetches scoring entries, and the UI handler shows at most three of them. The
 * cart and buy buttons open a bottom dialog where the user picks a keeping and a quantity; a
 * confirmed add-to-cart goes back through the background handler. A single-thread executor
 * advances the carousel while isRuning is true, and onDestroy shuts it down.
 */
package gallanex.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.HtmlTextView;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.ixbelor.framework.utils.StringUtil;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskShopProduct;
import com.ixbelor.shanshanpendi.entity.ProductContentModule;
import gallanex.model.ProductKeepingModule;
import gallanex.model.ShopProductModule;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityScoringList;

/**
 * The activity passes itself as the click listener for its own buttons and as the page-change
 * listener of the image pager, so both kinds of callback land in the methods below.
 */
public class ActivityProductDetail extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Row container inside the current dialog, with one child per keeping entry. It is replaced on
     * every showDialog call, and getIndex reads its children to mark the selection.
     */
    MyRecordLayout div_addkeeping;

    /**
     * Quantity field of the dialog that was opened last. The background cart insert reads its
     * text, so showDialog must have run before that message is sent.
     */
    EditText tv_product_num;

    /**
     * Replaced on every showDialog call. The cart-insert UI case and the buy-now button dismiss
     * whichever dialog was created last.
     */
    AbsDialog alertDialog;

    HtmlTextView htm_product_portrait;

    @InjectView(R.id.iv_product_portrait)
    ImageView iv_product_portrait;

    @InjectView(R.id.tv_product_name)
    TextView tv_product_name;

    @InjectView(R.id.tv_product_discountprice)
    TextView tv_product_discountprice;

    @InjectView(R.id.tv_product_marketprice)
    TextView tv_product_marketprice;

    @InjectView(R.id.tv_joincard)
    TextView tv_joincard;

    @InjectView(R.id.tv_shopping)
    TextView tv_shopping;

    @InjectView(R.id.div_ad_drop)
    LinearLayout div_ad_drop;

    /**
     * Rebuilt from the content list in the show UI case and emptied first, so a second load does
     * not append to the previous markup.
     */
    StringBuffer html = new StringBuffer();

    @InjectView(R.id.div_product_scoring)
    LinearLayout div_product_scoring;

    @InjectView(R.id.div_product_add)
    LinearLayout div_product_add;

    @InjectView(R.id.div_bottom)
    LinearLayout div_bottom;

    private ViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> mFragments;
    CustomViewPager mViewPager;

    /**
     * Id of the selected keeping. It is set to the first entry when the dialog opens and on each
     * row click, and parsed as an int by the cart-insert request.
     */
    String keepingid;
    String productid;

    boolean isreview;
    /**
     * Gate for the carousel thread. It stays false until the show UI case has set the pager
     * adapter, so until then the thread only wakes every 3 seconds and does nothing.
     */
    boolean isRuning = false;
    private ExecutorService executorService;
    ShopProductModule shopProductModule;
    List<ProductKeepingModule> productKeepingModules;
    List<ProductContentModule> productContentModules;
    /**
     * Untyped list used for two jobs: the background show case adds the product and sends the list
     * itself as the message object, and the UI case reads element 0, clears the list and refills
     * it with image URLs.
     */
    List list = new ArrayList();

    private View product_title_bar;

    /**
     * Url of the first picture in the content list. share() falls back to the launcher icon while
     * it is empty.
     */
    private String imgUrl = "";

    /**
     * Holds at most the one selected keeping, with count, studio and product fields copied into
     * it. It is cleared when the dialog opens and on each selection.
     */
    List<ProductKeepingModule> keepingModules = new ArrayList<>();
    /**
     * All word-type content texts joined without separators; share() cuts its title and text from
     * it.
     */
    private String stringContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the other init calls so that the pager, productid and the carousel
        // thread exist first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_data_detail);
        initView();
        initEvent();
        initReviews();
        initData();
    }

    void initView() {
        mViewPager = (CustomViewPager) findViewById(R.id.vp_product_detail);
        htm_product_portrait = (HtmlTextView) findViewById(R.id.htm_product_portrait);
        // Product id from the "productid" extra. Every background request and the scoring-list
        // intent use it, and the requests parse it with Integer.parseInt.
        productid = (String) getIntent().getSerializableExtra("productid");
        product_title_bar = findViewById(R.id.product_title_bar);
        // The title bar's background drawable starts fully transparent (alpha 0 of 255).
        product_title_bar.getBackground().setAlpha(0);
        //自动轮播图片
        executorService = Executors.newFixedThreadPool(1);
        // Carousel loop: the outer loop polls every 3 seconds, and while isRuning is true the
        // inner loop sleeps 5 seconds and then posts a page advance to the UI thread, because the
        // pager may only be touched there.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        try {
                            while (isRuning) {
                                Thread.sleep(5000);
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Wraps from the last page to the first, e.g. with 3
                                            // images the order is 0, 1, 2, 0. Any exception thrown
                                            // while switching pages is swallowed inside the posted
                                            // runnable.
                                            if (mViewPager.getCurrentItem() == mFragments.size() - 1) {
                                                mViewPager.setCurrentItem(0);
                                            } else {
                                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // The interrupt sent by shutdownNow in onDestroy ends the thread here.
                            // If the interrupt arrives during the 3-second poll, the outer catch
                            // ends it instead.
                            return;
                        } catch (Exception e) {

                        }
                        // Poll interval while the carousel is not yet running.
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {
                }

            }
        });

    }


    /**
     * 初始化监听
     */
    void initEvent() {
        // All three views route to onClick, which tells them apart by view id.
        tv_joincard.setOnClickListener(this);
        tv_shopping.setOnClickListener(this);
        div_product_scoring.setOnClickListener(this);
    }

    protected void initReviews() {

    }

    /**
     * Purchase mode read by the dialog's confirm button: 1 means add to cart and 2 means buy now.
     * onClick sets it before opening the dialog.
     */
    int type;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_joincard://添加购物车
                type = 1;
                showDialog();
                break;

            case R.id.div_product_scoring:
                // Opens the scoring list for the same product, passing productid under the same
                // extra key this activity reads.
                Intent intent = new Intent(this, ActivityScoringList.class);
                intent.putExtra("productid", productid);
                startActivity(intent);
                break;
            case R.id.tv_shopping:
                type = 2;
                showDialog();
                break;
        }
    }

    @Override

    public void handleBackgroundMessage(Message msg) {
        // Runs on the background side. Each case makes a blocking request and, only when the
        // response is non-null and ok, sends a UI message with the same what id. A failed request
        // sends nothing, so the screen stays as it was.
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityProductDetail_show:
                // The request is always made, but when the incoming message carries an object,
                // that object is added to the list in place of the fetched one. The list itself is
                // then sent, and the UI case takes element 0.
                BaseHttpResponse baseHttpResponse = new TaskShopProduct().getProductDetail(Integer.parseInt(productid));
                if (baseHttpResponse != null && baseHttpResponse.isOk()) {
                    Message newMsg = obtainUiMessage();
                    if (msg.obj == null) {
                        list.add(baseHttpResponse.getObject());
                    } else {
                        list.add(msg.obj);
                    }
                    newMsg.obj = list;
                    newMsg.what = R.id.ActivityProductDetail_show;
                    sendUiMessage(newMsg);
                }
                break;
            case R.id.ActivityProductDetail_getScoring:
                // The response's list goes to the UI case, which renders no more than the first
                // three entries.
                BaseHttpResponse response = new TaskShopProduct().getScoringList(Integer.parseInt(productid), 0, 1000);
                if (response != null && response.isOk()) {
                    Message newMsg = obtainUiMessage();
                    newMsg.obj = response.getList();
                    newMsg.what = R.id.ActivityProductDetail_getScoring;
                    sendUiMessage(newMsg);
                }
                break;
            case R.id.ActivityProductDetail_cart_insert:
                // Uses the keepingid and quantity text set by the open dialog. The quantity is
                // parsed with Integer.parseInt rather than parseCount, and the confirm button only
                // sends this message after parseCount read a positive number.
                BaseHttpResponse baseHttpResponse2 = new TaskShopProduct().ShopCartInsert(Integer.parseInt(keepingid), Integer.parseInt(tv_product_num.getText().toString()));
                if (baseHttpResponse2 != null && baseHttpResponse2.isOk()) {
                    Message newMsg2 = obtainUiMessage();
                    newMsg2.what = R.id.ActivityProductDetail_cart_insert;
                    sendUiMessage(newMsg2);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityProductDetail_show:
                // Takes the product the background step placed at index 0, then clears the shared
                // list so it can be reused for image URLs.
                shopProductModule = (ShopProductModule) ((List) msg.obj).get(0);
                list.clear();

                // The five portrait fields are checked in order and only non-null, non-empty ones
                // are kept; e.g. if only portrait1 and portrait3 are set, the list holds two URLs
                // in that order.
                if (shopProductModule.getPortrait1() != null && !shopProductModule.getPortrait1().equals("")) {
                    String portrait1 = shopProductModule.getPortrait1();
                    list.add(portrait1);
                }
                if (shopProductModule.getPortrait2() != null && !shopProductModule.getPortrait2().equals("")) {
                    String portrait2 = shopProductModule.getPortrait2();
                    list.add(portrait2);
                }
                if (shopProductModule.getPortrait3() != null && !shopProductModule.getPortrait3().equals("")) {
                    String portrait3 = shopProductModule.getPortrait3();
                    list.add(portrait3);
                }
                if (shopProductModule.getPortrait4() != null && !shopProductModule.getPortrait4().equals("")) {
                    String portrait4 = shopProductModule.getPortrait4();
                    list.add(portrait4);
                }
                if (shopProductModule.getPortrait5() != null && !shopProductModule.getPortrait5().equals("")) {
                    String portrait5 = shopProductModule.getPortrait5();
                    list.add(portrait5);
                }

                if (list != null && list.size() > 0) {
                    // With at least one image, the static portrait is hidden and the pager shows
                    // one fragment per URL. With none, the else branch shows the static portrait
                    // instead.
                    iv_product_portrait.setVisibility(View.GONE);
                    // Keeps twice the page count offscreen, e.g. 3 images give a limit of 6, so
                    // every image page stays alive while the carousel cycles.
                    mViewPager.setOffscreenPageLimit(list.size() * 2);
                    mViewPager.setCanScroll(true);
                    mViewPager.setOnPageChangeListener(this);

                    mFragments = new ArrayList<Fragment>();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    // Makes the pager a square as wide as the screen, e.g. 1080 px wide gives
                    // 1080×1080.
                    FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    mViewPager.setLayoutParams(linearParams);
                    // Old dots are removed so that a second load does not leave extra indicators.
                    div_ad_drop.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {

                        mFragments.add(new FragmentProductImgs(list.get(i).toString(), i));

                        /*轮播的小圆点*/
                        if (list.size() >= 2) {
                            ImageView dropimg = new ImageView(ActivityProductDetail.this);
                            dropimg.setImageResource(i == 0 ? R.mipmap.ic_p_selected : R.mipmap.ic_p);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(3, 0, 3, 0);
                            dropimg.setLayoutParams(lp);
                            dropimg.setTag(i);
                            div_ad_drop.addView(dropimg);
                        }
                    }
                    mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                    mViewPagerAdapter.setFragments(mFragments);
                    mViewPager.setAdapter(mViewPagerAdapter);
                    // Set only after the adapter is attached, so the carousel thread never
                    // advances a pager that has no pages.
                    isRuning = true;

                } else {
                    iv_product_portrait.setVisibility(View.VISIBLE);
                }

                tv_product_name.setText(shopProductModule.getName());
                productKeepingModules = shopProductModule.getKeeping();
                // Discount range is shown only when the first keeping has a discount price. Later
                // entries with a null discount are skipped. E.g. discounts "12.5", null and "9"
                // give min 9.0 and max 12.5, shown as "￥9.0~12.5"; only the first number carries
                // the currency sign.
                if (productKeepingModules != null && productKeepingModules.size() != 0 && productKeepingModules.get(0).getDiscountprice() != null) {
                    Double max = Double.parseDouble(productKeepingModules.get(0).getDiscountprice());
                    Double min = Double.parseDouble(productKeepingModules.get(0).getDiscountprice());
                    for (int i = 1; i < productKeepingModules.size(); i++) {
                        if (productKeepingModules.get(i).getDiscountprice() == null) {
                            continue;
                        }
                        double price = Double.parseDouble(productKeepingModules.get(i).getDiscountprice());
                        if (price > max) {
                            max = price;
                        }
                        if (price < min) {
                            min = price;
                        }
                    }
                    // When every counted price is the same, min equals max and a single price is
                    // shown, e.g. "￥9.0".
                    if (max.equals(min)) {
                        tv_product_discountprice.setText(String.format("￥%s", min));
                    } else {
                        tv_product_discountprice.setText(String.format("￥%s", min) + "~" + String.format("%s", max));
                    }
                }
                if (productKeepingModules != null && productKeepingModules.size() != 0) {
                    // Same min/max scan over every keeping's market price. E.g. "20" and "30" give
                    // "原价：￥20.0~30.0", and the label prefix appears only once.
                    Double max = Double.parseDouble(productKeepingModules.get(0).getMarketprice());
                    Double min = Double.parseDouble(productKeepingModules.get(0).getMarketprice());
                    for (int i = 1; i < productKeepingModules.size(); i++) {
                        double price = Double.parseDouble(productKeepingModules.get(i).getMarketprice());
                        if (price > max) {
                            max = price;
                        }
                        if (price < min) {
                            min = price;
                        }
                    }
                    if (max.equals(min)) {
                        tv_product_marketprice.setText(String.format("原价：￥%s", min));
                    } else {
                        tv_product_marketprice.setText(String.format("原价：￥%s", min) + "~" + String.format("%s", max));
                    }
                    // Adds the strike-through flag to the paint's existing flags.
                    tv_product_marketprice.setPaintFlags(tv_product_marketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                //图文介绍
                productContentModules = shopProductModule.getContent();
                // Each content entry is a picture or a word entry. Pictures add an img tag to html
                // and an image view, followed by a caption view if the caption is non-empty. Words
                // add their text, with no newline after the last entry in html.
                if (productContentModules != null && productContentModules.size() > 0) {
                    if (html.length() != 0) {
                        html.delete(0, html.length());
                    }
                    // Description views are appended to this layout in content order.
                    final LinearLayout ll_shop_deails = (LinearLayout) findViewById(R.id.ll_shop_deails);
                    for (int i = 0; i < productContentModules.size(); i++) {
                        ProductContentModule productContentModule = productContentModules.get(i);

                        if (productContentModule.getContenttype().equals("picture")) {

                            if (productContentModule.getContent() != null) {
                                html.append("<img src='" + productContentModule.getPicurl() + "'/>");
                                html.append(productContentModule.getContent() + "\n");
                                addView(ll_shop_deails, 2, productContentModule.getPicurl());
                                if (!StringUtil.isEmpty(productContentModule.getContent())) {
                                    addView(ll_shop_deails, 1, productContentModule.getContent());
                                }
                            } else {
                                html.append("<img src='" + productContentModule.getPicurl() + "'/>\n");
                                addView(ll_shop_deails, 2, productContentModule.getPicurl());
                            }
                            // Only the first picture entry sets imgUrl, because later ones find it
                            // non-empty.
                            if (TextUtils.isEmpty(imgUrl))
                                imgUrl = productContentModule.getPicurl();
                        } else if (productContentModule.getContenttype().equals("word")) {
                            if (productContentModule.getContent() != null) {
                                if (i == (productContentModules.size() - 1)) {

                                    html.append(productContentModule.getContent());
                                    addView(ll_shop_deails, 1, productContentModule.getContent());
                                } else {
                                    html.append(productContentModule.getContent() + "\n");
                                    addView(ll_shop_deails, 1, productContentModule.getContent());
                                }
                                // Word texts accumulate for share(); texts from picture captions
                                // are not included.
                                stringContent += productContentModule.getContent();
                            }
                        }

                    }
                }

                break;
            case R.id.ActivityProductDetail_getScoring:
                // At most three reviews are rendered: the loop breaks once i reaches 3.
                List<ScoringModule> scoringModules = (List) msg.obj;
                for (int i = 0; i < scoringModules.size(); i++) {
                    if (i > 2) {
                        break;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    View view = getLayoutInflater().inflate(R.layout.item_product_evaluate, null);
                    CircleImageView civ_head_evaluate = (CircleImageView) view.findViewById(R.id.civ_head_evaluate);
                    TextView txt_evaluate_name = (TextView) view.findViewById(R.id.txt_evaluate_name);
                    TextView txt_evaluate_time = (TextView) view.findViewById(R.id.txt_evaluate_time);
                    TextView txt_evaluate_base = (TextView) view.findViewById(R.id.txt_evaluate_base);
                    if (scoringModules != null && scoringModules.size() > 0) {
                        ScoringModule scoringModule = scoringModules.get(i);
                        if (!TextUtils.isEmpty(scoringModule.getHeadportrait()))
                            BaseGlide.image(this, civ_head_evaluate, scoringModule.getHeadportrait());
                        // Anonymous names are shortened to first character, "...", last character.
                        // For example, "abcd" becomes "a...d" and "x" becomes "x...x". An empty
                        // name is shown as it is.
                        if (scoringModule.getIsanonymous().equals("Y") && !TextUtils.isEmpty(scoringModule.getScoringbyname())) {
                            // Builds the shortened anonymous name described above from the first
                            // character and the last character.
                            txt_evaluate_name.setText(scoringModule.getScoringbyname().substring(0
                                    , 1)
                                    + "..." + scoringModule.getScoringbyname().substring(scoringModule
                                    .getScoringbyname().length() - 1, scoringModule.getScoringbyname().length()));
                        } else {
                            txt_evaluate_name.setText(scoringModule.getScoringbyname());
                        }
                        if (scoringModule.getScoringdate() != null)
                            txt_evaluate_time.setText(scoringModule.getScoringdate().substring(0, 10));
                        txt_evaluate_base.setText(scoringModule.getComment());
                    }
                    // Each review row is appended to the review container in list order.
                    div_product_add.addView(view, layoutParams);

                }
                break;
            case R.id.ActivityProductDetail_cart_insert:
                // Reached only after a successful cart insert. The toast is shown and the dialog
                // that started the request is closed.
                showToast("成功加入购物车!");
                alertDialog.dismiss();
                break;
        }
    }

    void initData() {

    }

    /**
     * 添加view
     */
    private void addView(ViewGroup layout, final int type, String str) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        if (type == 1) {
            // Empty text or the literal word "null" (after trimming) is shown as empty, e.g. "
            // null " becomes "".
            String c = TextUtils.isEmpty(str) || "null".equals(str.trim()) ? "" : str;
            TextView tx = new TextView(this);
            tx.setLayoutParams(lp);
            tx.setText(c);
            layout.addView(tx, lp);
        } else {
            //图片
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setLayoutParams(lp);
            layout.addView(img, lp);
            // Glide is given the application context rather than the activity.
            Glide.with(getApplicationContext()).load(str).into(img);
        }
    }

    @Override
    protected void onDestroy() {
        if (executorService != null) {
            // shutdownNow interrupts the carousel thread's sleep, which makes its run method
            // return.
            executorService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Lenient parse for the quantity and stock fields: "12" gives 12, while "", "abc" or null give
     * 0 because Integer.parseInt throws NumberFormatException for each of them.
     */
    private int parseCount(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset to the plain icon, then only the dot at the new page position is
        // marked selected.
        for (int i = 0; i < div_ad_drop.getChildCount(); i++) {
            ((ImageView) div_ad_drop.getChildAt(i)).setImageResource(R.mipmap.ic_p);
        }
        ((ImageView) div_ad_drop.getChildAt(position)).setImageResource(R.mipmap.ic_p_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showDialog() {
        // Builds a fresh dialog view on every call. keepingModules is emptied first so the
        // selection from an earlier dialog does not carry over.
        keepingModules.clear();
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_detail, null);
        ImageView img_product_portrait = (ImageView) view.findViewById(R.id.img_product_portrait);
        TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        final TextView tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
        final TextView tv_product_quantity = (TextView) view.findViewById(R.id.tv_product_quantity);
        final TextView tv_product_oldprice = (TextView) view.findViewById(R.id.tv_product_oldprice);
        div_addkeeping = (MyRecordLayout) view.findViewById(R.id.div_addkeeping);
        TextView tv_product_del = (TextView) view.findViewById(R.id.tv_product_del);
        tv_product_num = (EditText) view.findViewById(R.id.tv_product_num);
        TextView tv_product_add = (TextView) view.findViewById(R.id.tv_product_add);
        TextView tv_medicalfinish = (TextView) view.findViewById(R.id.tv_medicalfinish);
        if (productKeepingModules != null) {
            // One selectable row per keeping. A row click shows that keeping's price (the
            // discount, or the market price when there is no discount), its stock and old price,
            // stores its id in keepingid, copies the current quantity text and product/studio
            // fields into it, makes it the only entry in keepingModules and highlights its row.
            for (int i = 0; i < productKeepingModules.size(); i++) {
                final int finalI = i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final ProductKeepingModule finalKeepingModule = productKeepingModules.get(i);
                View view1 = getLayoutInflater().inflate(R.layout.item_person, null);
                TextView tv_addname = (TextView) view1.findViewById(R.id.tv_addname);
                tv_addname.setText(finalKeepingModule.getKeepingname());
                tv_addname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalKeepingModule.getDiscountprice() == null) {
                            tv_product_price.setText("￥" + finalKeepingModule.getMarketprice());
                        } else {
                            tv_product_price.setText("￥" + finalKeepingModule.getDiscountprice());
                        }
                        tv_product_quantity.setText(finalKeepingModule.getQuantity());
                        tv_product_oldprice.setText("￥原价：" + finalKeepingModule.getMarketprice());
                        tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        keepingid = finalKeepingModule.getKeepingid();
                        keepingModules.clear();
                        // Count is copied as the field's text at click time; later edits to the
                        // quantity field are not copied until another row is clicked.
                        finalKeepingModule.setCount(tv_product_num.getText().toString());
                        finalKeepingModule.setStudioid(shopProductModule.getStudioid());
                        finalKeepingModule.setProductname(shopProductModule.getName());
                        finalKeepingModule.setStudioname(shopProductModule.getStudioname());
                        finalKeepingModule.setCurrencyexrate(shopProductModule.getCurrencyexrate());
                        keepingModules.add(finalKeepingModule);
                        index = finalI;
                        getIndex();
                    }
                });
                div_addkeeping.addView(view1, layoutParams);
            }
        }

        // Preselects the first keeping exactly as a click on row 0 would, so keepingid and the
        // price labels are set even if the user picks nothing.
        if (productKeepingModules != null && !productKeepingModules.isEmpty()) {
            ProductKeepingModule module = productKeepingModules.get(0);
            // The dialog image is the first keeping's portrait, loaded only when it is non-empty.
            if (!TextUtils.isEmpty(module.getPortrait()))
                BaseGlide.image(this, img_product_portrait, module.getPortrait(), false, 100, 100, R.mipmap.ic_launcher);
            tv_product_name.setText(shopProductModule.getName());
            if (module.getDiscountprice() == null) {
                tv_product_price.setText("￥" + module.getMarketprice());
            } else {
                tv_product_price.setText("￥" + module.getDiscountprice());
            }
            tv_product_quantity.setText(module.getQuantity());
            tv_product_oldprice.setText("￥原价：" + module.getMarketprice());
            tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            keepingid = module.getKeepingid();
            module.setCount(tv_product_num.getText().toString());
            module.setStudioid(shopProductModule.getStudioid());
            module.setProductname(shopProductModule.getName());
            module.setStudioname(shopProductModule.getStudioname());
            module.setCurrencyexrate(shopProductModule.getCurrencyexrate());
            keepingModules.add(module);
            index = 0;
            getIndex();
        }

        tv_product_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements the quantity but never below 0. An unparsable field counts as 0.
                if (parseCount(tv_product_num.getText().toString()) != 0) {
                    int i;
                    i = parseCount(tv_product_num.getText().toString()) - 1;
                    // E.g. "3" becomes "2". Because the check reads 0 for non-numbers, a field
                    // holding "abc" is left unchanged.
                    tv_product_num.setText(i + "");
                }
            }
        });
        tv_product_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                // No upper bound here: the stock limit is only checked on confirm. E.g. "3"
                // becomes "4", and an empty field becomes "1".
                i = parseCount(tv_product_num.getText().toString()) + 1;
                tv_product_num.setText(i + "");
            }
        });

        tv_medicalfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested quantity must not exceed the stock shown in tv_product_quantity.
                // Add-to-cart of a positive quantity goes to the background request, buy-now just
                // closes the dialog, and too large a quantity only shows a toast.
                int num = parseCount(tv_product_num.getText().toString());
                // Stock is read back from the displayed quantity label, so a label that does not
                // parse counts as 0 and only a quantity of 0 passes the check.
                int stock = parseCount(tv_product_quantity.getText().toString());
                // E.g. with stock 5: a quantity of 2 in cart mode sends the insert, a quantity of
                // 0 in cart mode does nothing, and a quantity of 6 in either mode shows the toast.
                if (num <= stock && type == 1) {
                    if (num > 0) {
                        sendEmptyBackgroundMessage(R.id.ActivityProductDetail_cart_insert);
                    }
                } else if (num <= stock && type == 2) {
                    alertDialog.dismiss();
                } else {
                    showToast("购买的数量不能大于库存数");
                }
            }
        });

        // The layout inflated in createContentView is replaced after show() by the filled view
        // built above, so that replaced layout is not the one the user interacts with.
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_product_detail, null);
            }
        };
        // Width is the full screen width and height wraps the content; with bottom gravity set
        // below, the dialog appears as a sheet along the bottom edge.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        alertDialog.show();

        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Position of the selected keeping row, set just before each getIndex call.
     */
    int index;

    /**
     * Clears the selected state on each row's name view, then selects the row at index. index must
     * be below the row count, which holds because it is set from the same keeping list that built
     * the rows.
     */
    public void getIndex() {
        int childCount = div_addkeeping.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = div_addkeeping.getChildAt(i);
            TextView textView = (TextView) childAt.findViewById(R.id.tv_addname);
            textView.setSelected(false);
        }
        View childAt = div_addkeeping.getChildAt(index);
        TextView textView = (TextView) childAt.findViewById(R.id.tv_addname);
        textView.setSelected(true);
    }

    private void share() {
        // Title is at most 30 characters and the text at most 50, e.g. a 40-character description
        // gives a 30-character title and the full 40 as text.
        String shareTitle = stringContent.length() > 30 ? stringContent.substring(0, 30) : stringContent;
        String shareContent = stringContent.length() > 50 ? stringContent.substring(0, 50) : stringContent;
        // Uses imgUrl passed through AppUtil.changeUrl when it is set, otherwise the launcher
        // icon. The link is the share base URL with productid appended.
        ShareUtil.shareWeb(this,
                shareTitle,
                shareContent,
                !TextUtils.isEmpty(imgUrl) ?
                        new UMImage(getApplicationContext(), AppUtil.changeUrl(imgUrl)) : new UMImage(getApplicationContext(), R.mipmap.ic_launcher), UrlManager.BBS_TOPIC_SHARE_URL + productid);
    }
}
