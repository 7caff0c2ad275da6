/*
 * Stand-in for the app's pay server (POST .../bjxMng/index.php?m=Api&c=index&a=index; see
 * TomatoServer). The request's data field and the reply's data field are AES encrypted with the
 * app's own pay-channel crypto (utils.encrypt.AES256Encryption), in Base64. It makes orders; a
 * payment through Alipay or WeChat stays unpaid; paying by score or by wallet checks the user's
 * stored balance.
 */
package standin.server;

import cn.com.quanefen.tomato.utils.encrypt.AES256Encryption;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.State.Rec;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class Pay {

	private static KeyPair alipayKeys;

	private Pay() {
	}

	static Rec call(State st, Map<String, String> p) throws Exception {
		JsonObject d;
		try {
			byte[] data = Base64.getMimeDecoder().decode(String.valueOf(p.get("data")));
			d = JsonParser.parseString(AES256Encryption.decrypt(data, AES256Encryption.initAES256Paykey()).toString()).getAsJsonObject();
		} catch (RuntimeException e) {
			return Api.reply(0, "数据错误");
		}
		String api = State.str(d, "api");
		if ("getAlipayKey".equals(api)) {
			KeyPair keys = alipayKeys();
			return sealed(Api.reply(1, ""), new Rec().with("PARTNER", "2088000000000000", "SELLER", "pay@tomato.example",
					"RSA_PRIVATE", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
					"RSA_PUBLIC", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
		} else if ("checkOrder".equals(api) || "aliPayCheck".equals(api) || "weixinCheck".equals(api)
				|| "weixinCheckDefinition".equals(api)) {
			Rec order = st.orders.get(d.has("orderId") ? State.str(d, "orderId") : State.str(d, "rewardId"));
			return order == null ? Api.reply(0, "订单不存在") : order.l("paid") == 1 ? Api.reply(1, "支付成功") : Api.reply(0, "订单尚未支付");
		}
		Rec me = st.user(d.has("userId") ? State.str(d, "userId") : d.has("payUserId") ? State.str(d, "payUserId") : p.get("currentUserId"));
		if (me == null) {
			return Api.reply(0, "请先登录");
		}
		if ("payServer".equals(api)) {
			return sealed(Api.reply(1, ""), catalogue(st, me));
		} else if ("awardOrder".equals(api) || "purseAward".equals(api)) {
			Rec reward = new Rec().with("filmId", State.str(d, "filmId"), "payUserId", me.s("userId"), "nickName", State.str(d, "nickName"),
					"rewardWord", State.str(d, "rewardWord"), "rewardFrom", State.str(d, "rewardFrom"),
					"rewardMoney", State.str(d, "awardOrder".equals(api) ? "payMoney" : "rewardMoney"), "kind", "reward");
			long cents = cents(reward.s("rewardMoney"));
			if (!st.films.containsKey(reward.s("filmId"))) {
				return Api.reply(0, "影片不存在");
			} else if (cents <= 0) {
				return Api.reply(0, "金额错误");
			} else if ("purseAward".equals(api)) {
				if (me.l("wallet") < cents) {
					return Api.reply(0, "钱包余额不足");
				}
				me.put("wallet", me.l("wallet") - cents);
				paid(st, reward.with("rewardId", String.valueOf(++st.seq), "price", cents));
				return Api.reply(1, "打赏成功");
			}
			String id = String.valueOf(++st.seq);
			st.orders.put(id, reward.with("rewardId", id, "price", cents, "payType", State.str(d, "payType"), "paid", 0L));
			return sealed(Api.reply(1, ""), new Rec().with("rewardId", id, "weixin", weixin(id)));
		}
		Rec service = Api.find(st.payServices, "serviceTypeId", State.str(d, "serviceTypeId"));
		String goods = State.str(d, "goodsid");
		Rec film = st.films.get(goods);
		if (service == null) {
			return Api.reply(0, "服务不存在");
		} else if ("film".equals(service.s("kind"))) {
			if (film == null || !film.s("userId").equals(me.s("userId"))) {
				return Api.reply(0, "影片不存在");
			} else if (hasService(film, service)) {
				return "addPayNonu".equals(api) ? sealed(Api.reply(1, "已购买过该服务"), new Rec().with("purchStatus", film.l("purchStatus")))
						: Api.reply(2, "已购买过该服务");
			}
		}
		Rec order = new Rec().with("userId", me.s("userId"), "serviceTypeId", service.s("serviceTypeId"), "goodsid", goods,
				"kind", service.s("kind"), "price", cents(service.s("price")), "score", service.l("score"));
		if ("addPayNonu".equals(api)) {
			if (!"film".equals(service.s("kind"))) {
				return Api.reply(0, "该服务不能用积分购买");
			} else if (me.l("userScore") < service.l("score")) {
				return sealed(Api.reply(0, "积分不足"), new Rec().with("purchStatus", film.l("purchStatus")));
			}
			me.put("userScore", me.l("userScore") - service.l("score"));
			st.touch(me);
			paid(st, order);
			return sealed(Api.reply(1, "购买成功"), new Rec().with("purchStatus", film.l("purchStatus")));
		} else if ("payOrderUseWallet".equals(api)) {
			if (me.l("wallet") < order.l("price")) {
				return Api.reply(0, "钱包余额不足");
			}
			me.put("wallet", me.l("wallet") - order.l("price"));
			paid(st, order);
			return Api.reply(1, "支付成功");
		} else if ("aliPay".equals(api) || "weixinPay".equals(api)) {
			String id = String.valueOf(++st.seq);
			st.orders.put(id, order.with("orderId", id, "payType", State.str(d, "payType"), "paid", 0L));
			return sealed(Api.reply(1, ""), new Rec().with("orderId", id, "weixin", weixin(id)));
		}
		return Api.reply(0, "未知的接口 " + api);
	}

	/** Applies a paid order: film service flags, score, VIP or a reward to a film's owner. */
	static void paid(State st, Rec order) {
		order.put("paid", 1L);
		String kind = order.s("kind");
		Rec service = Api.find(st.payServices, "serviceTypeId", order.s("serviceTypeId"));
		if ("film".equals(kind)) {
			Rec film = st.films.get(order.s("goodsid"));
			long status = film.l("purchStatus") > 0 ? film.l("purchStatus") : 1000000000L; // digit i set: service i bought
			film.put("purchStatus", status + (hasService(film, service) ? 0 : (long) Math.pow(10, 9 - service.l("digit"))));
			if (!film.containsKey("makeStart")) {
				st.startBuild(film); // the film is made again with the service
			}
			st.touch(film);
		} else if ("score".equals(kind) || "vip".equals(kind)) {
			Rec u = st.user(order.s("userId"));
			u.put("score".equals(kind) ? "userScore" : "userVIP", "score".equals(kind) ? u.l("userScore") + service.l("amount") : 1L);
			st.touch(u);
		} else if ("reward".equals(kind)) {
			Rec owner = st.user(st.films.get(order.s("filmId")).s("userId"));
			owner.put("wallet", owner.l("wallet") + order.l("price"));
			st.rewards.add(order.pick("rewardId", "filmId", "payUserId", "nickName", "rewardMoney", "rewardWord")
					.with("addTime", System.currentTimeMillis()));
		}
	}

	private static boolean hasService(Rec film, Rec service) {
		String status = film.s("purchStatus");
		int digit = (int) service.l("digit");
		return status.length() == 10 && status.charAt(digit) == '1';
	}

	private static Rec catalogue(State st, Rec me) {
		List<Rec> groups = new ArrayList<Rec>(), prices = new ArrayList<Rec>();
		for (Rec s : st.payServices) {
			if ("film".equals(s.s("kind"))) {
				Rec info = new Rec().with("serviceId", s.s("serviceTypeId"), "serviceName", s.s("name"), "serviceChooseStauts", "0",
						"serviceChangeEnable", "1");
				List<Rec> infos = new ArrayList<Rec>();
				infos.add(info);
				groups.add(new Rec().with("packageName", s.s("name"), "isPackage", "0", "serviceId", s.s("serviceTypeId"), "serviceInfo", infos));
				prices.add(new Rec().with("servicePriceName", s.s("name"), "servicePriceTotal", s.s("score")));
			}
		}
		List<Rec> types = new ArrayList<Rec>();
		types.add(new Rec().with("payType", "0", "payTypeName", "积分", "payTypeChangeEnable", "1", "isDefaultChoose", "1",
				"userPropertyCount", me.s("userScore"), "payNeedCount", "0", "balance", me.s("userScore")));
		types.add(new Rec().with("payType", "1", "payTypeName", "支付宝", "payTypeChangeEnable", "1", "isDefaultChoose", "0"));
		types.add(new Rec().with("payType", "2", "payTypeName", "微信", "payTypeChangeEnable", "1", "isDefaultChoose", "0"));
		List<Rec> explain = new ArrayList<Rec>();
		explain.add(new Rec().with("explainText", "购买后影片将重新制作", "contactText", ""));
		return new Rec().with("groupInfo", groups, "servicePriceInfo", prices, "payTypeInfo", types, "explainInfo", explain);
	}

	private static Rec weixin(String orderId) {
		String nonce = State.newId().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
		// The sign is the upper-case hex of Java's String.hashCode over order id, nonce and time,
		// unlike WeChat Pay, whose app payment sign is an MD5 or HMAC-SHA256 digest of the sorted
		// parameters with the merchant key, so a real WeChat SDK check of this sign fails.
		return new Rec().with("appid", "WECHAT_APP_ID_PLACEHOLDER", "partnerid", "1900000000", "prepayid", "wx" + orderId,
				"noncestr", nonce, "timestamp", time, "wxpackage", "Sign=WXPay",
				"sign", Integer.toHexString((orderId + nonce + time).hashCode()).toUpperCase());
	}

	/** The reply with its data part encrypted as the app expects. */
	private static Rec sealed(Rec reply, Rec data) throws Exception {
		byte[] secret = AES256Encryption.encrypt(State.GSON.toJson(data), AES256Encryption.initAES256Paykey());
		return reply.with("data", Base64.getEncoder().encodeToString(secret));
	}

	static long cents(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).longValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * One RSA pair of 1024 bits is made per process and handed, private key included, to every
	 * caller of getAlipayKey. Alipay never saw this key, so a payment signed with it would not
	 * verify there.
	 */
	private static synchronized KeyPair alipayKeys() throws NoSuchAlgorithmException {
		if (alipayKeys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayKeys = generator.generateKeyPair();
		}
		return alipayKeys;
	}
}
