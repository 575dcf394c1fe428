package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.ImageDownloader;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult.SplashImage;
import com.iflytek.utility.FileSuffixUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 启动页图片: 保存服务端下发的列表, 给出未过期图片的地址和本地文件(应用目录splash下)
 */
public class SplashImageHelper {
	private File mDir;

	public SplashImageHelper(Context context) {
		mDir = new File(context.getFilesDir(), "splash");
		mDir.mkdirs();
	}

	public void saveSplashImages(Context context, QuerySplashImagesResult result) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, "list")));
			try {
				out.writeObject(result.mImageList);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有保存的列表时为null
	 */
	@SuppressWarnings("unchecked")
	public List<ImageDownloader.Item> getImageItems() {
		List<SplashImage> images;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(mDir, "list")));
			try {
				images = (List<SplashImage>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		List<ImageDownloader.Item> items = new ArrayList<ImageDownloader.Item>();
		for (SplashImage image : images) {
			if (image.mUrl == null || (image.mEndTime != null && image.mEndTime.compareTo(now) < 0)) {
				continue;
			}
			ImageDownloader.Item item = new ImageDownloader.Item();
			item.path = image.mUrl;
			item.savePath = new File(mDir, Integer.toHexString(image.mUrl.hashCode())
					+ FileSuffixUtil.getSuffix(image.mUrl)).getPath();
			items.add(item);
		}
		return items;
	}
}
