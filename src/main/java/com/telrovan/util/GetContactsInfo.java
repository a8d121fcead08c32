package com.telrovan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's contacts into {"size":N,"contact0":{...},...}. Each contact holds single
 * text values under the keys below; a key is left out when the contact has no such value, and
 * of several values of one kind the first is kept.
 */
public class GetContactsInfo {

	private Context context;

	public GetContactsInfo(Context context) {
		this.context = context;
	}

	public String getContactInfo() throws JSONException {
		JSONObject json = new JSONObject();
		int size = 0;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					JSONObject contact = new JSONObject();
					contact.put("contanctId", id);
					readData(resolver, id, contact);
					json.put("contact" + size, contact);
					size++;
				}
			} finally {
				cursor.close();
			}
		}
		json.put("size", size);
		return json.toString();
	}

	/**
	 * Fills contact from the contact's data rows, by mimetype.
	 */
	private void readData(ContentResolver resolver, String id, JSONObject contact) throws JSONException {
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
						ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
						ContactsContract.Data.DATA4, ContactsContract.Data.DATA5,
						ContactsContract.Data.DATA7, ContactsContract.Data.DATA8 },
				ContactsContract.Data.CONTACT_ID + "=?", new String[] { id }, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String mime = cursor.getString(0);
				String data1 = cursor.getString(1);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
					// Callers join firstName, middleName and lastname in that order and take the
					// first character as the surname, so the parts go in Chinese reading order:
					// family name first. Without parts the display name stands for the whole.
					String family = cursor.getString(3);
					String given = cursor.getString(2);
					String middle = cursor.getString(5);
					if (TextUtils.isEmpty(family) && TextUtils.isEmpty(given) && TextUtils.isEmpty(middle)) {
						put(contact, "firstName", data1);
					} else {
						put(contact, "firstName", family);
						put(contact, "middleName", middle);
						put(contact, "lastname", given);
					}
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					int type = getType(cursor);
					if (type == Phone.TYPE_WORK_MOBILE) {
						put(contact, "jobMobile", data1);
					} else if (type == Phone.TYPE_HOME) {
						put(contact, "homeNum", data1);
					} else if (type == Phone.TYPE_WORK) {
						put(contact, "jobNum", data1);
					} else if (type == Phone.TYPE_FAX_HOME) {
						put(contact, "homeFax", data1);
					} else {
						put(contact, "mobile", data1);
					}
				} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
					put(contact, getType(cursor) == Email.TYPE_WORK ? "jobEmail" : "homeEmail", data1);
				} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
					put(contact, "remark", data1);
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
					put(contact, "nickName", data1);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
					put(contact, "company", data1);
					put(contact, "jobTitle", cursor.getString(4));
					put(contact, "department", cursor.getString(5));
				} else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
					put(contact, getType(cursor) == Website.TYPE_WORK ? "workPage" : "home", data1);
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
					// "ciry" is the key the callers read for the work city.
					boolean work = getType(cursor) == StructuredPostal.TYPE_WORK;
					put(contact, work ? "ciry" : "homeCity", cursor.getString(6));
					put(contact, work ? "state" : "homeState", cursor.getString(7));
					put(contact, work ? "street" : "homeStreet", cursor.getString(4));
				}
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * The TYPE column (data2) of a phone, email, website or postal row.
	 */
	private static int getType(Cursor cursor) {
		String type = cursor.getString(2);
		return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
	}

	private static void put(JSONObject contact, String key, String value) throws JSONException {
		if (!TextUtils.isEmpty(value) && !contact.has(key)) {
			contact.put(key, value);
		}
	}
}
