package com.iflytek.ringserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ring server stand-in: configs, reverbs, ring statuses, current colour ring, setting colour rings, user info,
 * splash images, task status, ring lists, voice models, download status, comment, like, share and follow.
 */
public class ProtocolCommands {

	static void register(final RingServer s) {
		final RingState st = s.state();
		seed(st);
		s.handle("queryconfigs", p -> {
			JSONObject o = RingServer.ok();
			synchronized (st) {
				o.put("qqlist", new JSONArray(new ArrayList<Object>(st.qqList)));
				o.put("qqsep", "、");
				o.put("callerlist", new JSONArray(new ArrayList<Object>(st.callerList)));
				o.put("callersep", "、");
			}
			return o.toJSONString();
		});
		s.handle("queryrevbs", p -> {
			JSONObject o = RingServer.ok();
			JSONArray list = new JSONArray();
			synchronized (st) {
				for (Map.Entry<String, String> e : st.revbs.entrySet()) {
					JSONObject r = new JSONObject(true);
					r.put("id", e.getKey());
					r.put("name", e.getValue());
					list.add(r);
				}
			}
			o.put("revbs", list);
			return o.toJSONString();
		});
		s.handle("q_userringstatus", p -> {
			String phone = p.get("caller");
			if (RingState.operatorOf(phone) == 0) {
				return RingServer.fail("300001", "号码不正确").toJSONString();
			}
			RingState.User u = st.user(phone);
			String type = p.get("type");
			JSONObject o = RingServer.ok();
			if (!"2".equals(type)) {
				o.put("ringstatus", u.ringStatus);
			}
			if (!"1".equals(type)) {
				o.put("diyringstatus", u.diyStatus);
			}
			return o.toJSONString();
		});
		s.handle("q_curcolorring", p -> {
			String phone = p.get("caller");
			if (RingState.operatorOf(phone) == 0) {
				return RingServer.fail("300001", "号码不正确").toJSONString();
			}
			RingState.Work w = st.user(phone).colorRing;
			if (w == null) {
				return RingServer.fail("200001", "没有设置彩铃").toJSONString();
			}
			JSONObject o = RingServer.ok();
			o.put("ring", ring(s, w));
			return o.toJSONString();
		});
		s.handle("savework", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.fail("100002", "用户不存在").toJSONString();
			}
			// a work is saved and set once the colour-ring business is open
			String code = need(u, true);
			if (code != null) {
				return RingServer.fail(code, "业务未开通").toJSONString();
			}
			RingState.Work w = findWork(st, p.get("workid"));
			if (w == null) {
				w = st.addWork(u.works, p.get("name"), u.phone);
				w.audioUrl = p.get("audiourl");
			}
			synchronized (st) {
				u.colorRing = w;
			}
			JSONObject o = RingServer.ok();
			o.put("workid", w.id);
			return o.toJSONString();
		});
		s.handle("setcolorringbyid", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.fail("100002", "用户不存在").toJSONString();
			}
			if (u.operator == 0) {
				return RingServer.fail("3004", "暂不支持该号码").toJSONString();
			}
			boolean diy = "1".equals(u.diyStatus);
			boolean second = u.operator == 1
					? diy || "1".equals(u.monthStatus)
					: diy || "1".equals(p.get("freeuse"));
			String code = need(u, second);
			if (code != null) {
				return RingServer.fail(code, "业务未开通").toJSONString();
			}
			RingState.Work w = findWork(st, p.get("workid"));
			if (w == null) {
				w = st.addWork(u.works, p.get("name"), null);
			}
			return setRing(st, u, w);
		});
		s.handle("setoperatorcolorring", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.fail("100002", "用户不存在").toJSONString();
			}
			if (!"1".equals(u.ringStatus)) {
				return RingServer.fail("3001", "彩铃未开通").toJSONString();
			}
			RingState.Work w = findWork(st, p.get("workid"));
			if (w == null || w.operators == null || !("," + w.operators + ",").contains("," + u.operator + ",")) {
				return RingServer.fail("3004", "该铃音暂不支持您的号码").toJSONString();
			}
			return setRing(st, u, w);
		});
		s.handle("queryuserinfo", p -> {
			String phone = p.get("caller");
			if (RingState.operatorOf(phone) == 0) {
				return RingServer.failResult("2101", "号码不正确").toJSONString();
			}
			return LoginCommands.account(s, st.user(phone)).toJSONString();
		});
		s.handle("querysplashimages", p -> {
			JSONObject o = RingServer.okResult();
			JSONArray list = new JSONArray();
			synchronized (st) {
				for (String path : st.splashImages) {
					JSONObject i = new JSONObject(true);
					i.put("url", s.baseUrl() + path);
					i.put("starttime", "20000101000000");
					i.put("endtime", "20991231235959");
					list.add(i);
				}
			}
			o.put("images", list);
			return o.toJSONString();
		});
		s.handle("querytaskstatus", p -> {
			String phone = p.get("caller");
			if (RingState.operatorOf(phone) == 0) {
				return RingServer.failResult("2101", "号码不正确").toJSONString();
			}
			RingState.User u = st.user(phone);
			JSONObject o = RingServer.okResult();
			JSONArray list = new JSONArray();
			boolean running = false;
			synchronized (st) {
				for (RingState.Task t : u.tasks) {
					JSONObject i = new JSONObject(true);
					i.put("taskid", t.id);
					i.put("caller", u.phone);
					i.put("tasktype", t.type);
					i.put("taskstatus", t.status);
					list.add(i);
					running |= "0".equals(t.status);
				}
			}
			o.put("stopquery", running ? "0" : "1");
			o.put("tasks", list);
			return o.toJSONString();
		});
		s.handle("queryringreslist", p -> {
			int size = Integer.parseInt(p.get("pagesize"));
			int start = Integer.parseInt(p.get("page")) * size;
			JSONObject o = RingServer.okResult();
			JSONArray list = new JSONArray();
			synchronized (st) {
				for (int i = start; i < st.rings.size() && i < start + size; i++) {
					list.add(ring(s, st.rings.get(i)));
				}
				o.put("total", String.valueOf(st.rings.size()));
			}
			o.put("rings", list);
			return o.toJSONString();
		});
		s.handle("queryvoicemodel", p -> {
			JSONObject o = RingServer.okResult();
			JSONArray roles = new JSONArray();
			synchronized (st) {
				for (Map.Entry<String, Map<String, String>> e : st.voiceModels.entrySet()) {
					JSONObject r = new JSONObject(true);
					r.put("id", String.valueOf(roles.size() + 1));
					r.put("name", e.getKey());
					JSONArray params = new JSONArray();
					for (Map.Entry<String, String> a : e.getValue().entrySet()) {
						JSONObject i = new JSONObject(true);
						i.put("action", a.getKey());
						i.put("audiourl", s.baseUrl() + a.getValue());
						params.add(i);
					}
					r.put("params", params);
					roles.add(r);
				}
			}
			o.put("roles", roles);
			return o.toJSONString();
		});
		s.handle("updateuserdownloadringstatus", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.failResult("100002", "用户不存在").toJSONString();
			}
			JSONObject o = RingServer.okResult();
			synchronized (st) {
				if (!"1".equals(p.get("query"))) {
					u.downloadTimes++;
				}
				o.put("downloadtimes", String.valueOf(u.downloadTimes));
				o.put("canceltimes", String.valueOf(u.cancelTimes));
				o.put("setcolorringrecent", u.colorRing == null ? "0" : "1");
			}
			return o.toJSONString();
		});
		s.handle("addcomment", p -> {
			String content = p.get("content");
			if (st.userById(p.get("userid")) == null) {
				return RingServer.failResult("100002", "用户不存在").toJSONString();
			}
			if (content == null || content.trim().length() == 0) {
				return RingServer.failResult("100003", "评论内容不能为空").toJSONString();
			}
			synchronized (st) {
				List<String> list = st.comments.get(p.get("workid"));
				if (list == null) {
					list = new ArrayList<String>();
					st.comments.put(p.get("workid"), list);
				}
				list.add(content);
			}
			return RingServer.okResult().toJSONString();
		});
		s.handle("setorcancellike", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.failResult("100002", "用户不存在").toJSONString();
			}
			RingState.Work w = findWork(st, p.get("workid"));
			if (w == null) {
				return RingServer.failResult("100004", "作品不存在").toJSONString();
			}
			synchronized (st) {
				u.likes.remove(w);
				if ("1".equals(p.get("like"))) {
					u.likes.add(w);
				}
			}
			return RingServer.okResult().toJSONString();
		});
		s.handle("sharework", p -> {
			RingState.User u = st.userById(p.get("userid"));
			if (u == null) {
				return RingServer.failResult("100002", "用户不存在").toJSONString();
			}
			synchronized (st) {
				u.shares.add(p.get("workid"));
			}
			return RingServer.okResult().toJSONString();
		});
		s.handle("sharedym", p -> {
			if (findWork(st, p.get("workid")) == null) {
				return RingServer.failResult("100004", "作品不存在").toJSONString();
			}
			JSONObject o = RingServer.okResult();
			o.put("shareurl", s.baseUrl() + "/share/" + p.get("workid"));
			return o.toJSONString();
		});
		s.handle("setorcancelenjoyuser", p -> {
			RingState.User u = st.userById(p.get("userid"));
			String other = p.get("enjoyuserid");
			if (u == null || st.userById(other) == null || u.userId.equals(other)) {
				return RingServer.failResult("100002", "用户不存在").toJSONString();
			}
			synchronized (st) {
				u.enjoys.remove(other);
				if ("1".equals(p.get("enjoy"))) {
					u.enjoys.add(other);
				}
			}
			return RingServer.okResult().toJSONString();
		});
	}

	/** The code ColorRingSetter reads: 3003 neither open, 3001 ring missing, 3002 the second business missing. */
	static String need(RingState.User u, boolean second) {
		boolean ring = "1".equals(u.ringStatus);
		if (!ring && !second) {
			return "3003";
		}
		return !ring ? "3001" : !second ? "3002" : null;
	}

	static String setRing(RingState st, RingState.User u, RingState.Work w) {
		synchronized (st) {
			u.colorRing = w;
		}
		JSONObject o = RingServer.ok();
		o.put("effecttimetips", "彩铃《" + w.name + "》设置成功，预计4小时后生效");
		o.put("effecttime", "4小时");
		return o.toJSONString();
	}

	/** A work by id in the catalogue or any user's works, likes or colour ring. */
	static RingState.Work findWork(RingState st, String id) {
		synchronized (st) {
			List<RingState.Work> all = new ArrayList<RingState.Work>(st.rings);
			for (RingState.User u : st.users.values()) {
				all.addAll(u.works);
				all.addAll(u.likes);
				if (u.colorRing != null) {
					all.add(u.colorRing);
				}
			}
			for (RingState.Work w : all) {
				if (w.id.equals(id)) {
					return w;
				}
			}
		}
		return null;
	}

	/** A work as a ring resource item (QueryRingResListResult.RingResItem). */
	static JSONObject ring(RingServer s, RingState.Work w) {
		JSONObject o = new JSONObject(true);
		o.put("id", w.id);
		o.put("title", w.name);
		o.put("type", w.type);
		o.put("singer", w.author);
		o.put("audiourl", w.audioUrl != null && w.audioUrl.startsWith("/") ? s.baseUrl() + w.audioUrl : w.audioUrl);
		o.put("operator", w.operators);
		o.put("normalcr", w.operators == null ? "0" : "1");
		return o;
	}

	/** The stand-in's starting data. */
	private static void seed(RingState st) {
		synchronized (st) {
			st.addWork(st.rings, "夏日清风", "酷铃");
			st.addWork(st.rings, "经典来电", "运营商").operators = "2,3";
			st.qqList.add("20151001");
			st.qqList.add("20151002");
			st.callerList.add("4001001000");
			st.revbs.put("0", "原声");
			st.revbs.put("1", "KTV");
			st.revbs.put("2", "大厅");
			st.splashImages.add("/images/splash1.png");
			Map<String, String> role = new LinkedHashMap<String, String>();
			role.put("addbg", "/audio/bg1.mp3");
			role.put("addprefix", "/audio/prefix1.mp3");
			st.voiceModels.put("童声", role);
		}
	}
}
