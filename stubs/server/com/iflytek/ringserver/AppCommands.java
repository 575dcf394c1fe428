package com.iflytek.ringserver;

import java.util.Map;

/**
 * Ring server stand-in: the background service's own command (updatepushaccount) and the splash pictures and
 * voice-model audio it downloads.
 */
public class AppCommands {
	/** A 1x1 PNG. */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	static void register(final RingServer s) {
		synchronized (s.state()) {
			for (String path : s.state().splashImages) {
				s.file(path, PNG);
			}
			for (Map<String, String> role : s.state().voiceModels.values()) {
				for (String path : role.values()) {
					s.file(path, new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0 });
				}
			}
		}
		s.handle("updatepushaccount", p -> {
			// Without a user id (not logged in) the device is only registered; nothing is bound.
			if (p.get("userid") == null) {
				return RingServer.okResult().toJSONString();
			}
			RingState.User u = s.state().userById(p.get("userid"));
			if (u == null) {
				return RingServer.failResult("1001", "用户不存在").toJSONString();
			}
			synchronized (s.state()) {
				u.pushBound = true;
			}
			return RingServer.okResult().toJSONString();
		});
	}
}
