/*
 * Plain holder for a named group of ImageItem entries and a count.
 */
package com.ixbelor.shanshanpendi.utils;

import java.util.List;

/**
 * 封装图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
}
