/*
 * Stand-in for the app's servers (see TomatoServer): the one in-memory state that the API, the pay
 * server, the object storage, the forum and the film renderer share, its seed data (read from
 * stubs/seed/seed.json) and the small placeholder media files that the storage serves.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class State {

	static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
	/** Owner id of everything the server itself provides (templates, music). */
	static final String SEED_USER = "00000000-0000-0000-0000-000000000000";
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping().create();
	/** Renderer timing: a film waits in the queue (VIP users skip it), then it is made. */
	static final long QUEUE_MS = 1000, MAKE_MS = 3000;

	/** A record: field name to value, sent to the app as one JSON object. */
	static final class Rec extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		String s(String key) {
			Object v = get(key);
			return v == null ? "" : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : v.toString();
		}

		long l(String key) {
			try {
				return (long) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		Rec with(Object... keyValues) {
			for (int i = 0; i < keyValues.length; i += 2) {
				put((String) keyValues[i], keyValues[i + 1]);
			}
			return this;
		}

		Rec with(Map<String, ?> fields) {
			putAll(fields);
			return this;
		}

		Rec pick(String... keys) {
			return State.pick(this, keys);
		}
	}

	static Rec pick(Map<String, ?> from, String... keys) {
		Rec r = new Rec();
		for (String k : keys) {
			r.put(k, from.get(k));
		}
		return r;
	}

	long seq; // the last server update id (and record id) handed out
	final Map<String, byte[]> objects = new HashMap<String, byte[]>();
	final Map<String, String> objectTypes = new HashMap<String, String>();
	final Map<String, Rec> users = new LinkedHashMap<String, Rec>();
	/** "type:account" to {userId, userAccountType, userAccount, userName, password (the MD5 the app sends)}. */
	final Map<String, Rec> accounts = new LinkedHashMap<String, Rec>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Rec> films = new LinkedHashMap<String, Rec>();
	final Map<String, Rec> tvs = new LinkedHashMap<String, Rec>(); // TVDeviceId to {TVDeviceId, matchCode}
	final Map<String, Rec> orders = new LinkedHashMap<String, Rec>();
	final Map<String, String> forumLogins = new HashMap<String, String>();
	final Map<String, Integer> forumUnread = new HashMap<String, Integer>();
	final List<Rec> templateTypes, templates, templateMusicClasses, musicClasses, music, onlineMusic, notes,
			banners, squareTypes, payServices;
	final List<Rec> musicBySearch = new ArrayList<Rec>(), shares = new ArrayList<Rec>(), rewards = new ArrayList<Rec>(),
			reports = new ArrayList<Rec>(), issues = new ArrayList<Rec>(), actionLogs = new ArrayList<Rec>(),
			tvMatches = new ArrayList<Rec>();
	final Rec version;
	Rec launchAd;

	State(File seedFile) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), UTF8)).getAsJsonObject();
		JsonObject elementJsons = seed.getAsJsonObject("elementJson");
		version = GSON.fromJson(seed.get("version"), Rec.class);
		templateTypes = list(seed, "templateTypes");
		templates = list(seed, "templates");
		templateMusicClasses = list(seed, "templateMusicClasses");
		musicClasses = list(seed, "musicClasses");
		music = list(seed, "music");
		onlineMusic = list(seed, "onlineMusic");
		notes = list(seed, "notes");
		banners = list(seed, "banners");
		squareTypes = list(seed, "squareTypes");
		payServices = list(seed, "payServices");
		for (Rec r : list(seed, "tvs")) {
			tvs.put(r.s("TVDeviceId"), r);
		}
		for (Rec t : templates) {
			JsonElement preset = elementJsons.get(t.s("filmTemplateElementJson"));
			t.put("filmTemplateElementJson", GSON.toJson(preset));
			String dir = SEED_USER + "/filmTemplate/" + t.s("filmTemplateId");
			put(dir + ".jpg", png(48, 32, 0xE07020), null);
			put(dir + ".mp4", mp4(t.s("filmTemplateId")), null);
			JsonObject opening = preset.getAsJsonObject().getAsJsonObject("openingInfo");
			if (opening != null) {
				for (JsonElement slot : opening.getAsJsonArray("leaderPhotoInfo")) {
					put(dir + "/" + t.s("filmTemplateId") + slot.getAsJsonObject().get("leaderMediaName").getAsString() + ".jpg",
							png(48, 32, 0xE0C020), null);
				}
			}
		}
		for (Rec t : templateTypes) {
			StringBuilder ids = new StringBuilder();
			for (Rec tpl : templates) {
				if (tpl.s("filmTemplateTypeId").equals(t.s("filmTemplateTypeId"))) {
					ids.append(ids.length() > 0 ? "," : "").append(tpl.s("filmTemplateId"));
				}
			}
			t.put("filmTemplateOrderBy", ids.toString());
		}
		List<Rec> allMusic = new ArrayList<Rec>(music);
		allMusic.addAll(onlineMusic);
		for (Rec m : allMusic) {
			String id = m.containsKey("musicId") ? m.s("musicId") : m.s("filmMusicId");
			put(SEED_USER + "/filmMusic/" + id + ".mp3", mp3((int) Math.max(1, m.l("filmMusicLength"))), null);
			put(SEED_USER + "/filmMusic/" + id + ".jpg", png(32, 32, 0x30A050), null);
		}
		for (Rec m : music) {
			m.put("filmMusicNamePinYin", pinyin(m.s("filmMusicName")));
		}
		for (Rec b : banners) {
			put(keyOf(b.s("bannerCoverUrl")), png(96, 40, 0x3070D0), null);
		}
		for (Rec f : list(seed, "squareFilms")) { // other users' finished films, shared to the square
			String dir = f.s("userId") + "/";
			user(f.s("userId")).put("nickName", f.s("nickName"));
			films.put(f.s("filmId"), f.pick("filmId", "userId", "filmName", "filmTemplateUse", "filmLength", "isDeleted")
					.with("buildStatus", 1L, "playCount", 0L));
			put(dir + "film/" + f.s("filmId") + ".mp4", mp4(f.s("filmId")), null);
			put(dir + "filmElement/" + f.s("filmId") + "_s.jpg", png(48, 32, 0x8040C0), null);
			share(f.s("filmId"), f.s("userId"), f.s("filmDesc"));
		}
	}

	/** Reads one seed list; every record gets its server update id in list order. */
	private List<Rec> list(JsonObject seed, String name) {
		List<Rec> out = new ArrayList<Rec>();
		if (seed.has(name)) {
			for (JsonElement e : seed.getAsJsonArray(name)) {
				Rec r = GSON.fromJson(e, Rec.class);
				for (Map.Entry<String, Object> f : r.entrySet()) { // nested id lists travel as JSON text
					if (f.getKey().endsWith("Json") && !(f.getValue() instanceof String)) {
						f.setValue(GSON.toJson(f.getValue()));
					}
				}
				if (!r.containsKey("isDeleted")) {
					r.put("isDeleted", 0L);
				}
				r.put("serverUpdateId", ++seq);
				out.add(r);
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ users and accounts

	/** The user with this id, made on first sight (the app makes its own anonymous ids). */
	Rec user(String userId) {
		if (userId == null || userId.length() == 0) {
			return null;
		}
		Rec u = users.get(userId);
		if (u == null) {
			u = new Rec().with("userId", userId, "nickName", "", "sex", "0", "token", "",
					"userScore", 0L, "userVIP", 0L, "wallet", 0L, "shareMVCount", 0L, "serverUpdateId", 0L);
			users.put(userId, u);
		}
		return u;
	}

	/** A film shared to the square by its owner. */
	void share(String filmId, String userId, String filmDesc) {
		shares.add(new Rec().with("orderId", ++seq, "filmId", filmId, "userId", userId, "filmDesc", filmDesc,
				"addTime", System.currentTimeMillis()));
	}

	void touch(Rec r) {
		r.put("serverUpdateId", ++seq);
	}

	List<Rec> accountsOf(String userId) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec a : accounts.values()) {
			if (a.s("userId").equals(userId)) {
				out.add(a.pick("userAccountType", "userAccount", "userName"));
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ storage

	static String keyOf(String url) { // http://host/v1/<bucket>/<key>
		String path = url.replaceFirst("^https?://[^/]+", "");
		return path.replaceAll("/+", "/").replaceFirst("^/v1/[^/]*/", "");
	}

	void put(String key, byte[] data, String type) {
		key = key.replaceAll("/+", "/").replaceFirst("^/", "");
		objects.put(key, data);
		objectTypes.put(key, type != null ? type : key.endsWith(".png") || key.endsWith(".jpg") ? "image/png"
				: key.endsWith(".mp3") ? "audio/mpeg" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
	}

	boolean has(String key) {
		return objects.containsKey(key.replaceAll("/+", "/").replaceFirst("^/", ""));
	}

	// ------------------------------------------------------------------ the film renderer

	/** Non-text elements of a film element JSON: {eid, suffix} for every file the film uses. */
	static List<String[]> mediaOf(String filmElementJson) {
		List<String[]> out = new ArrayList<String[]>();
		try {
			JsonObject j = JsonParser.parseString(filmElementJson).getAsJsonObject();
			List<JsonElement> all = new ArrayList<JsonElement>();
			for (String k : new String[] {"leaderElements", "elements"}) {
				if (j.has(k) && j.get(k).isJsonArray()) {
					for (JsonElement e : j.getAsJsonArray(k)) {
						all.add(e);
					}
				}
			}
			JsonObject end = j.has("endElements") && j.get("endElements").isJsonObject() ? j.getAsJsonObject("endElements") : null;
			for (String k : new String[] {"filmCoverInfo", "userLogoInfo"}) {
				if (end != null && end.has(k) && end.getAsJsonArray(k).size() > 0) {
					all.add(end.getAsJsonArray(k).get(0));
				}
			}
			for (JsonElement e : all) {
				JsonObject o = e.getAsJsonObject();
				if (!"text".equals(str(o, "type")) && str(o, "eid").length() > 0) {
					out.add(new String[] {str(o, "eid"), str(o, "suffix"), str(o, "elength"), str(o, "type")});
				}
			}
		} catch (RuntimeException e) {
			// no usable element JSON: no files
		}
		return out;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
	}

	void startBuild(Rec film) {
		film.with("buildStatus", 0L, "buildProgress", "0", "makeStart", System.currentTimeMillis());
	}

	private long doneAt(Rec film) {
		Rec u = users.get(film.s("userId"));
		return film.l("makeStart") + (u != null && u.l("userVIP") == 1 ? 0 : QUEUE_MS) + MAKE_MS;
	}

	/** Finishes the films whose making time has passed: their video and cover go to the storage. */
	void advanceBuilds() {
		long now = System.currentTimeMillis();
		for (Rec f : films.values()) {
			if (!f.containsKey("makeStart") || now < doneAt(f)) {
				continue;
			}
			String dir = f.s("userId") + "/", fid = f.s("filmId");
			List<String[]> media = mediaOf(f.s("filmElementJson"));
			double length = 0;
			byte[] cover = null;
			for (String[] m : media) {
				try {
					length += Double.parseDouble(m[2]);
				} catch (NumberFormatException e) {
					length += 3;
				}
				if (cover == null && !"video".equals(m[3])) {
					cover = objects.get(dir + "filmElement/" + m[0] + "." + m[1]);
				}
			}
			put(dir + "film/" + fid + ".mp4", mp4(fid), null);
			byte[] jpg = cover != null ? cover : png(48, 32, 0x8040C0);
			put(dir + "filmElement/" + fid + ".jpg", jpg, null);
			put(dir + "filmElement/" + fid + "_s.jpg", jpg, null);
			f.remove("makeStart");
			f.with("buildStatus", 1L, "buildProgress", "100", "filmLength", String.valueOf(Math.max(1, Math.round(length))));
			touch(f);
		}
	}

	/** Build progress as the draft list polls it. */
	Rec buildState(String filmId) {
		advanceBuilds();
		Rec f = films.get(filmId);
		Rec u = f == null ? null : users.get(f.s("userId"));
		Rec r = new Rec().with("filmId", filmId, "isNeedQuicken", 0L, "userVIP", u == null ? 0L : u.l("userVIP"),
				"gap", 0L, "nextRequestTime", 2L, "progress", 0L, "videoMakeTime", 0L);
		if (f == null || f.l("buildStatus") < 0 || (f.l("buildStatus") == 0 && !f.containsKey("makeStart"))) {
			return r.with("result", 1L, "step", 0L, "message", "等待上传");
		}
		if (f.l("buildStatus") > 0) {
			return r.with("result", 3L, "step", 2L, "progress", 100L, "message", "制作完成");
		}
		long now = System.currentTimeMillis(), start = f.l("makeStart"), done = doneAt(f);
		r.put("videoMakeTime", (done - now + 999) / 1000);
		if (now < done - MAKE_MS) {
			long ahead = 0;
			for (Rec o : films.values()) {
				if (o != f && o.containsKey("makeStart") && o.l("makeStart") < start && now < doneAt(o)) {
					ahead++;
				}
			}
			return r.with("result", 1L, "step", 1L, "gap", ahead, "message", "排队中，前面还有" + ahead + "部影片");
		}
		long progress = (now - (done - MAKE_MS)) * 100 / MAKE_MS;
		f.put("buildProgress", String.valueOf(progress));
		return r.with("result", 1L, "step", 2L, "progress", progress, "message", "制作中 " + progress + "%");
	}

	// ------------------------------------------------------------------ small tools

	static List<Rec> since(Collection<Rec> list, long serverUpdateId) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : list) {
			if (r.l("serverUpdateId") > serverUpdateId) {
				out.add(r);
			}
		}
		Collections.sort(out, new Comparator<Rec>() {
			public int compare(Rec a, Rec b) {
				return Long.compare(a.l("serverUpdateId"), b.l("serverUpdateId"));
			}
		});
		return out;
	}

	static String time(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static String newId() {
		return UUID.randomUUID().toString();
	}

	/** Pinyin of Chinese words, through the ICU transliterator that the Android platform carries. */
	static String pinyin(String words) {
		return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(words);
	}

	// ------------------------------------------------------------------ placeholder media

	/** A plain PNG of one colour. */
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try {
			DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9));
			d.write(raw.toByteArray());
			d.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(UTF8);
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	/** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), about the given number of seconds. */
	static byte[] mp3(int seconds) {
		byte[] out = new byte[417 * 38 * seconds];
		for (int i = 0; i < out.length; i += 417) {
			out[i] = (byte) 0xFF;
			out[i + 1] = (byte) 0xFB;
			out[i + 2] = (byte) 0x90;
			out[i + 3] = (byte) 0x64;
		}
		return out;
	}

	/** An MP4 container head (ftyp box) and a media data box naming the film. */
	static byte[] mp4(String name) {
		byte[] tag = name.getBytes(UTF8);
		return ByteBuffer.allocate(32 + tag.length).putInt(24).put("ftypisom".getBytes(UTF8)).putInt(0x200)
				.put("isommp41".getBytes(UTF8)).putInt(8 + tag.length).put("mdat".getBytes(UTF8)).put(tag).array();
	}
}
