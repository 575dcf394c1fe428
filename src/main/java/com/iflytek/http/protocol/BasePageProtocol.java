/*
 * Adds paging state to a request: page number and size are exposed as strings, plus the id cursor
 * that nextPage advances.
 */
package com.iflytek.http.protocol;

/**
 * 分页请求：页号从 0 开始，pgid 为上一页最后一项的 id（首页为空）
 */
public abstract class BasePageProtocol extends BaseRequestProtocol {

	protected int page = 0;
	protected int pageSize = 20;
	protected String pageId = "";

	public String getPage() {
		return String.valueOf(page);
	}

	public String getPageSize() {
		return String.valueOf(pageSize);
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * 转到下一页，pageId 取上一页回复的 pgid
	 */
	public void nextPage(String pageId) {
		// A null cursor is stored as empty; for example, from page 0, nextPage(null) gives page
		// "1" and pageId "".
		page++;
		this.pageId = pageId == null ? "" : pageId;
	}
}
