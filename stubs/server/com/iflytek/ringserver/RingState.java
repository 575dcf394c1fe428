package com.iflytek.ringserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ring server stand-in's state: users by phone, the SMS codes it issued, billing switch and shared data.
 */
public class RingState {

	/** Opening a paid business succeeds only when true; only test code sets it. */
	public volatile boolean paid;
	/** When true q_opinfo asks the client for the picture code (ct 1). */
	public volatile boolean picCode;
	/** phone -> the last SMS code issued to it. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Recording examples (queryrecordexamples), in order. */
	public final List<String> recordExamples = new ArrayList<String>();
	/** Pay-monthly channel and charge id handed out with q_monthring_status. */
	public String channel = "0001";
	public String chargeId = "600926";
	/** Newest app version (checkversion), whether it is forced, and the feedback texts received. */
	public String appVersion = "1.0.0";
	public boolean forceUpgrade;
	public final List<String> feedbacks = new ArrayList<String>();
	/** ProtocolCommands data: ring catalogue, service contacts, reverbs (id -> name), splash image paths,
	 * voice models (role -> action -> audio path), comments (workid -> texts). */
	public final List<Work> rings = new ArrayList<Work>();
	public final List<String> qqList = new ArrayList<String>();
	public final List<String> callerList = new ArrayList<String>();
	public final Map<String, String> revbs = new LinkedHashMap<String, String>();
	public final List<String> splashImages = new ArrayList<String>();
	public final Map<String, Map<String, String>> voiceModels = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, List<String>> comments = new HashMap<String, List<String>>();
	private int mNextId = 10001;

	public RingState() {
		recordExamples.add("你好，我现在不方便接听电话");
		recordExamples.add("请稍等，马上回来");
		recordExamples.add("祝你天天开心");
	}

	public static class Work {
		public String id;
		public String name;
		public String author;
		public String type = "1";
		public String audioUrl;
		/** Operators ("2,3") that carry this ring as an ordinary operator colour ring; null for none. */
		public String operators;
	}

	/** A business-opening task: type "1" ring, "2" DIY; status "0" running, "1" done, "2" failed. */
	public static class Task {
		public String id;
		public String type;
		public String status = "0";
	}

	public static class User {
		public String userId;
		public String phone;
		/** 1 China Mobile, 2 Unicom, 3 Telecom, 0 unknown. */
		public int operator;
		/** "1" opened, "0" not. */
		public String ringStatus = "0";
		public String diyStatus = "0";
		public String monthStatus = "0";
		/** False where the user's area has no pay-monthly to open. */
		public boolean monthlyOffered = true;
		/** Issued per q_monthring_status; pwd is the user's interface password. */
		public String token;
		public String pwd;
		public Work colorRing;
		public final List<Work> works = new ArrayList<Work>();
		public final List<Work> likes = new ArrayList<Work>();
		/** Push messages for this user go to the client that last sent updatepushaccount. */
		public boolean pushBound;
		public final List<Task> tasks = new ArrayList<Task>();
		/** userIds this user follows, works shared, ring downloads and cancelled downloads. */
		public final List<String> enjoys = new ArrayList<String>();
		public final List<String> shares = new ArrayList<String>();
		public int downloadTimes;
		public int cancelTimes;
	}

	/** Finds the user of a phone, creating one with a new userId and the phone's operator. */
	public synchronized User user(String phone) {
		User u = users.get(phone);
		if (u == null) {
			u = new User();
			u.userId = String.valueOf(mNextId++);
			u.phone = phone;
			u.operator = operatorOf(phone);
			u.pwd = Integer.toHexString(new java.util.Random().nextInt());
			users.put(phone, u);
		}
		return u;
	}

	public synchronized User userById(String userId) {
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	/** Adds a work with a new id to a list (a user's works or likes). */
	public synchronized Work addWork(List<Work> list, String name, String author) {
		Work w = new Work();
		w.id = String.valueOf(mNextId++);
		w.name = name;
		w.author = author;
		w.audioUrl = "/audio/" + w.id + ".mp3";
		list.add(w);
		return w;
	}

	public static int operatorOf(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return 0;
		}
		String p = phone.substring(0, 3);
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(p)) {
			return 1;
		}
		if ("130 131 132 145 155 156 166 167 171 175 176 185 186 196".contains(p)) {
			return 2;
		}
		if ("133 149 153 173 174 177 180 181 189 190 191 193 199".contains(p)) {
			return 3;
		}
		return 0;
	}
}
