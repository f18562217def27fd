/*
 * Lazily created singleton that saves image bytes into FolderManager.IMAGE_CACHE_FOLDER through a
 * FileCacheManage built from the application context. Each write runs on a new thread. A write is
 * skipped when a file with that name already exists, and any exception is discarded. Bitmaps are
 * PNG-encoded before writing.
 */
package com.ixbelor.shanshanpendi.utils;

import android.graphics.Bitmap;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.FolderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageCacheTool {
	private static ImageCacheTool imageCacheTool= null;
	private  FileCacheManage fm= null;
	
	private ImageCacheTool(){
		
	}
	/**
	 * The first call creates the instance and its FileCacheManage, and later calls return that
	 * same object.
	 */
	public static ImageCacheTool getInstand(){
		if(imageCacheTool == null){
			imageCacheTool = new ImageCacheTool();
			imageCacheTool.fm = new FileCacheManage(VallaLixApplication.getInstance().getApplicationContext());
		}
		return imageCacheTool;
	}
	
	public void writeToSD(final byte[] bitmaps ,final String name){

		new Thread(new Runnable(){
			@Override
			public void run() {
				// Only the text before the first newline becomes the file name, so "a.png\nextra"
				// is saved as "a.png".
				String n[] = name.split("\n");
				 File f=new File(FolderManager.IMAGE_CACHE_FOLDER+n[0]);
				 if(!f.exists()){
					 try{
						 fm.write(bitmaps, FolderManager.IMAGE_CACHE_FOLDER, n[0]);
					 }catch(Exception e){
					 }
				 }
			}
		}).start();
	   }
	public void writeToSD(final Bitmap bitmaps ,final String name){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String n[] = name.split("\n");
				 File f=new File(FolderManager.IMAGE_CACHE_FOLDER+n[0]);
				 if(!f.exists()){
					 try{
						 fm.write(getInstand().Bitmap2Bytes(bitmaps), FolderManager.IMAGE_CACHE_FOLDER, n[0]);
					 }catch(Exception e){
					 }
				 }
			}
		}).start();
	   }
	
	public byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
