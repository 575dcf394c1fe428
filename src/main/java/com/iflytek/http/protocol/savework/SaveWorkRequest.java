/*
 * Describes the core savework command. The constructor takes the audio, name, product and pay
 * type; setWorkInfo optionally adds a description, label, background and existing work id;
 * getParams sends all of them along with the current user's id and caller. SaveWorkParser reads
 * the reply.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

/**
 * 保存DIY作品并设为当前用户的彩铃<br>
 * productId: 产品编号, payType: 计费方式
 */
public class SaveWorkRequest extends ProtocolRequest {

	private String audioUrl;
	private String name;
	private String productId;
	private String payType;
	private String desc;
	private String label;
	private String bgId;
	private String workId;

	public SaveWorkRequest(String audioUrl, String name, String productId, String payType) {
		namespace = "core";
		command = "savework";
		commandId = 229;
		requestType = 0x00000001;
		this.audioUrl = audioUrl;
		this.name = name;
		this.productId = productId;
		this.payType = payType;
	}

	/**
	 * 作品描述、标签、背景编号与已有作品的编号
	 */
	public void setWorkInfo(String desc, String label, String bgId, String workId) {
		this.desc = desc;
		this.label = label;
		this.bgId = bgId;
		this.workId = workId;
	}

	@Override
	protected ProtocolParams getParams() {
		// The user id and caller come from the app's config at the moment getParams runs, not when
		// the request is built; with no config, both are passed as null.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", config == null ? null : config.getUserId());
		params.addStringParam("caller", config == null ? null : config.getCaller());
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("name", name);
		params.addStringParam("productid", productId);
		params.addStringParam("paytype", payType);
		params.addStringParam("desc", desc);
		params.addStringParam("label", label);
		params.addStringParam("bgid", bgId);
		params.addStringParam("workid", workId);
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new SaveWorkParser();
	}
}
