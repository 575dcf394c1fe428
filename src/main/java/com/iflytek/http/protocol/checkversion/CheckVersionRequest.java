/*
 * Builds a ProtocolRequest under the command "checkversion" with id 302 that sends the given
 * version and the from value as string params. Its parser reads a flat JSON reply into a
 * CheckVersionResult: return code and description, newest version, download URL, description text
 * and a force flag.
 */
package com.iflytek.http.protocol.checkversion;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * Asks the server for the newest version of the app.
 */
public class CheckVersionRequest extends ProtocolRequest {
	private final String mVersion;
	private final int mFrom;

	public CheckVersionRequest(String version, int from) {
		namespace = "core";
		command = "checkversion";
		commandId = 302;
		requestType = 0x1;
		mVersion = version;
		mFrom = from;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("version", mVersion);
		params.addStringParam("from", String.valueOf(mFrom));
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new JsonResponseParser() {
			@Override
			protected BaseResult parseResult(String data) {
				JSONObject obj = JSON.parseObject(data);
				CheckVersionResult result = new CheckVersionResult();
				parseBaseResult(result, obj);
				result.mVersion = obj.getString("version");
				result.mDownloadUrl = obj.getString("downloadurl");
				// force is true only for the exact string "1"; "0", any other value or a missing
				// key gives false.
				result.mForce = "1".equals(obj.getString("force"));
				result.mDesc = obj.getString("desc");
				return result;
			}
		};
	}
}
