/*
 * Collects recording examples and splits them into display pages. addRecord keeps only titled
 * records. doPage measures each title with a Paint and fills mPageMap with pages keyed "0", "1"
 * and so on. The page getters and hasNextPageExple move or read mCurExplePage over that map, so
 * doPage must run before the pages are read.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查录音范例
 */
public class QueryRecordExamplesResult extends BaseResult {

	private static final long serialVersionUID = 6721329691583132423L;
	private ArrayList<Record> mRecordList = new ArrayList<Record>();
	/**
	 * A value of -1 means no page has been shown yet, so the first getNextExplePage call moves to
	 * page 0.
	 */
	public int mCurExplePage = -1;
	public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();


	/**
	 * 获取录音范例列表
	 * 
	 * @return 录音范例列表
	 */
	public ArrayList<Record> getList() {
		return mRecordList;
	}

	/**
	 * 添加录音范例
	 * 
	 * @param rec
	 *            该录音范例;
	 */
	public void addRecord(Record rec) {
		// Records that are null or have an empty title are dropped.
		if (rec != null && StringUtil.isNotEmpty(rec.mTitle))
			mRecordList.add(rec);
	}

	/**
	 * 录音范例的数量
	 * 
	 * @return 数量
	 */
	public int getSize() {
		return mRecordList.size();
	}

	public boolean hasNextPageExple() {
		// With no pages, count - 1 is -1, which equals the initial index, so this returns false.
		return mCurExplePage != (getExplePageCount() - 1);
	}

	public List<Record> getNextExplePage() {
		if (mCurExplePage >= getExplePageCount() - 1) {
			// Wraps back to the first page after the last one, or when paging again left fewer pages.
			mCurExplePage = 0;
		} else {
			mCurExplePage++;
		}
		String key = String.valueOf(mCurExplePage);
		return mPageMap.get(key);
	}

	public List<Record> getExplePage(int page) {
		// The index is stored even when it is out of range, so later getNextExplePage calls wrap
		// to page 0.
		this.mCurExplePage = page;
		if (mCurExplePage >= getExplePageCount()) {
			return null;
		}
		String key = String.valueOf(mCurExplePage);
		return mPageMap.get(key);
	}
	
	/**
	 * 按录音范例文字的宽度和每页最多个数分页
	 *
	 * @param screenWidth 屏幕的宽度
	 * @param screenHeight 屏幕的高度
	 * @param itemMax 每页最多存放的录音范例个数
	 * @param textPaint 记录音范例字体的PAINT
	 */
	public void doPage(int screenWidth, int screenHeight, int itemMax, Paint textPaint) {
		int len = mRecordList.size();
		float[] itemWidths = new float[len];
		for (int i = 0; i < len; i++) {
			Record rec = mRecordList.get(i);
			String text = rec.mTitle;
			if (text == null) {
				text = "";
			}
			float[] widths = new float[text.length()];
			textPaint.getTextWidths(text, widths);
			itemWidths[i] = sum(widths);
		}
		mPageMap.clear();
		float totalWidth = sum(itemWidths);

		// When everything fits, the record list itself becomes page "0". With no records and
		// itemMax above 0, page "0" is empty.
		if (totalWidth <= screenWidth && len < itemMax) {
			mPageMap.put("0", mRecordList);

		} else {

			int pageIndex = 0;
			float lineWidth = 0;
			ArrayList<Record> pageItems = new ArrayList<Record>();
			for (int i = 0; i < len; i++) {
				lineWidth += itemWidths[i];
				pageItems.add(this.mRecordList.get(i));
				// A page closes when it reaches itemMax items or when the next title would
				// overflow the width. For example, with width 100, itemMax 3 and widths 40, 50,
				// 30, 20, the pages are [40, 50] (since 90 + 30 > 100) and then [30, 20].
				if (pageItems.size() == itemMax) {
					mPageMap.put(String.valueOf(pageIndex), pageItems);
					pageItems = new ArrayList<Record>();
					pageIndex++;
					lineWidth = 0;
				}
				// The last item flushes the partial page and returns, which also keeps i + 1 below
				// in range.
				if (i == len - 1) { // 最后一个
					if (pageItems != null && pageItems.size() > 0)
						mPageMap.put(String.valueOf(pageIndex), pageItems);
					return;
				}
				// This checks ahead using the next item's width, so a title wider than the screen
				// still gets its own page.
				if (!pageItems.isEmpty() && lineWidth + itemWidths[i + 1] > screenWidth) {
					mPageMap.put(String.valueOf(pageIndex), pageItems);
					pageItems = new ArrayList<Record>();
					pageIndex++;
					lineWidth = 0;
				}
			}
		}
	}

	public int getExplePageCount() {
		return mPageMap.size();
	}
	
	public void setCurExplePage(int page) {
		this.mCurExplePage = page;
	}
	
	public int getCurExplePage() {
		return mCurExplePage;
	}
	
	public int getCurExplePageSize() {
		// This calls getExplePage, which sets mCurExplePage to its current value again and returns
		// null when that index has no page.
		List<Record> page = getExplePage(mCurExplePage);
		return page == null ? 0 : page.size();
	}
	
	private float sum(float[] a) {
		float sum = 0;
		for (int ii = 0; ii < a.length; ii++) {
			sum += a[ii];
		}
		return sum;
	}
}
