/*
 * Stands in for the app's own backend (webUrl / webBgUrl in UIControlUtil), which can't be had
 * here. The ".do" endpoints: each takes the merged request parameters and answers the JSON the
 * app's callers read. Failures answer result -1 with a message.
 */
package com.telrovan.backend;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrovan.backend.Store.Card;
import com.telrovan.backend.Store.Location;
import com.telrovan.backend.Store.Member;
import com.telrovan.backend.Store.Person;
import com.telrovan.backend.Store.SecretGroup;
import com.telrovan.backend.Store.SentCard;
import com.telrovan.backend.Store.User;

/**
 * Answers each endpoint from one Store, holding its lock for the whole call, so calls through
 * handle and userImage never overlap. Register, login, password reset, server time, the member
 * check and ads need no session, and the QR lookup takes any user's token; every other endpoint
 * first needs userguid to name a user whose token set holds token, then goes to its own handler,
 * and one not known there yields null. Login adds a fresh random 128-bit hex token on each call.
 * userImage maps the folder part of a path to a guid through Store.guidOfFolder and returns the
 * stored file or zip bytes, or null.
 */
class Api {

	/** Multipart part names of per/insert and per/update and the JSON fields naming their files. */
	private static final String[][] IMAGE_FIELDS = { { "perportrait", "per_portrait" },
			{ "perportraitlife", "per_portrait_life" }, { "perportraitsocial", "per_portrait_social" },
			{ "perunitlog", "per_unit_log" } };
	private static final String[] EXP_PARAMS = { "perexpeducationjson", "perexpjobjson", "perexpotherjson" };

	/**
	 * What userclass/query.do answers a user who never uploaded: the app's own defaults (the default
	 * group and cata data of SharePreferenceUtil, copied as they are) as {"list":{"group":…,"cata":…}}.
	 */
	private static final String DEFAULT_CLASSES = defaultClasses(
			"eyJncm91cCI6IFtbIuS6suaImiIsWyLlrrblsZ4iLCAi5Lqy5bGeIiwgIuaXj+S6siIsICLooajkurIiLCAi5ae75LqyIiwgIuS6suWutiIsICLlrpfkurIiLCAi6L+c5LqyIl1dLCBbIuiAgeS5oSIsWyLpgrvlsYUiLCAi5ZCM5p2RIiwgIuWQjOS5oSIsICLlkIzljr8iLCAi5ZCM5biCIiwgIuWQjOecgSJdXSxbIuWQjOWtpiIsWyLlsI/lraYiLCAi5Yid5LitIiwgIumrmOS4rSIsICLlpKflraYiLCAi6ICB5biIIiwgIuagoeWPiyJdXSwgWyLlkIzkuosiLFsi56eR5a6kIl1dLFsi5a6i5oi3IixbIum7hOmHkSIsICLmma7pgJoiLCAi5r2c5ZyoIl1dLCBbIuS+m+W6lOWVhiIsWyLmnI3liqEiLCAi6K6+5aSHIiwgIuS4u+adkCIsICLpm7bmmJ8iLCAi54mp5rWBIiwgIuWAmemAiSJdXSwgWyLooYzkuJoiLFsi6aKG5a+8IiwgIuiAgeadvyIsICLkurrmiY0iXV0sIFsi5pS/5bqcIixbIuecgemDqCIsICLlnLDluIIiLCAi5Yy65Y6/IiwgIuS5oemVhyJdXSxbIuaci+WPiyIsWyLnn6Xlt7EiLCAi5ZCM5YWaIiwgIuaVmeWPiyIsICLlkIzooYwiLCAi5ZCM6LajIiwgIueQg+WPiyIsICLniYzlj4siLCAi572R5Y+LIl1dLFsi5pyN5YqhIixbIuWutuaUvyIsICLmlZnogrIiLCAi5YGl5bq3IiwgIueUn+a0uyIsICLotK3niakiLCAi5aix5LmQIl1dLFsi54ix5Lq6IixbIuWQjOS6iyIsICLlkIzlraYiLCAi5pyL5Y+LIl1dLFsi5a2p5a2QIixbIuiAgeW4iCIsICLlkIzlraYiXV0sIFsi5YW25a6DIixbIuacquWIhuexuyJdXV19",
			"ewogICAgImNhdGEiOiBbCiAgICAgICAgIuS6suaImiIsCiAgICAgICAgIuWQjOS5oSIsCiAgICAgICAgIuWQjOWtpiIsCiAgICAgICAgIuWQjOS6iyIsCiAgICAgICAgIuaci+WPiyIKICAgIF0KfQ==");

	private static String defaultClasses(String groupData, String cataData) {
		JsonObject list = new JsonObject();
		list.add("group", JsonParser.parseString(new String(Base64.getDecoder().decode(groupData), StandardCharsets.UTF_8))
				.getAsJsonObject().get("group"));
		list.add("cata", JsonParser.parseString(new String(Base64.getDecoder().decode(cataData), StandardCharsets.UTF_8))
				.getAsJsonObject().get("cata"));
		JsonObject all = new JsonObject();
		all.add("list", list);
		return Base64.getEncoder().encodeToString(all.toString().getBytes(StandardCharsets.UTF_8));
	}

	private final Store store = new Store();
	private final SecureRandom random = new SecureRandom();

	/** Answers the endpoint named by the path after the context folder, e.g. "user/login.do". */
	JsonObject handle(String endpoint, Request r) throws IOException {
		synchronized (store) {
			switch (endpoint) {
			case "user/register.do":
				return register(r);
			case "user/login.do":
				return login(r);
			case "user/resetpassword.do":
				return resetPassword(r);
			case "var/getservertime.do":
				JsonObject time = ok();
				time.addProperty("datetime", Store.format(store.serverTime()));
				return time;
			case "cached/getmembers.do":
				return getMembers(r);
			case "ad/retrieve.do":
				JsonObject ad = ok();
				ad.add("message", new JsonArray());
				return ad;
			case "user/retrieveqrcode.do":
				return retrieveQrcode(r);
			default:
				break;
			}
			User user = store.usersByGuid.get(r.get("userguid"));
			if (user == null || !user.tokens.contains(r.get("token"))) {
				return fail("登录已失效,请重新登录");
			}
			switch (endpoint) {
			case "user/retrieveall.do":
				return retrieveAll(user);
			case "user/updatepassword.do":
				if (!user.password.equals(r.get("userpassword"))) {
					return fail("原密码错误");
				}
				if (r.get("newuserpassword").isEmpty()) {
					return fail("新密码不能为空");
				}
				user.password = r.get("newuserpassword");
				return ok();
			case "user/invitation.do":
				JsonObject invitation = new JsonObject();
				for (String key : new String[] { "userphone", "username", "invitationphone",
						"invitationname", "invitationcode" }) {
					invitation.addProperty(key, r.get(key));
				}
				store.invitations.add(invitation);
				return ok();
			case "user/qrcode.do":
				int cardClass = toInt(r.get("cardclass"), 0);
				if (cardClass < 1 || cardClass > 4) {
					return fail("名片类型有误");
				}
				return setCard(user, user.cardIds[cardClass], r.get("content"));
			case "per/checkper.do":
				return checkPer(user, r);
			case "per/insert.do":
				return insertPer(user, r);
			case "per/update.do":
				return updatePer(user, r);
			case "per/query.do":
				return queryPer(user, r);
			case "per/uploadperaddlist.do":
				return uploadPerList(user, r);
			case "usercard/update.do":
				return setCard(user, toInt(r.get("usercardid"), 0), r.get("usercontent"));
			case "usercard/query.do":
				return queryCard(user, r);
			case "sendcard/insert.do":
				return sendCard(user, r);
			case "sendcard/query.do":
				return querySentCards(r);
			case "sendsecretcard/createsecret.do":
				return createSecret(user, r);
			case "sendsecretcard/joinsecret.do":
				return joinSecret(user, r);
			case "sendsecretcard/retrievesecretgroup.do":
				return retrieveSecretGroup(r);
			case "sendsecretcard/flushsecret.do":
				return flushSecret(r);
			case "userclass/insert.do":
				if (r.get("json").isEmpty()) {
					return fail("分组数据为空");
				}
				user.classes = r.get("json");
				return ok();
			case "userclass/query.do":
				JsonObject classes = ok();
				classes.addProperty("message", user.classes == null ? DEFAULT_CLASSES : user.classes);
				return classes;
			case "var/zipperimgstodate.do":
				store.buildZip(user.guid, toLong(r.get("lastmodified"), 0));
				return ok();
			case "distance/query.do":
				return distance(user, r);
			case "feedback/create.do":
				JsonObject feedback = new JsonObject();
				feedback.addProperty("userguid", user.guid);
				for (String key : new String[] { "imagename", "appnumber", "feedbackcontent", "imagebase64" }) {
					feedback.addProperty(key, r.get(key));
				}
				store.feedbacks.add(feedback);
				return ok();
			default:
				return null;
			}
		}
	}

	/** The bytes of an image or zip under source/images/userimg/, null if there is none. */
	byte[] userImage(String rest) {
		synchronized (store) {
			int slash = rest.indexOf('/');
			if (slash < 0 && rest.endsWith(".zip")) {
				String guid = store.guidOfFolder(rest.substring(0, rest.length() - 4));
				return guid == null ? null : store.zips.get(guid);
			}
			if (slash < 0) {
				return null;
			}
			String guid = store.guidOfFolder(rest.substring(0, slash));
			Map<String, Store.StoredFile> folder = guid == null ? null : store.files.get(guid);
			Store.StoredFile file = folder == null ? null : folder.get(rest.substring(slash + 1));
			return file == null ? null : file.bytes;
		}
	}

	// user

	private JsonObject register(Request r) {
		String phone = r.get("userphone").trim();
		if (phone.isEmpty() || r.get("userpassword").isEmpty()) {
			return fail("手机号和密码不能为空");
		}
		if (r.get("checksmscode").isEmpty()) {
			return fail("验证码错误");
		}
		if (store.usersByPhone.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		User user = store.addUser(phone, r.get("userpassword"));
		JsonObject reply = ok();
		reply.addProperty("userguid", user.guid);
		return reply;
	}

	private JsonObject login(Request r) {
		User user = store.usersByPhone.get(r.get("userphone").trim());
		if (user == null || !user.password.equals(r.get("userpassword"))) {
			return fail("用户名或密码错误");
		}
		String token = String.format("%032x", new BigInteger(128, random));
		user.tokens.add(token);
		Person own = store.persons.get(user.personId);
		JsonObject reply = ok();
		reply.addProperty("message", "");
		reply.addProperty("userguid", user.guid);
		reply.addProperty("token", token);
		reply.addProperty("peraddrid", own.id);
		reply.addProperty("perprivacyid", own.privacy.get("per_privacy_id").getAsInt());
		reply.addProperty("perconsumeid", own.consume.get("per_consume_id").getAsInt());
		reply.addProperty("persocialinforid", own.social.get("per_social_infor_id").getAsInt());
		reply.addProperty("perexpeducationid", own.expIds[0]);
		reply.addProperty("perexpjobid", own.expIds[1]);
		reply.addProperty("perexpotherid", own.expIds[2]);
		JsonArray list = new JsonArray();
		for (int type = 1; type <= 4; type++) {
			list.add(cardJson(store.cards.get(user.cardIds[type])));
		}
		reply.add("cardlist", list);
		return reply;
	}

	private JsonObject resetPassword(Request r) {
		if (r.get("checksmscode").isEmpty()) {
			return fail("验证码错误");
		}
		User user = store.usersByPhone.get(r.get("userphone").trim());
		if (user == null) {
			return fail("该手机号未注册");
		}
		if (r.get("newuserpassword").isEmpty()) {
			return fail("新密码不能为空");
		}
		user.password = r.get("newuserpassword");
		return ok();
	}

	private JsonObject retrieveAll(User user) {
		Person own = store.persons.get(user.personId);
		JsonObject reply = ok();
		reply.add("peraddrlistModel", own.json);
		reply.add("perconsumeModel", own.consume);
		reply.add("perprivacyModel", own.privacy);
		reply.add("persocialinforModel", own.social);
		JsonArray exps = new JsonArray();
		for (int i = 0; i < 3; i++) {
			JsonObject exp = new JsonObject();
			exp.addProperty("per_exp_id", own.expIds[i]);
			exp.addProperty("per_exp_type", i + 1);
			exp.addProperty("per_content_json", own.exps[i]);
			exps.add(exp);
		}
		reply.add("perexplist", exps);
		return reply;
	}

	private JsonObject getMembers(Request r) {
		StringBuilder nonMembers = new StringBuilder();
		for (String phone : r.get("userphones").split(",")) {
			phone = phone.trim();
			if (!phone.isEmpty() && !store.usersByPhone.containsKey(phone)) {
				nonMembers.append(nonMembers.length() == 0 ? "" : ",").append(phone);
			}
		}
		JsonObject reply = ok();
		reply.addProperty("nonmemebers", nonMembers.toString());
		return reply;
	}

	// cards and QR codes

	private JsonObject setCard(User user, int cardId, String content) {
		Card card = store.cards.get(cardId);
		if (card == null || !card.guid.equals(user.guid)) {
			return fail("名片不存在");
		}
		card.content = content;
		return ok();
	}

	private JsonObject queryCard(User user, Request r) {
		int type = toInt(r.get("usercardtype"), 0);
		if (type < 1 || type > 4) {
			return fail("名片类型有误");
		}
		JsonObject reply = ok();
		reply.add("card", cardJson(store.cards.get(user.cardIds[type])));
		return reply;
	}

	private JsonObject retrieveQrcode(Request r) {
		boolean known = false;
		for (User u : store.usersByGuid.values()) {
			known |= u.tokens.contains(r.get("token"));
		}
		if (!known) {
			return fail("登录已失效,请重新登录");
		}
		User owner = store.usersByGuid.get(r.get("userguid"));
		int type = toInt(r.get("cardclass"), 0);
		if (owner == null || type < 1 || type > 4) {
			return fail("二维码有误");
		}
		Card card = store.cards.get(owner.cardIds[type]);
		JsonObject reply = ok();
		if (card.content.isEmpty()) {
			reply.addProperty("message", "");
		} else {
			JsonObject message = new JsonObject();
			message.addProperty("content", card.content);
			reply.add("message", message);
		}
		return reply;
	}

	private static JsonObject cardJson(Card card) {
		JsonObject json = new JsonObject();
		json.addProperty("user_card_id", card.id);
		json.addProperty("user_card_type", card.type);
		json.addProperty("user_content", card.content);
		return json;
	}

	// person records

	private JsonObject checkPer(User user, Request r) {
		Set<String> phones = phones(r.get("perphone0"), r.get("perphone1"), r.get("perphone2"));
		JsonObject reply = ok();
		for (Person p : store.persons.values()) {
			if (!p.guid.equals(user.guid) || p.own
					|| !r.get("perfullname").equals(text(p.json, "per_full_name"))) {
				continue;
			}
			Set<String> known = phones(text(p.json, "per_phone0"), text(p.json, "per_phone1"),
					text(p.json, "per_phone2"));
			boolean same = phones.isEmpty() && known.isEmpty();
			for (String phone : phones) {
				same |= known.contains(phone);
			}
			if (same) {
				reply.addProperty("count", 1);
				reply.addProperty("peraddrlistid", p.id);
				reply.addProperty("perprivacyid", p.privacy.get("per_privacy_id").getAsInt());
				reply.addProperty("consumeid", p.consume.get("per_consume_id").getAsInt());
				reply.addProperty("persocialinforid", p.social.get("per_social_infor_id").getAsInt());
				JsonArray exps = new JsonArray();
				for (int id : p.expIds) {
					JsonArray one = new JsonArray();
					one.add(id);
					exps.add(one);
				}
				reply.add("perotherexpid", exps);
				return reply;
			}
		}
		reply.addProperty("count", 0);
		return reply;
	}

	private JsonObject insertPer(User user, Request r) {
		JsonObject[] objects = objects(r.get("perobjectjson"), r.get("perprivacyobjectjson"),
				r.get("perconsumeobjectjson"), r.get("persocialinforobjectjson"));
		if (objects == null) {
			return fail("名片数据有误");
		}
		Person p = store.addPerson(user.guid);
		fillPer(p, objects, r.get(EXP_PARAMS[0]), r.get(EXP_PARAMS[1]), r.get(EXP_PARAMS[2]));
		saveImages(user, p, r);
		JsonObject reply = ok();
		reply.addProperty("peraddrid", p.id);
		reply.addProperty("perexpeducationid", p.expIds[0]);
		reply.addProperty("perexpjobid", p.expIds[1]);
		reply.addProperty("perexpotherid", p.expIds[2]);
		reply.addProperty("perprivacyid", p.privacy.get("per_privacy_id").getAsInt());
		reply.addProperty("persocialinforid", p.social.get("per_social_infor_id").getAsInt());
		reply.addProperty("perconsumeid", p.consume.get("per_consume_id").getAsInt());
		return reply;
	}

	private JsonObject updatePer(User user, Request r) {
		Person p = store.persons.get(toInt(r.get("perobjectid"), 0));
		if (p == null || !p.guid.equals(user.guid)) {
			return fail("名片不存在");
		}
		JsonObject[] objects = objects(r.get("perobjectjson"), r.get("perprivacyobjectjson"),
				r.get("perconsumeobjectjson"), r.get("persocialinforobjectjson"));
		if (objects == null) {
			return fail("名片数据有误");
		}
		fillPer(p, objects, r.opt(EXP_PARAMS[0]), r.opt(EXP_PARAMS[1]), r.opt(EXP_PARAMS[2]));
		saveImages(user, p, r);
		return ok();
	}

	private void fillPer(Person p, JsonObject[] objects, String... exps) {
		store.setPerson(p, objects[0], objects[1], objects[2], objects[3]);
		for (int i = 0; i < 3; i++) {
			if (exps[i] != null) {
				p.exps[i] = exps[i];
			}
		}
	}

	/** Keeps the uploaded files, also under the bare name the person's JSON gives them. */
	private void saveImages(User user, Person p, Request r) {
		for (Request.Upload upload : r.uploads) {
			store.saveFile(user.guid, upload.fileName, upload.bytes);
			for (String[] field : IMAGE_FIELDS) {
				String name = text(p.json, field[1]);
				if (field[0].equals(upload.field) && !name.isEmpty() && !name.contains("/")
						&& !name.equals(upload.fileName)) {
					store.saveFile(user.guid, name, upload.bytes);
				}
			}
		}
	}

	private JsonObject uploadPerList(User user, Request r) {
		JsonObject perjson = object(r.get("perjson"));
		if (perjson == null || !perjson.has("pers") || !perjson.get("pers").isJsonArray()) {
			return fail("名片数据有误");
		}
		if ("1".equals(r.get("page"))) {
			List<Integer> gone = new ArrayList<Integer>();
			for (Person p : store.persons.values()) {
				if (p.guid.equals(user.guid) && !p.own) {
					gone.add(p.id);
				}
			}
			for (Integer id : gone) {
				store.persons.remove(id);
			}
		}
		for (JsonElement item : perjson.getAsJsonArray("pers")) {
			JsonObject entry = object(item);
			JsonObject[] objects = entry == null ? null : objects(entry.get("perobjectjson"),
					entry.get("perprivacyobjectjson"), entry.get("perconsumeobjectjson"),
					entry.get("persocialinforobjectjson"));
			if (objects == null) {
				return fail("名片数据有误");
			}
			boolean own = "1".equals(text(objects[0], "per_private"));
			Person p = own ? store.persons.get(user.personId) : store.addPerson(user.guid);
			fillPer(p, objects, text(entry, EXP_PARAMS[0]), text(entry, EXP_PARAMS[1]), text(entry, EXP_PARAMS[2]));
		}
		for (Request.Upload upload : r.uploads) {
			store.saveFile(user.guid, upload.fileName, upload.bytes);
		}
		return ok();
	}

	private JsonObject queryPer(User user, Request r) {
		long after = Store.parse(r.get("percreatedatetime"));
		List<Person> found = new ArrayList<Person>();
		for (Person p : store.persons.values()) {
			if (p.guid.equals(user.guid) && p.modified > after) {
				found.add(p);
			}
		}
		if ("0".equals(r.get("orderasc"))) {
			Collections.reverse(found);
		}
		int size = Math.max(1, toInt(r.get("pagesize"), 3000));
		int from = Math.max(0, toInt(r.get("page"), 1) - 1) * size;
		found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
		JsonArray pers = new JsonArray();
		JsonArray consume = new JsonArray();
		JsonArray privacy = new JsonArray();
		JsonArray social = new JsonArray();
		JsonArray exps = new JsonArray();
		for (Person p : found) {
			pers.add(p.json);
			consume.add(p.consume);
			privacy.add(p.privacy);
			social.add(p.social);
			for (int i = 0; i < 3; i++) {
				JsonObject exp = new JsonObject();
				exp.addProperty("per_exp_id", p.expIds[i]);
				exp.addProperty("per_addr_list_id", p.id);
				exp.addProperty("per_exp_type", i + 1);
				exp.addProperty("per_content_json", p.exps[i]);
				exps.add(exp);
			}
		}
		JsonObject reply = ok();
		reply.add("peraddlist", pers);
		reply.add("perconsumelist", consume);
		reply.add("perprivacylist", privacy);
		reply.add("persocialinforlist", social);
		reply.add("perexplist", exps);
		return reply;
	}

	// sent cards

	private JsonObject sendCard(User user, Request r) {
		if (r.get("cardcontentjson").isEmpty()) {
			return fail("名片内容为空");
		}
		Set<String> targets = phones(r.get("targetuserphone").split(","));
		if (targets.isEmpty()) {
			return fail("接收号码为空");
		}
		for (String target : targets) {
			SentCard card = new SentCard();
			card.sourcePhone = r.get("sourceuserphone");
			card.targetPhone = target;
			card.content = r.get("cardcontentjson");
			card.time = store.stamp();
			store.sentCards.add(card);
		}
		for (Request.Upload upload : r.uploads) {
			store.saveFile(user.guid, upload.fileName, upload.bytes);
		}
		return ok();
	}

	private JsonObject querySentCards(Request r) {
		long after = Store.parse(r.get("senddatetime"));
		int size = Math.max(1, toInt(r.get("pagesize"), 1000));
		int skip = Math.max(0, toInt(r.get("page"), 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (SentCard card : store.sentCards) {
			if (card.targetPhone.equals(r.get("targetuserphone").trim()) && card.time > after
					&& skip-- <= 0 && list.size() < size) {
				JsonObject item = new JsonObject();
				item.addProperty("source_user_phone", card.sourcePhone);
				item.addProperty("send_datetime", Store.format(card.time));
				item.addProperty("card_content_json", card.content);
				list.add(item);
			}
		}
		JsonObject reply = ok();
		reply.add("list", list);
		return reply;
	}

	// secret groups

	private JsonObject createSecret(User user, Request r) {
		long end = Store.parse(r.get("enddatetime"));
		if (end <= System.currentTimeMillis()) {
			return fail("有效期有误");
		}
		String secret;
		SecretGroup live;
		do {
			secret = String.format("%04d", random.nextInt(10000));
			live = store.groups.get(r.get("secretsignal") + secret);
		} while (live != null && Store.parse(live.endDatetime) > System.currentTimeMillis());
		SecretGroup group = new SecretGroup();
		group.cipher = r.get("secretsignal") + secret;
		group.creatorGuid = user.guid;
		group.endDatetime = r.get("enddatetime");
		store.groups.put(group.cipher, group);
		JsonObject reply = ok();
		reply.addProperty("secret", secret);
		return reply;
	}

	private JsonObject joinSecret(User user, Request r) {
		SecretGroup group = store.groups.get(r.get("secretsignal"));
		if (group == null || Store.parse(group.endDatetime) <= System.currentTimeMillis()) {
			return fail("暗号或口令有误");
		}
		if (r.get("cardcontentjson").isEmpty()) {
			return fail("名片内容为空");
		}
		Member member = new Member();
		member.cardType = toInt(r.get("usercardtype"), 0);
		member.content = r.get("cardcontentjson");
		member.time = store.stamp();
		group.members.remove(user.guid);
		group.members.put(user.guid, member);
		return ok();
	}

	private JsonObject retrieveSecretGroup(Request r) {
		SecretGroup group = store.groups.get(r.get("secretsignal"));
		if (group == null) {
			return fail("暗号不存在");
		}
		JsonObject message = new JsonObject();
		message.addProperty("secret_signal", group.cipher);
		message.addProperty("end_datetime", group.endDatetime);
		JsonObject reply = ok();
		reply.add("message", message);
		return reply;
	}

	private JsonObject flushSecret(Request r) {
		SecretGroup group = store.groups.get(r.get("secretsignal"));
		if (group == null) {
			return fail("暗号不存在");
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Member> e : group.members.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("user_guid", e.getKey());
			item.addProperty("card_type", e.getValue().cardType);
			item.addProperty("send_datetime", Store.format(e.getValue().time));
			item.addProperty("card_content_json", e.getValue().content);
			list.add(item);
		}
		JsonObject reply = ok();
		reply.add("list", list);
		return reply;
	}

	// nearby

	private JsonObject distance(User user, Request r) {
		Location here = new Location();
		try {
			here.longitude = Double.parseDouble(r.get("longitude"));
			here.latitude = Double.parseDouble(r.get("latitude"));
		} catch (NumberFormatException e) {
			return fail("位置有误");
		}
		here.label = r.get("labelid");
		store.locations.put(user.guid, here);
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (Map.Entry<String, Location> e : store.locations.entrySet()) {
			Location there = e.getValue();
			if (e.getKey().equals(user.guid) || !there.label.equals(here.label)) {
				continue;
			}
			double dLat = Math.toRadians(there.latitude - here.latitude);
			double dLon = Math.toRadians(there.longitude - here.longitude);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(here.latitude))
					* Math.cos(Math.toRadians(there.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
			JsonObject item = new JsonObject();
			item.addProperty("user_guid", e.getKey());
			item.addProperty("user_phone", store.usersByGuid.get(e.getKey()).phone);
			item.addProperty("distance", 2 * 6371.0 * Math.asin(Math.sqrt(a)));
			near.add(item);
		}
		Collections.sort(near, (x, y) -> Double.compare(x.get("distance").getAsDouble(),
				y.get("distance").getAsDouble()));
		JsonArray list = new JsonArray();
		int size = Math.max(1, toInt(r.get("pagesize"), 100));
		for (JsonObject item : near.subList(0, Math.min(size, near.size()))) {
			list.add(item);
		}
		JsonObject reply = ok();
		reply.add("list", list);
		return reply;
	}

	// helpers

	static JsonObject ok() {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", 0);
		return reply;
	}

	static JsonObject fail(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", -1);
		reply.addProperty("message", message);
		return reply;
	}

	/** The four person objects, each JSON text or a nested object; null if one is no object. */
	private static JsonObject[] objects(Object... values) {
		JsonObject[] objects = new JsonObject[values.length];
		for (int i = 0; i < values.length; i++) {
			objects[i] = values[i] == null || "".equals(values[i]) ? new JsonObject() : object(values[i]);
			if (objects[i] == null) {
				return null;
			}
		}
		return objects;
	}

	/** A JSON object from JSON text or an element (a string element holding JSON text too). */
	private static JsonObject object(Object value) {
		try {
			JsonElement e = value instanceof JsonElement ? (JsonElement) value : JsonParser.parseString((String) value);
			if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
				e = JsonParser.parseString(e.getAsString());
			}
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException ex) {
			return null;
		}
	}

	/** A member's text ("" when absent or null). */
	private static String text(JsonObject json, String key) {
		JsonElement e = json.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static Set<String> phones(String... values) {
		Set<String> set = new HashSet<String>();
		for (String value : values) {
			if (value != null && !value.trim().isEmpty() && !value.trim().equals("0")) {
				set.add(value.trim());
			}
		}
		return set;
	}

	private static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long toLong(String text, long fallback) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
