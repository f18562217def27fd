package com.ixbelor.shanshanpendi.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageFactory {

	public ImageFactory() {
	}

	public Bitmap getBitmap(String filepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		// Options.inSampleSize is the scale factor for a bitmap
		// when it is loaded by BitmapFactory.
		// If set to a value > 1, requests the decoder to subsample the original
		// image, returning a smaller image to save memory.
		// The sample size is the number of pixels in either dimension that
		// correspond to a single pixel in the decoded bitmap. For example,
		// inSampleSize == 4 returns an image that is 1/4 the width/height of
		// the original, and 1/16 the number of pixels.
		// Any value <= 1 is treated the same as 1.
		// Note: the decoder uses a final value based on powers of 2,
		// any other value will be rounded down to the nearest power of 2.
		opts.inSampleSize = 1;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		return BitmapFactory.decodeFile(filepath, opts);
	}

	public void storeImage(Bitmap image, String filepath)
			throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(filepath);
		try {
			// Fixed JPEG quality of 20
			image.compress(Bitmap.CompressFormat.JPEG, 20, out);
		} finally {
			try { out.close(); } catch (IOException e) { }
		}
	}
	
	public void storeImage(Bitmap image, String filepath, int quality)
			throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(filepath);
		try {
			// quality range is [0,100]
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			try { out.close(); } catch (IOException e) { }
		}
	}
	
	public Bitmap ratio(String imgPath, float width, float height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

        // 开始读入图片，设置为true则为只读区边表，不会把整张图片读入内存
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imgPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int be = 1;// be=1表示不缩放
        if (w >= h && w > width) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (opts.outWidth / width);
        } else if (w < h && h > height) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (opts.outHeight / height);
        }
        if (be <= 0)
            be = 1;
        opts.inSampleSize = be;// 设置缩放比例
        return BitmapFactory.decodeFile(imgPath, opts);
	}

	public Bitmap ratio(Bitmap image, float width, float height)
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100 , baos);
		ByteBuffer buffer = ByteBuffer.wrap(baos.toByteArray());
		byte[] bit = buffer.array();

        int bitlength = buffer.limit() / 1024;
        if (bitlength > 1024) {//判断如果图片大于1M,进行压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        
		ByteArrayInputStream isBm = new ByteArrayInputStream(bit);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm,null,newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w >= h && w > width) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / width);
        } else if (w < h && h > height) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / height);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(bit);
        
        return BitmapFactory.decodeStream(isBm, null, newOpts);
	}

	public void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把压缩后的数据存放到baos中(100表示不压缩，0表示压缩到最小)

        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) { //循环判断如果压缩后图片是否大于指定大小,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里按quality压缩，把压缩后的数据存放到baos中
        }
        
        File outfile = new File(outPath);
        FileOutputStream fos;
        fos = new FileOutputStream(outfile);

        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }
	
	public void compressAndGenImage(String inPath, String outPath, int maxSize,
			boolean delSource) throws IOException {
		Bitmap image = getBitmap(inPath);

		compressAndGenImage(image, outPath, maxSize);

		if (delSource) {
			File file = new File(inPath);
			if (file.exists())
				file.delete();
		}
	}
	
	public void ratioAndGenThumb(Bitmap image, String outPath, float width, float height) throws FileNotFoundException {
		Bitmap thumb = ratio(image, width, height);
		
		storeImage(thumb, outPath);
	}

	public void ratioAndGenThumb(String inPath, String outPath, float width,
			float height, boolean delSource) throws FileNotFoundException {
		Bitmap thumb = ratio(inPath, width, height);
		
		storeImage(thumb, outPath);

		if (delSource) {
			File file = new File(inPath);
			if (file.exists())
				file.delete();
		}
	}

}
