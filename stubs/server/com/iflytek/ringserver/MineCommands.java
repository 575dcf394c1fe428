package com.iflytek.ringserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Ring server stand-in: the Mine tab's commands, version check (checkversion, with the apk it offers) and feedback.
 */
public class MineCommands {

	static void register(final RingServer s) {
		s.page("/download/ringhelper.apk", "PK-ringhelper");
		s.handle("checkversion", p -> {
			RingState st = s.state();
			JSONObject o = RingServer.ok();
			synchronized (st) {
				o.put("version", st.appVersion);
				o.put("force", st.forceUpgrade ? "1" : "0");
			}
			o.put("downloadurl", s.baseUrl() + "/download/ringhelper.apk");
			o.put("desc", "修复已知问题");
			return o.toJSONString();
		});
		s.handle("feedback", p -> {
			String content = p.get("content");
			if (content == null || content.trim().length() == 0) {
				return RingServer.fail("3001", "反馈内容不能为空").toJSONString();
			}
			RingState st = s.state();
			synchronized (st) {
				st.feedbacks.add(content);
			}
			return RingServer.ok().toJSONString();
		});
	}
}
