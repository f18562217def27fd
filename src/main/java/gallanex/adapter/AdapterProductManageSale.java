/*
 * Binds each product in the list to a row view for a sale-management screen, showing its image,
 * name, stock, struck-through original price, discount price, sales count and review status. Each
 * bind first resets the row's per-item state and then turns parts back on from the entity, so a
 * recycled row never keeps a previous product's state. The caller's listener handles clicks on the
 * selection box and gets the product through the box's tag.
 */
package gallanex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;

import gallanex.model.ProductInfoEntity;

public class AdapterProductManageSale extends BaseListAdapter<ProductInfoEntity> {
	
    /**
     * Shared by every row's selection box. It is attached on each bind, not only when a row is
     * inflated.
     */
    View.OnClickListener onClickListener;
	
	public AdapterProductManageSale(Context context,View.OnClickListener onClickListener){
		super(context);
        this.onClickListener=onClickListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler = new Hodler();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_manage_sale, null);
			hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			hodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			hodler.txt_price1 = (TextView) convertView.findViewById(R.id.txt_price1);
			hodler.txt_price2 = (TextView) convertView.findViewById(R.id.txt_price2);
			hodler.txt_sale_total = (TextView) convertView.findViewById(R.id.txt_sale_total);
			hodler.txt_kucun = (TextView) convertView.findViewById(R.id.txt_kucun);
			hodler.frame_box = (FrameLayout) convertView.findViewById(R.id.frame_box);
			hodler.img_box = (ImageView) convertView.findViewById(R.id.img_box);
			hodler.div_review = (LinearLayout) convertView.findViewById(R.id.div_review);
			hodler.txt_review_date = (TextView) convertView.findViewById(R.id.txt_review_date);
			hodler.txt_review_mark = (TextView) convertView.findViewById(R.id.txt_review_mark);
			hodler.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			convertView.setTag(hodler);
		}
		// Read back from the tag so that fresh and recycled views follow the same path below.
		hodler = (Hodler) convertView.getTag();
		ProductInfoEntity entity = getItem(position);
		// Status text, box, review panel and tick are cleared here because a recycled view still
		// holds the last row's values.
		hodler.txt_status.setText("");
		
		hodler.frame_box.setOnClickListener(onClickListener);
		// The click listener can call getTag on the view it receives to get the clicked product.
		hodler.frame_box.setTag(entity);
		hodler.frame_box.setVisibility(View.GONE);
		hodler.div_review.setVisibility(View.GONE);
		hodler.img_box.setVisibility(View.INVISIBLE);
		
		hodler.txt_kucun.setText(String.format("库存：%s", entity.getQuantity()));
		hodler.txt_price1.setText(String.format("原价：￥%s", entity.getMarketprice_max()));
		// The OR adds strike-through while keeping the view's other paint flags.
		hodler.txt_price1.setPaintFlags(hodler.txt_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		hodler.txt_price2.setText(String.format("￥%s", entity.getDiscountprice_min()));
		hodler.txt_name.setText(entity.getName());
		hodler.txt_sale_total.setText(String.format("销量：%s", entity.getSoldcount()));
		Glide.with(mContext).load(entity.getPortrait1())
				.error(R.mipmap.ic_launcher).into(hodler.img_logo);
		
		// Only an odd value turns these on: 1 or 3 shows the box, and 0 or 2 leaves it hidden. A
		// negative odd value gives -1 here, so it also stays hidden.
		if (entity.getModifilying() % 2 == 1) hodler.frame_box.setVisibility(View.VISIBLE);
		if (entity.getChecked() % 2 == 1) hodler.img_box.setVisibility(View.VISIBLE);
		// Record status must be non-null because equals is called on it. A status that matches
		// neither enum name leaves the status text empty.
		if (entity.getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_REVIEW.getName())){
			hodler.txt_status.setText("审核中");
			hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_lighter));
		}
		if (entity.getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_REJECT.getName())) {
			// The review panel appears when either the mark or the date is present, and an empty
			// one shows as blank.
			if (!TextUtils.isEmpty(entity.getReviewmark()) || !TextUtils.isEmpty(entity.getReviewdate())) {
				hodler.div_review.setVisibility(View.VISIBLE);
				hodler.txt_review_mark.setText(entity.getReviewmark());
				hodler.txt_review_date.setText(entity.getReviewdate());
			}
			hodler.txt_status.setText("审核不通过");
			hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.common_orange));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views once for each inflated layout, so recycled rows skip
	 * findViewById.
	 */
	class Hodler {
		public ImageView img_logo;
		public TextView txt_name;
		public TextView txt_price1;
		public TextView txt_price2;
		public TextView txt_sale_total;
		public TextView txt_kucun;
		public FrameLayout frame_box;
		public ImageView img_box;
		public LinearLayout div_review;
		public TextView txt_review_date;
		public TextView txt_review_mark;
		public TextView txt_status;
	}

}
