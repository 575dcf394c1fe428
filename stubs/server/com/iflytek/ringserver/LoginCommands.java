package com.iflytek.ringserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Ring server stand-in: SMS codes (randomcode), phone login (login) and binding a phone to a user (bind).
 */
public class LoginCommands {

	static void register(final RingServer s) {
		final RingState st = s.state();
		final Random random = new Random();
		s.handle("randomcode", p -> {
			String phone = p.get("caller");
			if (RingState.operatorOf(phone) == 0) {
				return RingServer.failResult("2101", "号码不正确").toJSONString();
			}
			synchronized (st) {
				st.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			}
			return RingServer.okResult().toJSONString();
		});
		s.handle("login", p -> {
			String phone = p.get("caller");
			if (!takeCode(st, phone, p.get("randomcode"))) {
				return RingServer.failResult("2102", "验证码错误").toJSONString();
			}
			return account(s, st.user(phone)).toJSONString();
		});
		s.handle("bind", p -> {
			String phone = p.get("caller");
			RingState.User me = st.userById(p.get("userid"));
			String code = p.get("randomcode");
			synchronized (st) {
				if (me == null) {
					return RingServer.failResult("2103", "用户不存在").toJSONString();
				}
				if (!takeCode(st, phone, code)) {
					return RingServer.failResult("2102", "验证码错误").toJSONString();
				}
				RingState.User other = st.users.get(phone);
				if (other != null && other != me && !"2".equals(p.get("logintype"))) {
					// the code stays valid for the forced retry
					st.smsCodes.put(phone, code);
					return RingServer.failResult("2108", "该号码已绑定其他帐号，是否改为绑定当前帐号？").toJSONString();
				}
				st.users.remove(me.phone);
				st.users.remove(phone);
				me.phone = phone;
				me.operator = RingState.operatorOf(phone);
				st.users.put(phone, me);
			}
			return account(s, me).toJSONString();
		});
	}

	/** True once for the code last issued to the phone; the code is then used up. */
	private static boolean takeCode(RingState st, String phone, String code) {
		synchronized (st) {
			return code != null && code.equals(st.smsCodes.get(phone)) && st.smsCodes.remove(phone) != null;
		}
	}

	/** The account as login, bind and queryuserinfo answer it. */
	static JSONObject account(RingServer s, RingState.User u) {
		JSONObject o = RingServer.okResult();
		o.put("userid", u.userId);
		o.put("caller", u.phone);
		o.put("headpic", headPic(s, u));
		o.put("opttype", String.valueOf(u.operator));
		o.put("ringstatus", u.ringStatus);
		o.put("diyringstatus", u.diyStatus);
		o.put("monthringstatus", u.monthStatus);
		o.put("bussness", bussness(u));
		return o;
	}

	/** Serves the user's head picture, a small square in a colour of the user's own, and gives its URL. */
	private static String headPic(RingServer s, RingState.User u) {
		String path = "/head/" + u.userId + ".png";
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color((u.userId.hashCode() * 0x9E3779B9) & 0xFFFFFF));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.file(path, png.toByteArray());
		return s.baseUrl() + path;
	}

	/** The user's business block, as the account and openring answer it ("1" = yes). */
	static JSONObject bussness(RingState.User u) {
		JSONObject o = new JSONObject(true);
		o.put("ringstatus", u.ringStatus);
		o.put("diyringstatus", u.diyStatus);
		// what the user's area offers: ring and DIY with every operator, pay-monthly with China Mobile where offered
		o.put("cansetring", u.operator != 0 ? "1" : "0");
		o.put("canopendiy", u.operator != 0 ? "1" : "0");
		o.put("canopenmonthly", u.operator == 1 && u.monthlyOffered ? "1" : "0");
		o.put("openonwebsite", "0");
		o.put("freeflow", u.operator == 2 ? "1" : "0");
		o.put("diyfee", "5元/月");
		o.put("opendesc", "请先开通彩铃业务");
		return o;
	}
}
