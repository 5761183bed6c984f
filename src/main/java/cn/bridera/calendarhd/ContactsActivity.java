package cn.bridera.calendarhd;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.bridera.calendarhd.domian.Contacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the device's contacts with their phone number and birthday, and returns the one tapped
 * to CreateBirthdayActivity with result code 1 and a Contacts under "contacts".
 */
public class ContactsActivity extends ListActivity {
	/** Holds the name, phone number and birthday (yyyy-MM-dd) of each contact. */
	private final List<String[]> contacts = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinkedHashMap<Long, String[]> byId = new LinkedHashMap<Long, String[]>();
		Cursor cursor = getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1 },
				Data.MIMETYPE + " = ? or (" + Data.MIMETYPE + " = ? and " + Event.TYPE + " = ?)",
				new String[] { Phone.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE, String.valueOf(Event.TYPE_BIRTHDAY) },
				Data.DISPLAY_NAME);
		List<String> names = new ArrayList<String>();
		while (cursor != null && cursor.moveToNext()) {
			String[] contact = byId.get(cursor.getLong(0));
			if (contact == null) {
				contact = new String[] { cursor.getString(1), null, null };
				byId.put(cursor.getLong(0), contact);
				contacts.add(contact);
				names.add(contact[0]);
			}
			String value = cursor.getString(3);
			if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
				if (contact[1] == null) {
					contact[1] = value;
				}
			} else if (value != null && value.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
				// A birthday without its year ("--05-17") leaves the form's date as it is.
				contact[2] = value;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] contact = contacts.get(position);
		setResult(1, new Intent().putExtra("contacts", new Contacts(contact[0], contact[1], contact[2])));
		finish();
	}
}
