/*
 * Stand-in for the app's API server (POST .../api_tomato/webapps/index.php, m/c/a in the query, the
 * other fields as multipart parts; see TomatoServer). Every reply carries result (1 = done) and
 * message, and is answered from the shared State.
 */
package standin.server;

import cn.com.quanefen.tomato.utils.network.baidubce.DateUtils;

import standin.server.State.Rec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Api {

	private static final Random RANDOM = new Random();
	private static final int SQUARE_PAGE = 10;

	private Api() {
	}

	static Rec reply(long result, String message) {
		return new Rec().with("result", result, "message", message);
	}

	static Rec call(State st, Map<String, String> p) {
		String action = p.get("m") + "/" + p.get("a");
		Rec me = st.user(p.get("currentUserId"));
		if ("register/login".equals(action)) {
			return login(st, p);
		} else if ("register/register".equals(action)) {
			return register(st, p);
		} else if ("register/checkEmail".equals(action)) {
			return st.accounts.containsKey("email:" + p.get("email")) ? reply(3, "该邮箱已注册") : reply(1, "邮箱可以注册");
		} else if ("register/forgetPassword".equals(action)) {
			return st.accounts.containsKey(p.get("userAccountType") + ":" + p.get("userAccount"))
					? reply(1, "重置密码的信息已发送") : reply(0, "账号不存在");
		} else if ("register/getMobileIdentityCode".equals(action)) {
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("\\d{5,15}")) {
				return reply(0, "手机号码格式错误");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.smsCodes.put(mobile, code);
			return reply(1, "验证码已发送").with("data", code);
		} else if ("sync/downloadFilmTemplate".equals(action)) {
			return reply(1, "").with("filmTemplateType", State.since(st.templateTypes, num(p, "filmTemplateType_serverUpdateId")),
					"filmTemplate", State.since(st.templates, num(p, "filmTemplate_serverUpdateId")),
					"filmTemplateMusicClass", st.templateMusicClasses);
		} else if ("sync/downloadFilmMusic".equals(action)) {
			return downloadFilmMusic(st, p, me);
		} else if ("sync/downloadNote".equals(action)) {
			return reply(1, "").with("note", State.since(st.notes, num(p, "note_serverUpdateId")));
		} else if ("server/getServerInfo".equals(action)) {
			return reply(1, "").with("serverTimestamp", DateUtils.formatAlternateIso8601Date(new java.util.Date()));
		} else if ("version/checkAppVersion".equals(action)) {
			boolean newer = compareVersions(st.version.s("version"), p.get("appVersion")) > 0;
			Rec r = newer ? reply(1, "发现新版本").with("newVersion", st.version.pick("message", "url")) : reply(0, "已是最新版本");
			return r.with("filmElementTotalLength", st.version.s("filmElementTotalLength"), "appActionLog", st.version.s("appActionLog"));
		} else if ("film/getLaunchAds".equals(action)) {
			return st.launchAd != null ? reply(1, "").with("showBanner", "1").with(st.launchAd) : reply(1, "").with("showBanner", "0");
		} else if ("film/getFilmFinishTime".equals(action)) {
			return st.buildState(p.get("filmId"));
		} else if ("film/getWordsPinYin".equals(action)) {
			return reply(1, "").with("wordsPinYin", State.pinyin(p.containsKey("words") ? p.get("words") : ""));
		} else if ("film/searchOnlineMusic".equals(action)) {
			return searchOnlineMusic(st, p);
		} else if ("film/getOnlineMusicUrl".equals(action)) {
			String id = p.containsKey("musicId") ? p.get("musicId") : p.get("filmMusicId");
			return st.has(State.SEED_USER + "/filmMusic/" + id + ".mp3") ? reply(1, "").with("musicUrl",
					"http://storage.example/v1/media/" + State.SEED_USER + "/filmMusic/" + id + ".mp3") : reply(0, "歌曲不存在");
		} else if ("log/appActionLog".equals(action)) {
			st.actionLogs.add(record(p, "currentUserId", "deviceModel", "eventName", "eventDesc", "filmId", "content")
					.with("addTime", System.currentTimeMillis()));
			return reply(1, "");
		}
		if (me == null) {
			return reply(0, "请先登录");
		}
		String userId = me.s("userId");
		if ("register/updateAccount".equals(action)) {
			return updateAccount(st, p, me);
		} else if ("register/updatePassword".equals(action)) {
			boolean found = false;
			for (Rec a : st.accounts.values()) {
				if (a.s("userId").equals(userId) && a.s("userAccountType").equals(p.get("userAccountType"))) {
					a.put("password", p.get("newPassword"));
					found = true;
				}
			}
			return found ? reply(1, "密码已修改") : reply(0, "该账号不存在");
		} else if ("register/userAccountBind".equals(action)) {
			return bind(st, p, me);
		} else if ("register/userAccountCancel".equals(action)) {
			Rec a = st.accounts.get(p.get("userAccountType") + ":" + p.get("userAccount"));
			if (a == null || !a.s("userId").equals(userId)) {
				return reply(0, "该账号未绑定");
			} else if (st.accountsOf(userId).size() == 1) {
				return reply(0, "至少保留一个账号");
			}
			st.accounts.remove(p.get("userAccountType") + ":" + p.get("userAccount"));
			return reply(1, "解绑成功").with("userAccountBean", st.accountsOf(userId));
		} else if ("register/logout".equals(action)) {
			me.put("token", "");
			return reply(1, "已退出登录");
		} else if ("fortune/myScore".equals(action)) {
			return reply(1, "").with("myScoreBalance", me.s("userScore"), "userVIP", me.l("userVIP"));
		} else if ("issues/uploadIssues".equals(action)) {
			st.issues.add(record(p, "currentUserId", "issuesType", "deviceModel", "userEmail", "sysVersion", "appVersion", "issuesContent")
					.with("addTime", System.currentTimeMillis()));
			return reply(1, "感谢你的反馈");
		} else if ("film/getFilmCanEdited".equals(action) || "film/getFilmCanDeleted".equals(action)) {
			String flag = action.endsWith("Edited") ? "canEdited" : "canDeleted";
			st.advanceBuilds();
			Rec f = st.films.get(p.get("filmId"));
			if (f != null && !f.s("userId").equals(userId)) {
				return reply(0, "这不是你的作品").with(flag, 0L);
			} else if (f != null && f.containsKey("makeStart")) {
				return reply(1, "影片正在制作中，请稍后再试").with(flag, 0L);
			}
			return reply(1, "").with(flag, 1L);
		} else if ("film/getAppFilmPlayUrl".equals(action)) {
			st.advanceBuilds();
			Rec f = st.films.get(p.get("filmId"));
			if (f == null || f.l("buildStatus") != 1 || !f.s("userId").equals(userId)) {
				return reply(0, "影片还没有制作完成");
			} else if ("1".equals(p.get("purchStatus")) && f.l("purchStatus") <= 0) {
				return reply(0, "请先购买服务");
			}
			return reply(1, "").with("appFilmPlayUrl", "http://media.example/v1/storage/" + userId + "/film/" + f.s("filmId") + ".mp4");
		} else if ("film/confirmOnlineMusic".equals(action)) {
			Rec m = find(st.onlineMusic, "musicId", p.get("musicId"));
			if (m == null) {
				return reply(0, "歌曲不存在");
			}
			Rec pick = find(st.musicBySearch, "userId", userId, "filmMusicId", m.s("musicId"));
			if (pick == null) {
				pick = new Rec().with("filmMusicId", m.s("musicId"), "filmMusicName", m.s("musicName"), "filmMusicType", "mp3",
						"userId", userId, "filmMusicLength", m.s("filmMusicLength"), "orderBy", (long) st.musicBySearch.size(),
						"filmMusicSinger", m.s("singer"), "filmMusicAlbum", m.s("musicAlbum"));
				st.musicBySearch.add(pick);
			}
			st.touch(pick);
			return reply(1, "").with("filmMusicBySearch", Collections.singletonList(pick));
		} else if ("square/getSquareIndexData".equals(action)) {
			List<Rec> types = new ArrayList<Rec>();
			for (Rec t : st.squareTypes) {
				List<Rec> items = squareItems(st, t.s("squareTypeId"), "0");
				types.add(t.pick("squareTypeId", "squareTypeName").with("squareTypeContent", items.subList(0, Math.min(4, items.size()))));
			}
			Rec banner = new Rec().with("squareBannerContent", st.banners);
			return reply(1, "").with("squareIndexInfo", new Rec().with("squareBanner", banner, "squareType", types));
		} else if ("square/getSquareTypeData".equals(action)) {
			Map<String, Rec> groups = new LinkedHashMap<String, Rec>();
			for (Rec item : squareItems(st, p.get("typeId"), p.get("orderId"))) {
				String date = State.time(item.l("addTime"), "yyyy-MM-dd");
				if (!groups.containsKey(date)) {
					groups.put(date, new Rec().with("date", date, "squareTypeContent", new ArrayList<Rec>()));
				}
				@SuppressWarnings("unchecked")
				List<Rec> content = (List<Rec>) groups.get(date).get("squareTypeContent");
				content.add(item);
			}
			return reply(1, "").with("squareIndexInfo", new Rec().with("squareTypeGroup", new ArrayList<Rec>(groups.values())));
		} else if ("square/shareToSquare".equals(action)) {
			st.advanceBuilds();
			Rec f = st.films.get(p.get("filmId"));
			if (f == null || !f.s("userId").equals(userId) || f.l("buildStatus") != 1) {
				return reply(0, "影片还没有制作完成，暂不能分享");
			} else if (find(st.shares, "filmId", f.s("filmId")) != null) {
				return reply(2, "该影片已分享到广场");
			}
			st.share(f.s("filmId"), userId, p.get("filmDesc"));
			return reply(1, "分享成功");
		} else if ("square/loadComment".equals(action)) {
			return loadComment(st, p);
		} else if ("square/filmReport".equals(action)) {
			if (!st.films.containsKey(p.get("filmId"))) {
				return reply(0, "影片不存在");
			}
			st.reports.add(record(p, "currentUserId", "filmId", "reportReason").with("addTime", System.currentTimeMillis()));
			return reply(1, "举报已提交");
		} else if ("share/shareMV".equals(action)) {
			me.put("shareMVCount", me.l("shareMVCount") + 1);
			Rec f = st.films.get(p.get("filmId"));
			if (f != null) {
				f.put("shareCount", f.l("shareCount") + 1);
			}
			return reply(1, "");
		} else if ("tv/setAPPMatchTV".equals(action)) {
			return matchTv(st, p, userId);
		} else if ("tv/setAPPTVMatchStatus".equals(action)) {
			Rec m = find(st.tvMatches, "userId", userId, "TVDeviceId", p.get("TVDeviceId"));
			if (m == null) {
				return reply(0, "该电视未配对");
			}
			m.put("matchStatus", "1".equals(p.get("matchStatus")) ? 1L : 0L);
			st.touch(m);
			return reply(1, "").with(m.pick("TVDeviceId", "isDeleted", "matchStatus"));
		} else if ("sync/uploadUser".equals(action)) {
			me.with("nickName", p.get("nickName"), "sex", p.get("sex"));
			st.touch(me);
			return reply(1, "");
		} else if ("sync/uploadFilm".equals(action)) {
			return uploadFilm(st, p, userId);
		} else if ("sync/uploadMusic".equals(action)) {
			Rec m = find(st.music, "filmMusicId", p.get("filmMusicId"));
			if (m == null) {
				st.music.add(m = new Rec());
			}
			m.putAll(record(p, "filmMusicId", "filmMusicName", "filmMusicType", "filmMusicNamePinYin", "filmMusicLength",
					"hasSongWord", "filmMusicSinger", "filmMusicAlbum"));
			m.with("filmMusicClassId", "", "userId", userId, "isDeleted", num(p, "isDeleted"));
			st.touch(m);
			return reply(1, "");
		} else if ("sync/checkFilmElementData".equals(action)) {
			for (String id : String.valueOf(p.get("filmMusicIds")).split(",")) {
				Rec m = find(st.music, "filmMusicId", id);
				if (m == null || !st.has(State.SEED_USER + "/filmMusic/" + id + "." + m.s("filmMusicType"))) {
					return reply(0, "音乐文件未上传");
				}
			}
			return reply(1, "");
		} else if ("sync/downloadUser".equals(action)) {
			List<Rec> out = new ArrayList<Rec>();
			if (me.l("serverUpdateId") > num(p, "user_serverUpdateId")) {
				out.add(me.pick("userId", "nickName", "sex", "userVIP", "userScore", "serverUpdateId"));
			}
			return reply(1, "").with("user", out);
		} else if ("sync/downloadFilm".equals(action)) {
			st.advanceBuilds();
			List<Rec> out = new ArrayList<Rec>();
			for (Rec f : State.since(st.films.values(), num(p, "film_serverUpdateId"))) {
				if (f.s("userId").equals(userId)) {
					Rec r = new Rec();
					r.putAll(f);
					r.remove("makeStart");
					out.add(r.with("needReupload", 0L));
				}
			}
			return reply(1, "").with("film", out, "errorElements", new ArrayList<Rec>());
		} else if ("sync/downloadFilmPlayCount".equals(action)) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec f : st.films.values()) {
				if (f.s("userId").equals(userId)) {
					out.add(new Rec().with("filmId", f.s("filmId"), "playCount", f.s("playCount")));
				}
			}
			return reply(1, "").with("filmPlayCount", out);
		} else if ("sync/downloadTVMatchAPP".equals(action)) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec m : State.since(st.tvMatches, num(p, "TVMatchAPP_serverUpdateId"))) {
				if (m.s("userId").equals(userId)) {
					out.add(m);
				}
			}
			return reply(1, "").with("TVMatchAPP", out);
		}
		return reply(0, "未知的接口 " + action);
	}

	// ------------------------------------------------------------------ register

	private static boolean thirdParty(String type) {
		return !"mobile".equals(type) && !"email".equals(type);
	}

	private static Rec loginReply(State st, Rec u, String message) {
		Rec bean = u.pick("userId", "nickName", "sex", "token", "userScore", "userVIP").with("userAccount", u.s("loginAccount"),
				"userAccountType", u.s("loginType"), "shareMVCount", u.s("shareMVCount"),
				"noteServerUpdateId", st.notes.isEmpty() ? "0" : st.notes.get(st.notes.size() - 1).s("serverUpdateId"));
		return reply(1, message).with("userBean", bean, "userAccountBean", st.accountsOf(u.s("userId")));
	}

	private static Rec login(State st, Map<String, String> p) {
		String type = p.get("userAccountType");
		Rec a = st.accounts.get(type + ":" + p.get("userAccount"));
		if (a == null) {
			return thirdParty(type) ? reply(2, "账号未注册，请补充资料") : reply(0, "账号不存在");
		}
		Rec u = st.user(a.s("userId"));
		if (!thirdParty(type) && !a.s("password").equals(p.get("password"))) {
			return reply(0, "密码错误");
		}
		u.with("token", State.newId(), "loginType", type, "loginAccount", a.s("userAccount"));
		return loginReply(st, u, "登录成功");
	}

	private static Rec register(State st, Map<String, String> p) {
		String type = p.get("userAccountType"), account = p.get("userAccount");
		if (type == null || type.length() == 0 || account == null || account.length() == 0) {
			return reply(0, "账号不能为空");
		} else if (st.accounts.containsKey(type + ":" + account)) {
			return reply(0, "该账号已注册");
		} else if ("mobile".equals(type) && !codeMatches(st, account, p.get("mobileIdentityCode"))) {
			return reply(0, "验证码错误");
		}
		String userId = p.get("userId");
		if (userId == null || userId.length() == 0 || !st.accountsOf(userId).isEmpty()) {
			userId = State.newId();
		}
		Rec u = st.user(userId).with("nickName", p.get("nickName"), "sex", p.get("sex"), "token", State.newId(),
				"loginType", type, "loginAccount", account, "inviteCode", p.get("inviteCode"));
		st.touch(u);
		addAccount(st, userId, type, account, thirdParty(type) ? p.get("nickName") : account, p.get("password"));
		return loginReply(st, u, "注册成功");
	}

	/** A login account of the user; the SMS code that proved it is used up. */
	private static void addAccount(State st, String userId, String type, String account, String userName, String password) {
		st.accounts.put(type + ":" + account, new Rec().with("userId", userId, "userAccountType", type, "userAccount", account,
				"userName", userName, "password", password));
		st.smsCodes.remove(account);
	}

	private static boolean codeMatches(State st, String mobile, String code) {
		return code != null && code.equals(st.smsCodes.get(mobile));
	}

	private static Rec updateAccount(State st, Map<String, String> p, Rec me) {
		String type = p.get("userAccountType"), account = p.get("newAccount"), userId = me.s("userId");
		Rec taken = st.accounts.get(type + ":" + account);
		if ("mobile".equals(type) && !codeMatches(st, account, p.get("identityCode"))) {
			return reply(0, "验证码错误");
		} else if (taken != null) {
			return reply(0, taken.s("userId").equals(userId) ? "新账号与原账号相同" : "该账号已被其他用户使用");
		}
		String password = "";
		for (Rec a : new ArrayList<Rec>(st.accounts.values())) {
			if (a.s("userId").equals(userId) && a.s("userAccountType").equals(type)) {
				password = a.s("password");
				st.accounts.remove(type + ":" + a.s("userAccount"));
			}
		}
		addAccount(st, userId, type, account, me.s("nickName"), password);
		if (type.equals(me.s("loginType"))) {
			me.put("loginAccount", account);
		}
		return loginReply(st, me, "修改成功");
	}

	private static Rec bind(State st, Map<String, String> p, Rec me) {
		String type = p.get("userAccountType"), account = p.get("userAccount"), userId = me.s("userId");
		Rec taken = st.accounts.get(type + ":" + account);
		if (taken != null) {
			return reply(0, taken.s("userId").equals(userId) ? "该账号已绑定" : "该账号已被其他用户绑定");
		} else if ("mobile".equals(type) && !codeMatches(st, account, p.get("mobileIdentityCode"))) {
			return reply(0, "验证码错误");
		}
		addAccount(st, userId, type, account, thirdParty(type) ? p.get("password") : account, p.get("password"));
		return reply(1, "绑定成功").with("userAccountBean", st.accountsOf(userId));
	}

	// ------------------------------------------------------------------ film and music

	private static Rec uploadFilm(State st, Map<String, String> p, String userId) {
		String filmId = p.get("filmId"), json = p.get("filmElementJson");
		if (filmId == null || filmId.length() == 0) {
			return reply(0, "缺少影片ID");
		}
		st.advanceBuilds();
		Rec f = st.films.get(filmId);
		boolean isNew = f == null;
		if (isNew) {
			f = new Rec().with("filmId", filmId, "userId", userId, "playCount", 0L, "webPlays", 0L, "purchStatus", 0L,
					"buildStatus", 0L, "buildProgress", "", "addTime", String.valueOf(System.currentTimeMillis()));
			st.films.put(filmId, f);
		} else if (!f.s("userId").equals(userId)) {
			return reply(0, "这不是你的作品");
		}
		// a new film, changed elements, or a draft the client submits again is (re)made
		boolean remake = isNew || !f.s("filmElementJsonMD5").equals(p.get("filmElementJsonMD5"))
				|| (f.l("buildStatus") != 1 && num(p, "buildStatus") <= 0);
		f.putAll(record(p, "filmElementJson", "filmName", "filmMakeTime", "hasSongWord", "filmTemplateId", "filmMusicId",
				"filmActor", "filmDirector", "isDeleted", "parentFilmId", "filmElementJsonMD5"));
		f.with("playCountApp", num(p, "playCountApp"), "playSpeed", num(p, "playSpeed"));
		f.put("playCount", f.l("playCountApp") + f.l("webPlays"));
		if (f.l("buildStatus") != 1) {
			f.put("filmLength", p.get("filmLength"));
		}
		try {
			f.put("filmTemplateUse", State.str(com.google.gson.JsonParser.parseString(json).getAsJsonObject(), "filmTemplateUse"));
		} catch (RuntimeException e) {
			f.put("filmTemplateUse", "");
		}
		st.touch(f);
		if ("1".equals(p.get("isDeleted"))) {
			f.remove("makeStart");
			return reply(1, "");
		}
		List<Rec> missing = new ArrayList<Rec>();
		for (String[] m : State.mediaOf(json)) {
			if (!st.has(userId + "/filmElement/" + m[0] + "." + m[1])) {
				missing.add(new Rec().with("filmElementId", m[0]));
			}
		}
		if (!missing.isEmpty()) {
			f.remove("makeStart");
			return reply(2, "影片素材缺失").with("missFilmElements", missing);
		}
		if (remake && !f.containsKey("makeStart")) {
			st.startBuild(f);
		}
		return reply(1, "");
	}

	private static Rec downloadFilmMusic(State st, Map<String, String> p, Rec me) {
		String userId = me == null ? "" : me.s("userId");
		List<Rec> music = new ArrayList<Rec>(), bySearch = new ArrayList<Rec>();
		for (Rec m : State.since(st.music, num(p, "filmMusic_serverUpdateId"))) {
			if (m.s("userId").equals(State.SEED_USER) || m.s("userId").equals(userId)) {
				music.add(m);
			}
		}
		for (Rec m : State.since(st.musicBySearch, num(p, "filmMusicBySearch_serverUpdateId"))) {
			if (m.s("userId").equals(userId)) {
				bySearch.add(m);
			}
		}
		return reply(1, "").with("filmMusicClass", State.since(st.musicClasses, num(p, "filmMusicClass_serverUpdateId")),
				"filmMusic", music,
				"filmTemplateMusicClass", State.since(st.templateMusicClasses, num(p, "filmTemplateMusicClass_serverUpdateId")),
				"filmMusicBySearch", bySearch);
	}

	private static Rec searchOnlineMusic(State st, Map<String, String> p) {
		String q = p.get("searchValue") == null ? "" : p.get("searchValue").trim().toLowerCase();
		if (q.length() == 0) {
			return reply(0, "请输入搜索内容");
		}
		List<Rec> out = new ArrayList<Rec>();
		for (Rec m : st.onlineMusic) {
			if ((m.s("musicName") + "\n" + m.s("singer") + "\n" + m.s("musicAlbum")).toLowerCase().contains(q)) {
				out.add(m.pick("musicId", "musicName", "singer", "musicAlbum", "filmMusicLength", "filmMusicPicUrl"));
			}
		}
		return reply(1, "").with("music", out);
	}

	// ------------------------------------------------------------------ square and TV

	/** A category's films, newest share first, after the given order id ("0": from the top). */
	private static List<Rec> squareItems(State st, String typeId, String orderId) {
		Rec type = find(st.squareTypes, "squareTypeId", typeId);
		long before = orderId == null || orderId.length() == 0 || "0".equals(orderId) ? Long.MAX_VALUE : Long.parseLong(orderId);
		List<Rec> out = new ArrayList<Rec>();
		for (int i = st.shares.size() - 1; i >= 0 && out.size() < SQUARE_PAGE; i--) {
			Rec s = st.shares.get(i);
			Rec f = st.films.get(s.s("filmId"));
			if (type == null || s.l("orderId") >= before || f == null || "1".equals(f.s("isDeleted"))
					|| (type.s("filmTemplateUse").length() > 0 && !type.s("filmTemplateUse").equals(f.s("filmTemplateUse")))) {
				continue;
			}
			Rec u = st.user(s.s("userId"));
			out.add(new Rec().with("orderId", s.s("orderId"), "userId", s.s("userId"), "nickName", u.s("nickName"),
					"filmId", f.s("filmId"), "filmName", f.s("filmName"), "filmDesc", s.s("filmDesc"), "filmLength", f.s("filmLength"),
					"userVIP", u.s("userVIP"), "playCount", f.s("playCount"), "addTime", s.l("addTime")));
		}
		return out;
	}

	private static Rec loadComment(State st, Map<String, String> p) {
		List<Rec> paid = new ArrayList<Rec>();
		for (Rec r : st.rewards) {
			if (r.s("filmId").equals(p.get("filmId"))) {
				paid.add(r);
			}
		}
		Collections.sort(paid, new Comparator<Rec>() {
			public int compare(Rec a, Rec b) {
				return Long.compare(b.l("rewardId"), a.l("rewardId"));
			}
		});
		long before = num(p, "rewardId") > 0 ? num(p, "rewardId") : Long.MAX_VALUE, count = Math.max(1, num(p, "requestCount"));
		List<Rec> page = new ArrayList<Rec>();
		for (Rec r : paid) {
			if (r.l("rewardId") < before && page.size() < count) {
				Rec u = st.user(r.s("payUserId"));
				page.add(r.pick("rewardId", "payUserId", "nickName", "rewardMoney", "rewardWord").with("userVIP", u.s("userVIP"),
						"addTime", State.time(r.l("addTime"), "yyyy-MM-dd HH:mm:ss")));
			}
		}
		return reply(1, "").with("type", p.get("type"),
				"rewardInfo", new Rec().with("rewardCount", String.valueOf(paid.size()), "rewardArray", page),
				"likeInfo", new Rec().with("likeCount", "0", "likeArray", new ArrayList<Rec>()),
				"commentInfo", new Rec().with("commentCount", "0", "commentArray", new ArrayList<Rec>()));
	}

	private static Rec matchTv(State st, Map<String, String> p, String userId) {
		Rec tv = find(st.tvs.values(), "matchCode", p.get("matchCode"));
		if (tv == null) {
			return reply(0, "配对码错误");
		}
		Rec m = find(st.tvMatches, "userId", userId, "TVDeviceId", tv.s("TVDeviceId"));
		long result = 1;
		String message = "配对成功";
		if (m == null) {
			st.tvMatches.add(m = new Rec().with("TVDeviceId", tv.s("TVDeviceId"), "userId", userId, "TVDeviceAlias",
					p.get("TVDeviceAlias"), "matchStatus", 1L, "isDeleted", 0L));
		} else if (m.l("matchStatus") == 1) {
			result = 2;
			message = "该电视已与你配对";
		} else {
			result = 3;
			message = "已重新配对该电视";
			m.put("matchStatus", 1L);
		}
		st.touch(m);
		return reply(result, message).with(m.pick("TVDeviceId", "isDeleted", "matchStatus"));
	}

	// ------------------------------------------------------------------ small tools

	/** The first record whose fields hold all the given key/value pairs, or null. */
	static Rec find(Collection<Rec> list, String... keyValues) {
		for (Rec r : list) {
			boolean all = true;
			for (int i = 0; all && i < keyValues.length; i += 2) {
				all = r.s(keyValues[i]).equals(keyValues[i + 1]);
			}
			if (all) {
				return r;
			}
		}
		return null;
	}

	static long num(Map<String, String> p, String key) {
		try {
			return (long) Double.parseDouble(p.get(key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static Rec record(Map<String, String> p, String... keys) {
		return State.pick(p, keys);
	}

	/** Compares dotted version numbers, e.g. "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long part(String[] v, int i) {
		try {
			return i < v.length ? Long.parseLong(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
