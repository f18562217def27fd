/*
 * Edits a description as a vertical sequence of text boxes and images, used for both products and
 * services (the intent extra type 1 means service). The content is read from and written back to
 * the object cached under the publish-product key, which may be a ProductEntity or a
 * ShopServiceModule. Views shown in div_context are mirrored index for index in existsAddViews,
 * and every insert or delete updates both. Images pending in Bimp.tempSelectBitmap are uploaded
 * one at a time: onResume sends the first one to the background handler, and
 * doneUiPhotoSelectSuccess inserts the result at the cursor and calls onResume again for the next.
 */
package gallanex.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityAlbum;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.ImageFactory;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.view.GlideImageAutoMaxSizeTool;
import com.ixbelor.framework.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

import gallanex.model.ProductEntity;
import gallanex.model.ShopServiceModule;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;

/**
 * 商品描述，服务描述公用
 */
public class ActivityProductDesc extends BaseTitleFragmentActivity implements android.view.View.OnClickListener {

	/**
	 * 1 selects the service titles and hints; any other value, including the default -1, selects
	 * the product ones.
	 */
	private int type;
	// 存放图片的最大宽度值
	private static int IMAGE_MAX_WIDTH = 1280;
	// 存放图片的最大高度值
	private static int IMAGE_MAX_HEIGHT = 720;

	/**
	 * Holds one inflated row per entry; the row at index i wraps the EditText or ImageView stored
	 * at index i of existsAddViews.
	 */
	@InjectView(R.id.div_context)
	LinearLayout div_context;
	int width = AppUtil
			.getDeviceWidthDP(VallaLixApplication.getInstance()
					.getApplicationContext());
	int height = width;

	/**
	 * Inner EditText or ImageView of each div_context row, in display order. removeViewAt(i)
	 * relies on both lists having the same order, and Done reads content from this list.
	 */
	List<View> existsAddViews = new ArrayList<View>();
	ExecutorService executorService = Executors.newFixedThreadPool(2);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_desc);

		initView();
		initEvent();
		initData();
	}

	/**
	 * Writes only when the cached object is one of the two supported types; otherwise the list is
	 * dropped.
	 */
	private void setContentList(List<SpuContentModule> contents) {
		Object obj = VallaLixApplication
				.getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		if (obj != null) {
			if (obj instanceof ProductEntity) {
				((ProductEntity) obj).setSpuContents(contents);
			} else if (obj instanceof ShopServiceModule) {
				((ShopServiceModule) obj).setSpuContents(contents);
			}
		}
	}

	/**
	 * Never returns null. When nothing is cached, a fresh empty list is returned without being
	 * stored back.
	 */
	private List<SpuContentModule> getContentList() {
		List<SpuContentModule> contentList=null;
		Object obj = VallaLixApplication
				.getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		if (obj != null) {
			if (obj instanceof ProductEntity) {
				contentList=((ProductEntity) obj).getSpuContents();
			} else if (obj instanceof ShopServiceModule) {
				contentList=((ShopServiceModule) obj).getSpuContents();
			}
		}
		
		if(contentList==null) {
			contentList = new ArrayList<>();
		}
		return contentList;
	}

	void initView() {
		type = getIntent().getIntExtra("type", -1);
		setCommonTitle(type==1?"服务描述编辑":"产品描述编辑");
	}

	View getEditText() {
		return getEditText("");
	}

	View getEditText(String hint) {
		return getEditText(hint, "");
	}

	private View getEditText(String hint, String context) {
		return getEditText(hint, context, -1);
	}

	/**
	 * position -1 appends the new EditText to existsAddViews; any other value places it right
	 * after that index. The caller must insert the returned row into div_context at position + 1
	 * so both lists stay aligned.
	 */
	private View getEditText(String hint, String context, int position) {
		View v = getLayoutInflater().inflate(
				R.layout.fragment_product_desc_edittext, null);
		EditText editText = (EditText) v.findViewById(R.id.et_desc);
		editText.setHint(hint);
		editText.setFocusable(true);
		editText.setText(context);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					EditText curentTxt = (EditText) v;
					
					// Acts only when the cursor is at the very start of a non-empty box or the box
					// is empty.
					if ((curentTxt.getText().toString().length() > 0 && curentTxt.getSelectionStart() == 0)
							|| curentTxt.getText().toString().isEmpty()) {

						// 如果只有一条占位文本，就不用删除了。
						if (existsAddViews.size() == 1) {
							if(type==1) {
								curentTxt.setHint("请输入服务详情");
							} else {
								curentTxt.setHint("请输入商品详情");
							}
							
							return false;
						} else {
							try {
								for (int i = 0; i < existsAddViews.size(); i++) {
									if (existsAddViews.get(i) == v) {
										// If the box above is an image, the image is removed and
										// the current text stays. For the first box, get(i - 1)
										// throws and the empty catch leaves everything unchanged.
										if (existsAddViews.get(i - 1) instanceof ImageView) {
											div_context.removeViewAt(i - 1);
											existsAddViews.remove(i - 1);
											return false;
										}
										
										EditText pre = (EditText) existsAddViews
												.get(i - 1);

										pre.setFocusable(true);
										pre.setFocusableInTouchMode(true);
										pre.requestFocus();

										// Merges the text into the box above and puts the cursor
										// at the end. For example, "ab" above "cd" becomes "abcd"
										// with the cursor at 4, and the lower box is removed.
										pre.setText(pre.getText().toString()+curentTxt.getText().toString());
										pre.setSelection(pre.getText().toString().length());
										
										div_context.removeViewAt(i);
										existsAddViews.remove(i);

										return false;
									}
								}
							} catch (Exception e) {

							}

						}
						return false;
					}
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Enter inserts an empty box directly after the current one. Returning true
					// consumes the key, so no newline is added to the current box.
					for (int i = 0; i < existsAddViews.size(); i++) {
						if (existsAddViews.get(i) == v) {
							// 回车
							div_context.addView(getEditText("", "", i), i + 1);
							return true;
						}
					}

				}
				return false;
			}

		});

		if (position != -1) {
			List<View> newList = new ArrayList<View>();
			for (int i = 0; i <= position; i++) {
				newList.add(existsAddViews.get(i));
			}
			newList.add(editText);
			for (int i = position + 1; i < existsAddViews.size(); i++) {
				newList.add(existsAddViews.get(i));
			}
			existsAddViews = newList;
		} else {
			existsAddViews.add(editText);
		}
		return v;
	}

	private View getImg(String path, String width, String height) {
		// 默认添加到最后一个位置
		return getImg(path, width, height, -1);
	}

	private View getImg(String path, String width, String height, int position) {
		View v = getLayoutInflater()
				.inflate(R.layout.fragment_product_desc_img, null);

		ImageView img_desc = (ImageView) v
				.findViewById(R.id.img_desc);
		SpuContentModule spuContentModule = new SpuContentModule();
		// Sizes are parsed as double, then truncated to int. For example, "720.0" becomes 720.
		// Null or empty strings leave the size unset.
		if (height != null && !height.isEmpty()) {
			spuContentModule
					.setHeight(Double.valueOf(Double.parseDouble(height))
							.intValue());
		}
		if (width != null && !width.isEmpty()) {
			spuContentModule.setWidth(Double.valueOf(Double.parseDouble(width))
					.intValue());
		}
		
		spuContentModule.setPicurl(path);
		spuContentModule.setContenttype((GlobalEnum.SHOP_SPU_CONTENT_TYPE_PICTURE
				.getName()));
		// Done reads this SpuContentModule back from the ImageView tag instead of rebuilding it
		// from the view.
		img_desc.setTag(R.id.ActivityProductDesc_spu_content_img_tag,
				spuContentModule);

		Glide.with(this).load(path)
				.listener(GlideImageAutoMaxSizeTool.getInstent())
				.into(img_desc);

		View del = v.findViewById(R.id.img_del);
		// The delete button carries its ImageView, so onClick can find that view's index in
		// existsAddViews.
		del.setTag(img_desc);

		del.setOnClickListener(this);

		if (position != -1) {
			List<View> newList = new ArrayList<View>();
			for (int i = 0; i <= position; i++) {
				newList.add(existsAddViews.get(i));
			}
			newList.add(img_desc);
			for (int i = position + 1; i < existsAddViews.size(); i++) {
				newList.add(existsAddViews.get(i));
			}
			existsAddViews = newList;
		} else {
			existsAddViews.add(img_desc);
		}
		return v;
	}

	void initEvent() {
		findViewById(R.id.txt_add_phone).setOnClickListener(this);
		findViewById(R.id.txt_done).setOnClickListener(this);
	}

	void initData() {
		String hint = type==1?"请输入服务详情":"请输入商品详情";
		List<SpuContentModule> list = getContentList();
		// Rebuilds one row per saved entry. Entries whose type is neither word nor picture are
		// skipped. The hint is blanked once any content exists.
		if (list.size() > 0) {
			hint = "";
			for (int i = 0; i < list.size(); i++) {
				SpuContentModule content = list.get(i);
				if (content.getContenttype().equals(
						GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD.getName())) {
					div_context.addView(getEditText("", content.getContent()));
				} else if (content.getContenttype().equals(
						GlobalEnum.SHOP_SPU_CONTENT_TYPE_PICTURE.getName())) {
					div_context.addView(getImg(content.getPicurl(),
							String.valueOf(content.getWidth()), String
									.valueOf(content.getHeight())));
				}
			}
		}
		// A trailing empty box is always appended, so the cursor has a place after the last image.
		if (null != div_context)
			div_context.addView(getEditText(hint));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_del:
			Object tag = v.getTag();
			for (int i = 0; i < existsAddViews.size(); i++) {
				if (existsAddViews.get(i) == tag) {
					div_context.removeViewAt(i);
					existsAddViews.remove(i);
					return;
				}
			}
			break;
		case R.id.txt_add_phone:
			showPhotoMenu(false);
			break;
		case R.id.txt_done:
			List<SpuContentModule> list = new ArrayList<SpuContentModule>();
			for (int i = 0; i < existsAddViews.size(); i++) {
				if (existsAddViews.get(i) instanceof EditText) {
					SpuContentModule content = new SpuContentModule();
					content.setContenttype(GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD
							.getName());
					content.setContent(((EditText) existsAddViews.get(i))
							.getText().toString());
					list.add(content);
				} else if (existsAddViews.get(i) instanceof ImageView) {
					Object obj = existsAddViews
							.get(i)
							.getTag(R.id.ActivityProductDesc_spu_content_img_tag);
					list.add((SpuContentModule) obj);
				}
			}

			// Refuses to save when the only entry is one text box that is empty or holds only
			// whitespace.
			if (list.size() == 1
						&& list.get(0).getContenttype()
								.equals(GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD.getName())
						&& list.get(0)
								.getContent().trim().isEmpty()) {
						ActivityProductDesc.this.showToast("请编辑商品详情");
						return;
					}
			setContentList(list);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * ui 线程回调此方法
	 */
	@Override
	protected synchronized void doneUiPhotoSelectSuccess(String path,
			String width, String height) {
		super.doneUiPhotoSelectSuccess(path, width, height);
		// Stays 0 when no box has focus, so the image then goes after the first view, or at the
		// end if only one view exists.
		int focusIndex = 0; // 当前获取了光标的文本
		for (int i = 0; i < existsAddViews.size(); i++) {
			if (existsAddViews.get(i) instanceof EditText) {
				EditText editText = (EditText) existsAddViews.get(i);
				editText.setHint("");
				if (editText.hasFocus() == true) {
					// A cursor inside the text splits the box: the text after the cursor moves to
					// a new box inserted right after it, and the scan restarts with i = -1. On the
					// rescan the cursor is at the end of this box, so it sets focusIndex.
					if(editText.getSelectionStart() != editText.getText().length()) {
						String str = editText.getText().toString();

						String part1 = str.substring(0, editText.getSelectionStart());
						String part2 = str.substring(editText.getSelectionStart(), str.length());

						editText.setText(part1);
						div_context.addView(getEditText("", part2, i), i + 1);
						//将焦点重新标记到原来的位置
						editText.setFocusable(true);
						editText.setFocusableInTouchMode(true);
						editText.requestFocus();
						editText.setSelection(part1.length());
						i = -1;

					} else {
						focusIndex=i;
					}
				}
			}
		}
		// 如果光标处于最后一条文本上
		if (existsAddViews.size() == 0 || focusIndex == existsAddViews.size() - 1) {
			div_context.addView(getImg(path, width, height));
			div_context.addView(getEditText());
		} else {
			div_context.addView(getImg(path, width, height, focusIndex), focusIndex+1);
			div_context.addView(getEditText("", "", focusIndex+1), focusIndex+2);
		}

		// 多张图片时，onresume 中会继续上传文件
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			this.onResume();
		}

	}

	/**
	 * 选择图片失败
	 */
	@Override
	protected synchronized void doneUiPhotoSelectError() {
		showToast("图片太大了");
		super.doneUiPhotoSelectError();

	}

	@Override
	public void finish() {
		hideSoftInput(this);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes only the first pending image and removes it from the queue; the rest wait for the
		// next onResume.
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			Message msg = obtainBackgroundMessage();
			msg.what = R.id.MSG_BACK_START_UPLOAD;
			msg.obj = Bimp.tempSelectBitmap.get(0)
					.getImagePath();
			sendBackgroundMessage(msg);
			Bimp.tempSelectBitmap.remove(0);
		}
	}

	/**
	 * 显示头像所对应的菜单项
	 *
	 * @param useZoom
	 *            是否使用缩放效果
	 */
	@Override
	protected void showPhotoMenu(boolean useZoom) {
		// The dialog is built once and reused. Later calls only refresh zoom, shop id and module,
		// and module 1 routes uploads through the shop-id request.
		if (mHeadDialog == null) {
			mHeadDialog = new ModifyUserHeadDialog(this, useZoom) {
				@Override
				public void onClick(View v) {
					// Reset on every click and set only for the album button, so uploads in
					// handleBackgroundMessage run only after an album pick.
					flag_albums = false;
					if (v.getId() == R.id.btn_from_album) {
						Intent intent = new Intent(ActivityProductDesc.this,ActivityAlbum.class);// 打开相册
						startActivity(intent);
						dismiss();
						flag_albums = true;
					} else {
						super.onClick(v);
					}
				}
			};
			mHeadDialog.setCanceledOnTouchOutside(true);
			mHeadDialog.setTitleVisible(false);
			mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels,AppUtil.dip2px(this, 160f));
			mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		mHeadDialog.isUseZoom = useZoom;
		mHeadDialog.setShopId(UserManager.getStudioId());
		mHeadDialog.show();
		mHeadDialog.setModule(1);
	}

	boolean flag_albums = false;

	/**
	 * 获取随机指定位数的字符串
	 * @param length 字符串的长度
	 */
	public static String getRandomString(int length) {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// nextInt(62) picks an index across all 62 characters of str, so each character of the
			// result is a letter or a digit.
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		if (mHeadDialog != null) {
			mHeadDialog.isUseZoom = false;
		}
		// All other messages, and uploads without an album pick, go to the superclass handler.
		if (flag_albums && msg.what == R.id.MSG_BACK_START_UPLOAD) {
			sendEmptyUiMessage(R.id.MSG_UI_SHOW_LOADING);
			UploadImageTask task = new UploadImageTask();
			UploadImageTask.UploadImageTaskResponse response;
			String path =  msg.obj.toString();
			String fileName=FileUtil.getFileNameWithoutExtension(path);
			Pattern p=Pattern.compile("[A-Za-z0-9_]+");
			Matcher m=p.matcher(fileName);
			// A name with any character outside letters, digits and underscore is copied to an
			// 11-character random name in the same folder. The copy is deleted after the upload.
			boolean needRename=!m.matches();
			
			// 文件名含有非字母数字字符时，复制为随机文件名后再上传
			if(needRename){
				String filePathOriginal=path;
				path=filePathOriginal.substring(0, filePathOriginal.lastIndexOf("/")+1)+getRandomString(11)+"."+FileUtil.getFileExtension(filePathOriginal);
				FileUtil.Copy(filePathOriginal, path);
			}
			String image_url=FileUtil.getFileName(path);
			File f = new File(path);
			if (f != null) {
				int startRatio = mHeadDialog != null ? mHeadDialog.getRatioSize() : 0;

				try {
					// Integer division: this holds only for files of at least 1 MiB. Smaller files
					// are uploaded unchanged.
					if (f.length() / 1024 / 1024 > 0) {
						// Each pass rescales to the device size, stores at the dialog's current
						// ratio, and lowers the ratio by 5 while the result is still 1 MiB or
						// more. For example, 100, then 95, then 90, until the file is small enough
						// or the ratio reaches 10.
						while (mHeadDialog != null
								&& mHeadDialog.getRatioSize() > 10) {
							ImageFactory fac = new ImageFactory();
							Bitmap bm = fac.getBitmap(path);

							Bitmap tmp = fac.ratio(bm, AppUtil
											.getDeviceWidthDP(this),
									AppUtil.getDeviceHeightDP(this));
							fac.storeImage(tmp, FolderManager.IMAGE_CACHE_FOLDER
									+ image_url,mHeadDialog.getRatioSize());
							f = new File(FolderManager.IMAGE_CACHE_FOLDER + image_url);
							try {
								long length=f.length();
								if (length / 1024 / 1024 > 0) {
									mHeadDialog.setRatioSize(mHeadDialog.getRatioSize() - 5);
								}else{
									break;
								}
							} catch (Exception e) {
								break;
							}
						}
					}
				} catch (Exception e) {
					// If compression throws, the untouched original (or renamed copy) is uploaded.
					f = new File(path);
				}
				if (mHeadDialog != null) {
					// Restores the ratio that was in place before this upload, so the next image
					// starts compressing from the same value.
					mHeadDialog.setRatioSize(startRatio);
				}
			}
			if (mHeadDialog.getModule() == 1) {
				response=task.request(f, 1,mHeadDialog.getShopId());
			} else {
				response=task.request(f);
			}
			// On success, the UI message carries the image URL as obj and the width and height in
			// its data bundle.
			if (response != null && response.isOk()) {
				Message message = obtainUiMessage();
				message.what = R.id.MSG_UI_UPLOAD_SUCCESS;
				message.obj = response.getImageUrl();// 图片路径
				Bundle data = new Bundle();
				data.putString("height", response.getHeight());
				data.putString("width", response.getWidth());
				message.setData(data);

				sendUiMessage(message);
			} else {
				sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
			}

			if(needRename){
				FileUtil.deleteFile(path);
			}
		} else {
			super.handleBackgroundMessage(msg);
		}

	}

	/**
	 * 缩放图片
	 *
	 * @param fileName
	 *            文件名
	 */
	private Bitmap setImageSrc(String fileName) {
		// 新建图片工厂对象
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		// 设置缩放比例
		factoryOptions.inSampleSize = getImageScale(fileName);
		// 根据设置好的工厂生产缩放图片
		return BitmapFactory.decodeFile(fileName, factoryOptions);
	}

	/**
	 * 取得图片缩放的比例
	 *
	 * @param imgPath
	 *            图片的绝对路径
	 * @return 图片缩放的比例，inSampleSize = 1/返回值
	 */
	private int getImageScale(String imgPath) {
		// 得到Options工厂对象,该类用来设置需要转换图片的一些基本参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置成true，只解析图片尺寸，不生成Bitmap
		options.inJustDecodeBounds = true;
		// 此时返回bitMap为null
		BitmapFactory.decodeFile(imgPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int inSampleSize = 1;
		// Doubles the sample size until both dimensions fall below the limits. For example,
		// 4000x3000 gives 2000x1500 at 2, then 1000x750 at 4 (height still at least 720), then
		// 500x375 at 8, so 8 is returned.
		while (w / inSampleSize >= IMAGE_MAX_WIDTH
				|| h / inSampleSize >= IMAGE_MAX_HEIGHT) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
