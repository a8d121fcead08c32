/*
 * Stands in for the phone's Contacts, CallLog and SMS content providers (a device), which the host
 * here does not have. One provider over one SQLite database ("phone_standin.db") serves the three
 * authorities "com.android.contacts", "call_log" and "sms", with only the URIs and columns the app
 * reads and writes:
 *   com.android.contacts/contacts[/#]      _id, display_name, has_phone_number, photo_id
 *   com.android.contacts/contacts/#/photo  the contact's photo data row (data15 = Photo.PHOTO)
 *   com.android.contacts/raw_contacts[/#]  _id, contact_id, account_name, account_type, deleted, display_name
 *   com.android.contacts/data[/#], /data/phones, /data/emails
 *                                          _id, raw_contact_id, contact_id, mimetype, is_primary,
 *                                          is_super_primary, data1..data15, display_name, photo_id
 *   com.android.contacts/groups[/#]        _id, title, account_name, account_type, deleted
 *   com.android.contacts/phone_lookup/N    the contacts rows with a number matching N
 *   call_log/calls[/#]                     _id, number, name, date, duration, type, new
 *   sms[/#], sms/inbox, sms/sent           _id, thread_id, address, person, date, body, type, read
 * Each raw contact is its own contact (contact _id = raw contact _id). Queries, updates and deletes
 * pass selection, selectionArgs and sortOrder through to SQLite; applyBatch is the one of
 * ContentProvider, which resolves back-references. The start (AppStart) and the tests register
 * it, once per authority: com.android.contacts, call_log and sms.
 */
package com.telrovan.phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class PhoneProvider extends ContentProvider {

	private static final String NAME = "vnd.android.cursor.item/name";
	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String EMAIL = "vnd.android.cursor.item/email_v2";
	private static final String PHOTO = "vnd.android.cursor.item/photo";

	// display name of raw contact r: its structured name, else its first number
	private static final String DISPLAY_NAME = "COALESCE((SELECT data1 FROM data WHERE raw_contact_id=r._id AND mimetype='" + NAME
			+ "'), (SELECT data1 FROM data WHERE raw_contact_id=r._id AND mimetype='" + PHONE + "'))";

	private static final String[] SCHEMA = {
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT)",
			"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
					+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
					+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT,"
					+ " data13 TEXT, data14 TEXT, data15 TEXT)",
			"CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT,"
					+ " deleted INTEGER DEFAULT 0)",
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER, duration INTEGER,"
					+ " type INTEGER, new INTEGER)",
			"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
					+ " body TEXT, type INTEGER, read INTEGER DEFAULT 0)",
			"CREATE VIEW view_contacts AS SELECT r._id AS _id, " + DISPLAY_NAME + " AS display_name,"
					+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id=r._id AND mimetype='" + PHONE + "') AS has_phone_number,"
					+ " (SELECT _id FROM data WHERE raw_contact_id=r._id AND mimetype='" + PHOTO + "') AS photo_id FROM raw_contacts r",
			"CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r._id AS contact_id, account_name, account_type, 0 AS deleted, "
					+ DISPLAY_NAME + " AS display_name FROM raw_contacts r",
			"CREATE VIEW view_data AS SELECT d._id AS _id, raw_contact_id, raw_contact_id AS contact_id, mimetype, is_primary,"
					+ " is_super_primary, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12,"
					+ " data13, data14, data15, c.display_name AS display_name, c.photo_id AS photo_id"
					+ " FROM data d JOIN view_contacts c ON c._id=d.raw_contact_id", };

	private SQLiteOpenHelper helper;

	/** Where a URI reads from, which table it writes, and the filter it adds in front of the caller's. */
	private static class Target {
		String read, write, where;
		List<String> args = new ArrayList<String>();

		Target(String read, String write) {
			this.read = read;
			this.write = write;
		}

		Target filter(String where, String... args) {
			this.where = where;
			this.args.addAll(Arrays.asList(args));
			return this;
		}

		String where(String selection) {
			if (TextUtils.isEmpty(selection))
				return where;
			return where == null ? selection : "(" + where + ") AND (" + selection + ")";
		}

		String[] args(String[] selectionArgs) {
			List<String> all = new ArrayList<String>(args);
			if (selectionArgs != null)
				all.addAll(Arrays.asList(selectionArgs));
			return all.toArray(new String[all.size()]);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "phone_standin.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : SCHEMA)
					db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private Target target(Uri uri) {
		List<String> seg = uri.getPathSegments();
		String first = seg.isEmpty() ? "" : seg.get(0);
		String id = seg.size() > 1 ? seg.get(1) : null;
		if ("sms".equals(uri.getAuthority())) {
			Target t = new Target("sms", "sms");
			if (first.equals("inbox"))
				return t.filter("type=1");
			if (first.equals("sent"))
				return t.filter("type=2");
			return first.isEmpty() ? t : t.filter("_id=?", first);
		}
		if ("call_log".equals(uri.getAuthority()) && first.equals("calls"))
			return id == null ? new Target("calls", "calls") : new Target("calls", "calls").filter("_id=?", id);
		if (!"com.android.contacts".equals(uri.getAuthority()))
			throw new IllegalArgumentException("Unknown URI " + uri);
		if (first.equals("contacts")) {
			if (id == null)
				return new Target("view_contacts", "raw_contacts");
			if (seg.size() > 2 && seg.get(2).equals("photo"))
				return new Target("view_data", "data").filter("contact_id=? AND mimetype=?", id, PHOTO);
			return new Target("view_contacts", "raw_contacts").filter("_id=?", id);
		}
		if (first.equals("raw_contacts"))
			return id == null ? new Target("view_raw_contacts", "raw_contacts")
					: new Target("view_raw_contacts", "raw_contacts").filter("_id=?", id);
		if (first.equals("data")) {
			Target t = new Target("view_data", "data");
			if (id == null)
				return t;
			if (id.equals("phones"))
				return t.filter("mimetype=?", PHONE);
			if (id.equals("emails"))
				return t.filter("mimetype=?", EMAIL);
			return t.filter("_id=?", id);
		}
		if (first.equals("groups"))
			return id == null ? new Target("contact_groups", "contact_groups")
					: new Target("contact_groups", "contact_groups").filter("_id=?", id);
		if (first.equals("phone_lookup") && id != null) {
			// matched as the phone does, ignoring spaces, dashes and the like
			List<String> ids = new ArrayList<String>();
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT raw_contact_id, data1 FROM data WHERE mimetype=?",
					new String[] { PHONE });
			while (c.moveToNext())
				if (!ids.contains(c.getString(0)) && PhoneNumberUtils.compare(id, c.getString(1)))
					ids.add(c.getString(0));
			c.close();
			String marks = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
			return new Target("view_contacts", null).filter("_id IN (" + marks + ")", ids.toArray(new String[ids.size()]));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = target(uri);
		return helper.getReadableDatabase().query(t.read, projection, t.where(selection), t.args(selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Target t = target(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
		if (t.write.equals("sms")) {
			// as the phone's SMS provider: the date defaults to now, the type to the folder's, and
			// each address keeps one thread
			if (!values.containsKey("date"))
				values.put("date", System.currentTimeMillis());
			if (!values.containsKey("type") && uri.getPathSegments().size() > 0)
				values.put("type", uri.getPathSegments().get(0).equals("sent") ? 2 : 1);
			String address = values.getAsString("address");
			Long thread = values.getAsLong("thread_id");
			if ((thread == null || thread == 0) && !TextUtils.isEmpty(address))
				values.put("thread_id", DatabaseUtils.longForQuery(db,
						"SELECT IFNULL((SELECT thread_id FROM sms WHERE address=?), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))",
						new String[] { address }));
		}
		if (t.write.equals("data") && NAME.equals(values.getAsString("mimetype")))
			fillName(values);
		long id = db.insertOrThrow(t.write, "_id", values);
		Uri base = t.write.equals("sms") ? Uri.parse("content://sms") : uri;
		return ContentUris.withAppendedId(base, id);
	}

	/**
	 * As the phone does for a structured name: the display name (data1) is made from the parts
	 * given (data2 given, data5 middle, data3 family), or the given and family names from the
	 * display name. Chinese names have the family name first and no spaces.
	 */
	private static void fillName(ContentValues values) {
		String display = values.getAsString("data1");
		String given = values.getAsString("data2"), middle = values.getAsString("data5"), family = values.getAsString("data3");
		if (TextUtils.isEmpty(display)) {
			boolean han = isHan(given) || isHan(family);
			List<String> words = new ArrayList<String>();
			for (String p : han ? new String[] { family, middle, given } : new String[] { given, middle, family })
				if (!TextUtils.isEmpty(p))
					words.add(p);
			if (!words.isEmpty())
				values.put("data1", TextUtils.join(han ? "" : " ", words));
		} else if (TextUtils.isEmpty(given) && TextUtils.isEmpty(family)) {
			String[] words = display.trim().split("\\s+");
			if (words.length > 1) {
				values.put("data2", words[0]);
				values.put("data3", words[words.length - 1]);
			} else if (isHan(display) && words[0].length() > 1) {
				values.put("data3", words[0].substring(0, 1));
				values.put("data2", words[0].substring(1));
			} else {
				values.put("data2", words[0]);
			}
		}
	}

	private static boolean isHan(String s) {
		return !TextUtils.isEmpty(s) && Character.UnicodeScript.of(s.codePointAt(0)) == Character.UnicodeScript.HAN;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = target(uri);
		return helper.getWritableDatabase().update(t.write, values, rowsOf(t, selection), t.args(selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = target(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		int n = db.delete(t.write, rowsOf(t, selection), t.args(selectionArgs));
		// a contact goes with its data rows
		if (t.write.equals("raw_contacts"))
			db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
		return n;
	}

	/** The rows of the written table that the URI and selection pick through the read view. */
	private static String rowsOf(Target t, String selection) {
		String where = t.where(selection);
		return "_id IN (SELECT _id FROM " + t.read + (where == null ? "" : " WHERE " + where) + ")";
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
