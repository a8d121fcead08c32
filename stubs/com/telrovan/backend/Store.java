/*
 * Stands in for the app's own backend (webUrl / webBgUrl in UIControlUtil), which can't be had
 * here. The in-memory state: users, their person records, cards, sent cards, secret groups and
 * uploaded files. Callers hold the Store's lock.
 */
package com.telrovan.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonObject;

class Store {

	static class User {
		String phone;
		String guid;
		String password;
		final Set<String> tokens = new HashSet<String>();
		int personId;
		/** Card ids by type 1..4 (index 0 unused). */
		final int[] cardIds = new int[5];
		/** Base64 group/category blob from userclass/insert.do, null until uploaded. */
		String classes;
	}

	static class Card {
		int id;
		String guid;
		int type;
		String content = "";
	}

	static class Person {
		int id;
		String guid;
		boolean own;
		JsonObject json;
		JsonObject privacy;
		JsonObject consume;
		JsonObject social;
		/** Experience ids and Base64 contents, education, job, other. */
		final int[] expIds = new int[3];
		final String[] exps = { "", "", "" };
		long modified;
	}

	static class SentCard {
		String sourcePhone;
		String targetPhone;
		String content;
		long time;
	}

	static class Member {
		int cardType;
		String content;
		long time;
	}

	static class SecretGroup {
		String cipher;
		String creatorGuid;
		String endDatetime;
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
	}

	static class StoredFile {
		byte[] bytes;
		long mtime;
	}

	static class Location {
		String label;
		double longitude;
		double latitude;
	}

	final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	final Map<String, User> usersByGuid = new LinkedHashMap<String, User>();
	final Map<Integer, Card> cards = new TreeMap<Integer, Card>();
	final Map<Integer, Person> persons = new TreeMap<Integer, Person>();
	final List<SentCard> sentCards = new ArrayList<SentCard>();
	final Map<String, SecretGroup> groups = new LinkedHashMap<String, SecretGroup>();
	final Map<String, Map<String, StoredFile>> files = new LinkedHashMap<String, Map<String, StoredFile>>();
	final Map<String, byte[]> zips = new LinkedHashMap<String, byte[]>();
	final Map<String, Location> locations = new LinkedHashMap<String, Location>();
	final List<JsonObject> invitations = new ArrayList<JsonObject>();
	final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	private int lastId;
	/** The latest second handed out as server time, and the latest stamp given to a card. */
	private long lastIssued;
	private long lastStamp;

	int nextId() {
		return ++lastId;
	}

	/**
	 * The second a sent or joined card is stamped with. The app fetches the server time after
	 * reading cards and later asks only for cards stamped after it, so a card never shares the
	 * second of a server time already handed out.
	 */
	long stamp() {
		long stamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastIssued + 1000);
		lastStamp = Math.max(lastStamp, stamp);
		return stamp;
	}

	/** The server time in whole seconds, never before a card stamp. */
	long serverTime() {
		lastIssued = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp);
		return lastIssued;
	}

	/** A new user with an empty own person record, its children and four empty cards. */
	User addUser(String phone, String password) {
		User user = new User();
		user.phone = phone;
		user.password = password;
		user.guid = UUID.randomUUID().toString().replace("-", "");
		usersByPhone.put(phone, user);
		usersByGuid.put(user.guid, user);
		Person own = new Person();
		own.id = nextId();
		own.guid = user.guid;
		own.own = true;
		JsonObject json = new JsonObject();
		json.addProperty("user_phone", phone);
		json.addProperty("user_guid", user.guid);
		setPerson(own, json, new JsonObject(), new JsonObject(), new JsonObject());
		for (int i = 0; i < 3; i++) {
			own.expIds[i] = nextId();
		}
		persons.put(own.id, own);
		user.personId = own.id;
		for (int type = 1; type <= 4; type++) {
			Card card = new Card();
			card.id = nextId();
			card.guid = user.guid;
			card.type = type;
			cards.put(card.id, card);
			user.cardIds[type] = card.id;
		}
		return user;
	}

	/**
	 * Sets a person's JSON and its children's from the client's objects laid over the defaults
	 * (numbers where the app reads numbers); ids always the server's own.
	 */
	void setPerson(Person p, JsonObject json, JsonObject privacy, JsonObject consume, JsonObject social) {
		JsonObject base = new JsonObject();
		base.addProperty("per_full_name", "");
		base.addProperty("per_sex", 0);
		base.addProperty("per_range", 0);
		p.json = over(base, json);
		p.json.addProperty("per_addr_list_id", p.id);
		if (p.own) {
			p.json.addProperty("per_private", 1);
		} else if (!p.json.has("per_private")) {
			p.json.addProperty("per_private", 0);
		}
		int privacyId = p.privacy == null ? nextId() : p.privacy.get("per_privacy_id").getAsInt();
		p.privacy = over(new JsonObject(), privacy);
		p.privacy.addProperty("per_privacy_id", privacyId);
		p.privacy.addProperty("per_addr_list_id", p.id);
		int consumeId = p.consume == null ? nextId() : p.consume.get("per_consume_id").getAsInt();
		base = new JsonObject();
		for (String key : new String[] { "per_dress_size", "per_pants_size", "per_shoes_size",
				"per_cigarette_num", "per_wine_num" }) {
			base.addProperty(key, -1);
		}
		p.consume = over(base, consume);
		p.consume.addProperty("per_consume_id", consumeId);
		p.consume.addProperty("per_addr_list_id", p.id);
		int socialId = p.social == null ? nextId() : p.social.get("per_social_infor_id").getAsInt();
		base = new JsonObject();
		for (String key : new String[] { "per_marriage", "per_children", "per_zodiac",
				"per_constellation", "per_read_time", "per_tv_time" }) {
			base.addProperty(key, -1);
		}
		p.social = over(base, social);
		p.social.addProperty("per_social_infor_id", socialId);
		p.social.addProperty("per_addr_list_id", p.id);
		// whole seconds, as the "yyyy-MM-dd HH:mm:ss" times the app asks with: a change in the
		// second of the app's last sync time is not after it
		p.modified = System.currentTimeMillis() / 1000 * 1000;
	}

	private static JsonObject over(JsonObject base, JsonObject top) {
		for (Map.Entry<String, com.google.gson.JsonElement> e : top.entrySet()) {
			base.add(e.getKey(), e.getValue());
		}
		return base;
	}

	/** A new non-own person of that user, with new children and experience ids. */
	Person addPerson(String guid) {
		Person p = new Person();
		p.id = nextId();
		p.guid = guid;
		for (int i = 0; i < 3; i++) {
			p.expIds[i] = nextId();
		}
		persons.put(p.id, p);
		return p;
	}

	void saveFile(String guid, String name, byte[] bytes) {
		Map<String, StoredFile> folder = files.get(guid);
		if (folder == null) {
			folder = new LinkedHashMap<String, StoredFile>();
			files.put(guid, folder);
		}
		StoredFile f = new StoredFile();
		f.bytes = bytes;
		f.mtime = System.currentTimeMillis();
		folder.put(name, f);
	}

	/** Zips the user's files changed after that time, bare names at the root. */
	byte[] buildZip(String guid, long after) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		Map<String, StoredFile> folder = files.get(guid);
		if (folder != null) {
			for (Map.Entry<String, StoredFile> e : folder.entrySet()) {
				if (e.getValue().mtime > after) {
					zip.putNextEntry(new ZipEntry(e.getKey()));
					zip.write(e.getValue().bytes);
					zip.closeEntry();
				}
			}
		}
		zip.close();
		byte[] bytes = out.toByteArray();
		zips.put(guid, bytes);
		return bytes;
	}

	/**
	 * The guid an image folder name stands for: the app names folders by MD5 of the guid, or by
	 * the guid itself.
	 */
	String guidOfFolder(String folder) {
		for (String guid : usersByGuid.keySet()) {
			if (guid.equals(folder)) {
				return guid;
			}
			byte[] digest;
			try {
				digest = MessageDigest.getInstance("MD5").digest(guid.getBytes(StandardCharsets.UTF_8));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
			String bare = new BigInteger(1, digest).toString(16);
			String padded = String.format("%032x", new BigInteger(1, digest));
			if (folder.equalsIgnoreCase(bare) || folder.equalsIgnoreCase(padded)) {
				return guid;
			}
		}
		return null;
	}

	static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The time of a "yyyy-MM-dd HH:mm:ss" text (minutes alone also taken), -1 if unreadable. */
	static long parse(String text) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				return new SimpleDateFormat(pattern).parse(text.trim()).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return -1;
	}
}
