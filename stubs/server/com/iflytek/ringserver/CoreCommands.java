package com.iflytek.ringserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Ring server stand-in: operator info, pay-monthly status, like and work lists, record examples.
 */
public class CoreCommands {

	static void register(final RingServer s) {
		final RingState st = s.state();
		s.handle("q_opinfo", p -> {
			String phone = p.get("phoneno");
			int op = RingState.operatorOf(phone);
			JSONObject o = RingServer.okResult();
			JSONObject node = new JSONObject();
			node.put("ct", op == 0 ? 0 : st.picCode ? 1 : 2);
			o.put("opnode", node);
			if (op != 0 && "1".equals(p.get("onlyct"))) {
				RingState.User u;
				synchronized (st) {
					// looked up, not created: a number nobody used has no account and no business yet
					u = st.users.get(phone);
				}
				String ring = u == null ? "0" : u.ringStatus;
				String diy = u == null ? "0" : u.diyStatus;
				String type = p.get("qringtype");
				if (!"2".equals(type)) {
					o.put("ringstatus", ring);
					o.put("ringdetail", "1".equals(ring) ? "opened" : "not opened");
				}
				if (!"1".equals(type)) {
					o.put("diyringstatus", diy);
					o.put("diyringdetail", "1".equals(diy) ? "opened" : "not opened");
				}
				o.put("phoneno", phone);
			}
			return o.toJSONString();
		});
		s.handle("q_monthring_status", p -> {
			String phone = p.get("phone");
			if (RingState.operatorOf(phone) != 1) {
				return RingServer.fail("300001", "not a China Mobile number").toJSONString();
			}
			RingState.User u = st.user(phone);
			String type = p.get("type");
			JSONObject o = RingServer.ok();
			synchronized (st) {
				u.token = UUID.randomUUID().toString();
			}
			if (!"2".equals(type)) {
				o.put("ringstatus", u.ringStatus);
			}
			if (!"1".equals(type)) {
				o.put("monthringstatus", u.monthStatus);
			}
			o.put("token", u.token);
			o.put("pwd", u.pwd);
			o.put("carriorchannel", st.channel);
			o.put("chargeid", st.chargeId);
			return o.toJSONString();
		});
		s.handle("querylikelist", p -> {
			RingState.User u = st.userById(p.get("userid"));
			return page(s, u == null ? null : u.likes, p);
		});
		s.handle("querymyringwork", p -> {
			RingState.User u = st.userById(p.get("userid"));
			return page(s, u == null ? null : u.works, p);
		});
		s.handle("queryrecordexamples", p -> {
			JSONObject o = RingServer.okResult();
			JSONArray list = new JSONArray();
			synchronized (st) {
				int from = Integer.parseInt(p.get("index"));
				for (int i = Math.max(from, 0); i < st.recordExamples.size(); i++) {
					JSONObject r = new JSONObject();
					r.put("title", st.recordExamples.get(i));
					list.add(r);
				}
			}
			o.put("examples", list);
			return o.toJSONString();
		});
	}

	/** One page of a work list: after the item pgid names, else from page * pagesize. */
	private static String page(RingServer s, List<RingState.Work> works, Map<String, String> p) {
		if (works == null) {
			return RingServer.failResult("100002", "no such user").toJSONString();
		}
		List<RingState.Work> all;
		synchronized (s.state()) {
			all = new ArrayList<RingState.Work>(works);
		}
		int size = Integer.parseInt(p.get("pagesize"));
		int start = Integer.parseInt(p.get("page")) * size;
		String pgid = p.get("pgid");
		for (int i = 0; pgid != null && i < all.size(); i++) {
			if (all.get(i).id.equals(pgid)) {
				start = i + 1;
			}
		}
		JSONObject o = RingServer.okResult();
		JSONArray items = new JSONArray();
		for (int i = start; i < all.size() && i < start + size; i++) {
			RingState.Work w = all.get(i);
			JSONObject it = new JSONObject(true);
			it.put("workid", w.id);
			it.put("name", w.name);
			it.put("author", w.author);
			it.put("worktype", w.type);
			it.put("audiourl", s.baseUrl() + w.audioUrl);
			items.add(it);
			o.put("pgid", w.id);
		}
		o.put("total", String.valueOf(all.size()));
		o.put("items", items);
		return o.toJSONString();
	}
}
