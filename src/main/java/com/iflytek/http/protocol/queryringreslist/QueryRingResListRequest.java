/*
 * Builds the ring-list query, protocol "queryringreslist" type 120. The page is given at
 * construction; page size, category and type are optional and set beforehand. getPostContent reads
 * all four at send time, and QueryRingResListParser reads the reply.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;

/**
 * 按分类查询铃音资源列表<br>
 * page: 页号("0"起); type: 资源类型
 */
public class QueryRingResListRequest extends BaseRequestProtocol {

	private String page;
	/**
	 * Sent as "20" unless setPageSize replaces it.
	 */
	private String pageSize = "20";
	private String categoryId;
	private String type;

	public QueryRingResListRequest(String page) {
		protocolName = "queryringreslist";
		protocolType = 120;
		this.page = page;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("page", page);
		pp.addStringParam("pagesize", pageSize);
		// categoryid and type are added even if their setters were never called, in which case the
		// values passed are null.
		pp.addStringParam("categoryid", categoryId);
		pp.addStringParam("type", type);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}

	@Override
	public ResultParser getResultParser() {
		return new QueryRingResListParser();
	}
}
