/*
 * Turns birthday and anniversary rows from the contacts provider into list items, and offers ways
 * to open the contact and load its photo. queryBirthdayCursor fetches the event data rows.
 * queryContacts cleans and parses each row into ContactData. getContactBirthdays places each
 * parsed date in this year and next and keeps the ones in range. Each item keeps its ContactData,
 * which openContact and loadContactPhoto later read.
 */
package com.galrator.birthday;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ContactBirthdayEvent extends BirthdayListItem implements Serializable {

	ContactData contact;

	/**
	 * The label is built by EventTextFormatter from the birth year, which is 0 for year-less dates
	 * such as "--05-17", and from an anniversary flag taken from the row's event type.
	 */
	private ContactBirthdayEvent(Context context, Calendar date, Calendar today, ContactData contact) {
		super(date, today);
		this.contact = contact;
		this.settings.specialDay = LegendType.BIRTHDAY;
		this.settings.isPerson = true;
		this.title = EventTextFormatter.buildDateLabel(context, contact.displayName, contact.birthday.year, date, contact.dataType == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY);
		this.calendarName = context.getString(R.string.contacts_birthdays);
	}

	/**
	 * Builds items for this and next year that fall 0 to daysMax days from start, both ends
	 * included.
	 */
	public static ArrayList<ContactBirthdayEvent> getContactBirthdays(Context context, Calendar today, Calendar start, int daysMax) {
		HashMap<String, ContactBirthdayEvent> events = new HashMap<String, ContactBirthdayEvent>();
		for (ContactData contact : queryContacts(context)) {
			final int year = start.get(Calendar.YEAR);
			// Trying both years catches dates that wrap past New Year. With start 20 Dec 2023 and
			// daysMax 30, a 5 Jan birthday is out of range in 2023 but 16 days ahead in 2024.
			for (int y = year; y<=year+1; y++) {
				Calendar date = contact.birthday.toCalendar(y);
				long diff = Utils.daysBetween(start, date);
				if (diff < 0 || diff > daysMax) {
					continue; //make sure date is in range
				}
				ContactBirthdayEvent event = new ContactBirthdayEvent(context, date, today, contact);
				// Keying by date millis plus title collapses rows that give the same day and title
				// into one item. Because the map is a HashMap, the order of the returned list is
				// unspecified.
				String key = date.getTimeInMillis() + event.title;
				events.put(key, event);
			}
		}
		return new ArrayList<ContactBirthdayEvent>(events.values());
	}

	/**
	 * Does nothing when there is no lookup key, and a failure to start the viewer is caught and
	 * ignored.
	 */
	public static void openContact(Context context, ContactBirthdayEvent item) {
		String contactLookupKey = item.contact.lookupKey;
		if (contactLookupKey != null) {
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactLookupKey);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	static ArrayList<ContactData> queryContacts(Context context) {
		ArrayList<ContactData> birthdays = new ArrayList<ContactData>();
		Cursor cursor = queryBirthdayCursor(context);
		if (cursor == null) {
			return birthdays;
		}
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return birthdays;
		}
		do {
			int dataTypeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
			int contactNameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int dateColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
			int lookupKeyIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
			int contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int photoIdIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);

			String birthdayString = cursor.getString(dateColumnIndex);
			// Inside this do-while, continue jumps to the moveToNext() check, so skipped rows
			// still advance the cursor.
			if (birthdayString == null) {
				continue;
			}
			// Spaces are removed before the empty and "null" checks and before parsing, so a value
			// of only spaces is skipped.
			if (birthdayString.contains(" ")) {
				birthdayString = birthdayString.replace(" ", "");
			}
			if (birthdayString.length() == 0) {
				continue;
			}
			if (birthdayString.contains("null")) {
				continue;
			}
			ContactData contactData = new ContactData();
			contactData.dataType = cursor.getInt(dataTypeIndex);
			contactData.displayName = cursor.getString(contactNameColumnIndex);
			contactData.lookupKey = cursor.getString(lookupKeyIndex);
			// A non-numeric id is logged and leaves contactId, and also photoId, at 0. photoId
			// also stays 0 when its column is null.
			try{
				contactData.contactId = Integer.parseInt(cursor.getString(contactIdIndex));
				if (cursor.getString(photoIdIndex) != null){
					contactData.photoId = Integer.parseInt(cursor.getString(photoIdIndex));
				}
			} catch (Exception e){
				Utils.logError(e);
			}
			// Rows whose date matches none of ParsedDate's formats are dropped.
			contactData.birthday = ParsedDate.parse(birthdayString);
			if (contactData.birthday == null) {
				continue;
			}
			birthdays.add(contactData);
		} while (cursor.moveToNext());
		cursor.close();
		return birthdays;
	}

	private static Cursor queryBirthdayCursor(Context context) {
		Cursor cursor = null;
		try {
			// Selects only Event data rows by their MIME type. Any query exception is logged and
			// null is returned, which queryContacts treats as no rows.
			cursor = context.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Event.START_DATE,
							ContactsContract.CommonDataKinds.Event.TYPE,
							ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.LOOKUP_KEY,
							ContactsContract.Contacts._ID,
									ContactsContract.Contacts.PHOTO_ID
							},
							ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'", null, null);
		} catch (Exception e) {
			Utils.logError(e);
		}
		return cursor;
	}

	/**
	 * Tries the contact's photo stream first, then reads the PHOTO blob from the data row whose id
	 * is photoId. Returns null when neither source gives data or a step throws.
	 */
	public Bitmap loadContactPhoto(Context context) {
		ContentResolver cr = context.getContentResolver();
		try {
			long contactId = contact.contactId;
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
	        if (input != null) {
	        	return BitmapFactory.decodeStream(input);
	        }
	        long photoId = contact.photoId;
	        byte[] photoBytes = null;  
			Cursor c = cr.query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
	                new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);  
			try {
	        if (c.moveToFirst()){
	            photoBytes = c.getBlob(0); 
	        }
			} catch (Exception e){
				Utils.logError(e);
			} finally{  
	            c.close();   
	        }
			if (photoBytes != null){
				return BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
			}
		} catch (Exception e){
			Utils.logError(e);
		}  
		return null;
	}

	public String getDisplayName() {
		return contact.displayName;
	}

}
