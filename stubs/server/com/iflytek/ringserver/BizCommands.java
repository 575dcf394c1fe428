package com.iflytek.ringserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Ring server stand-in: opening the businesses (openring) and the operator's H5 open page with its open call (h5open).
 * Both answer unpaid unless a test sets RingState.paid.
 */
public class BizCommands {

	/** The page PayMonthlyCordovaActivity loads (its open_biz_h5_url, relative to the server address). */
	public static final String H5_PAGE = "/h5/openbiz.html";

	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>开通业务</title><script>"
			+ "var cordova={seq:0,cb:{},exec:function(s,f,svc,act,args){var id=svc+(cordova.seq++);cordova.cb[id]={s:s,f:f};"
			+ "_cordovaNative.exec(svc,act,id,JSON.stringify(args||[]));},"
			+ "callbackFromNative:function(id,ok,msg){var c=cordova.cb[id];delete cordova.cb[id];if(c&&(ok?c.s:c.f))(ok?c.s:c.f)(msg);}};"
			+ "var KuYin={ine:{openAndSetMonthRing:function(phone,pwd,token,src,channel,chargeid,ringno,opencr,openmonthly,openring){"
			+ "document.getElementById('state').innerHTML='正在开通...';var x=new XMLHttpRequest();x.open('POST','/h5open',true);"
			+ "x.onload=function(){var r=JSON.parse(x.responseText);document.getElementById('state').innerHTML=r.cmmretdesc;"
			+ "cordova.exec(null,null,'OpenBiz','onOpenBizResult',[r]);};"
			+ "x.send(JSON.stringify({phone:phone,pwd:pwd,token:token,src:src,channel:channel,chargeid:chargeid,ringno:ringno,"
			+ "opencr:opencr,openmonthly:openmonthly,openring:openring}));}}};"
			+ "window.onload=function(){cordova.exec(null,null,'OpenBiz','onJsPageLoaded',[]);};"
			+ "</script></head><body><h3>开通业务</h3><p id=\"state\">加载中...</p></body></html>";

	public static void register(final RingServer s) {
		final RingState st = s.state();
		s.page(H5_PAGE, PAGE);
		// type 1 colour ring, 2 DIY (needs the colour ring), 3 both; tonetype 0001 normal, 0002 free-flow
		s.handle("openring", p -> {
			String phone = p.get("phone");
			String type = p.get("type");
			if (RingState.operatorOf(phone) == 0 || !String.valueOf(type).matches("[123]")) {
				return RingServer.fail("1001", "参数错误").toJSONString();
			}
			RingState.User u = st.user(phone);
			synchronized (st) {
				if ("2".equals(type) && !"1".equals(u.ringStatus)) {
					return RingServer.fail("3001", "请先开通彩铃").toJSONString();
				}
				if (!st.paid) {
					return RingServer.fail("3002", "未完成支付，开通失败").toJSONString();
				}
				if (!"2".equals(type)) {
					u.ringStatus = "1";
				}
				if (!"1".equals(type)) {
					u.diyStatus = "1";
				}
				JSONObject o = RingServer.ok();
				o.put("bussness", LoginCommands.bussness(u));
				return o.toJSONString();
			}
		});
		// The H5 page's open call: code 0 opened, -2 with H1000 waiting for the user's confirmation (unpaid), -8 login failed.
		s.handle("h5open", p -> {
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				RingState.User u = st.users.get(p.get("phone"));
				if (u == null || u.token == null || !u.token.equals(p.get("token")) || !u.pwd.equals(p.get("pwd"))) {
					o.put("code", -8);
					o.put("cmmretcode", "H0008");
					o.put("cmmretdesc", "登录失败");
					return o.toJSONString();
				}
				o.put("token", u.token);
				if (!st.paid) {
					o.put("code", -2);
					o.put("cmmretcode", "H1000");
					o.put("cmmretdesc", "已下发确认短信，回复确认后开通");
					return o.toJSONString();
				}
				int biz = 0;
				if ("1".equals(p.get("opencr"))) {
					u.ringStatus = "1";
					biz |= 0x01;
				}
				if ("1".equals(p.get("openmonthly"))) {
					u.monthStatus = "1";
					biz |= 0x02;
				}
				if ("1".equals(p.get("openring"))) {
					biz |= 0x04;
				}
				o.put("code", 0);
				o.put("bizcode", biz);
				o.put("cmmretcode", "000000");
				o.put("cmmretdesc", "开通成功");
			}
			return o.toJSONString();
		});
	}
}
