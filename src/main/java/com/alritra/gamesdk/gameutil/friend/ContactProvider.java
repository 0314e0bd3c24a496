/*
 * Reads the device address book into ContactInfo entries that each have a phone number, using one
 * of two query strategies. getContactInfos walks aggregated contacts and looks up their phone rows
 * by contact id; getContactInfos2 walks raw contacts and reads name and phone rows from the data
 * table. Both strip spaces from numbers and use the number as the name when the name is empty.
 * testWrite inserts a raw contact with a name row and a phone row through the same two content
 * URIs.
 */
package com.alritra.gamesdk.gameutil.friend;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class ContactProvider {

    /**
     * Raw-contact and data table URIs shared by getContactInfos2 and testWrite.
     */
    private static Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
    private static Uri dataUri = Uri.parse("content://com.android.contacts/data");

    /**
     * Returns an empty list rather than null when the resolver or cursor is null; contacts without
     * a non-empty number are left out.
     */
    public static List<ContactInfo> getContactInfos(Context context) throws Exception {
        SDKLog.d("alritra", "getContactInfos...");
        List<ContactInfo> infos = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            SDKLog.d("alritra", "getContactInfos failed, resolver is null");
            return infos;
        } else {
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);
            if (cursor == null) {
                SDKLog.d("alritra", "getContactInfos failed, cursor is null");
                return infos;
            } else {
                while (cursor.moveToNext()) {
                    int nameFieldColumnIndex = cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    ContactInfo info = new ContactInfo();
                    String  contact          = cursor.getString(nameFieldColumnIndex);//获得联系人姓名
                    info.setName(contact);
                    // This second query uses the same URI and null projection as the outer cursor,
                    // so its _ID column index matches the outer cursor's, and that index is
                    // applied to the outer row.
                    Cursor temp = context.getContentResolver()
                            .query(ContactsContract.Contacts.CONTENT_URI, null, null,
                                    null, null);
                    temp.moveToFirst();
                    String contactId = cursor.getString(temp.getColumnIndex(ContactsContract.Contacts._ID));//获得联系人Id用于获得联系人的号码
                    temp.close();
                    String hasPhoneNumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));//判断当前联系人是否有号码

                    // HAS_PHONE_NUMBER is parsed as an int, so "1" selects the phone query and "0"
                    // skips it.
                    if (Integer.parseInt(hasPhoneNumber) > 0) {
                        Cursor phones = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                        + contactId, null, null);
                        // Every phone row is passed to setPhoneNum in turn, with its spaces
                        // removed.
                        while (phones.moveToNext()) {
                            String phoneNumber = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            info.setPhoneNum(phoneNumber.replace(" ", ""));
                        }
                        phones.close();
                    }
                    if (info.getPhoneNum() != null) {
                        if (info.getPhoneNum().length() > 0) {
                            if (TextUtils.isEmpty(info.name)) {
                                info.name = info.phoneNum;
                            }
                            infos.add(info);
                        }
                    }
                }
                cursor.close();
                SDKLog.d("alritra", "getContactInfos return " + infos.size());
            }
        }
        return infos;
    }

    /**
     * Produces one entry per raw contact, so a person who has raw contacts in several accounts can
     * appear more than once.
     */
    public static List<ContactInfo> getContactInfos2(Context context) throws Exception {
        SDKLog.d("alritra", "getContactInfos...");
        List<ContactInfo> infos = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            SDKLog.d("alritra", "getContactInfos failed, resolver is null");
            return infos;
        } else {
            Cursor cursor = cr.query(rawContactsUri, new String[]{ContactsContract.RawContacts._ID}, null,
                    null, null);
            if (cursor == null) {
                SDKLog.d("alritra", "getContactInfos failed, resolver is null");
                return infos;
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        // A null raw contact id is skipped without creating an entry.
                        String id = cursor.getString(0);
                        if (id != null) {
                            ContactInfo info = new ContactInfo();
                            // The second column is asked for as Phone.NUMBER, which is the data1
                            // column; on name rows data1 holds the structured display name, so one
                            // column yields both values depending on MIMETYPE.
                            Cursor dataCursor = cr.query(dataUri, new String[]{
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                                    "raw_contact_id=?",
                                    new String[]{id}, null);
                            if (dataCursor == null) {
                                // Inside a do-while, continue jumps to the moveToNext condition,
                                // so a null data cursor just moves on to the next raw contact.
                                continue;
                            }
                            while (dataCursor.moveToNext()) {
                                String mimeType = dataCursor.getString(0);
                                String data = dataCursor.getString(1);
                                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(
                                        mimeType)) {
                                    info.setName(data);
                                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                        .equals(mimeType)) {
                                    data = data.replace(" ", "");
                                    info.setPhoneNum(data);
                                }

                            }
                            SDKLog.d("AlriTra", "contact name = " + info.name
                                    + "---phoneNum =" + info.phoneNum
                                    + "--pinyin=" + info.pinyin);
                            // Raw contacts with no phone row are dropped; for example, one with
                            // only a name row never reaches the list.
                            if (!TextUtils.isEmpty(info.phoneNum)) {
                                if (TextUtils.isEmpty(info.name)) {
                                    info.name = info.phoneNum;
                                }
                                infos.add(info);
                            }
                            dataCursor.close();
                        }
                    } while (cursor.moveToNext());
                } else {
                    SDKLog.d("alritra", "getContactInfos.empty...");
                }
                cursor.close();
                SDKLog.d("alritra", "getContactInfos return " + infos.size());
            }
        }
        return infos;
    }

    /**
     * The empty insert creates a raw contact and returns its URI, from which parseId takes the id.
     * The same ContentValues is reused: the second data insert overwrites mimetype and data1 but
     * keeps raw_contact_id, so both rows attach to the new contact. Writing needs the contacts
     * write permission.
     */
    public static void testWrite(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        Uri resultUri = resolver.insert(rawContactsUri, values);
        long rawContactId = ContentUris.parseId(resultUri);
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", name);
        resolver.insert(dataUri, values);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", "10000000000");
        resolver.insert(dataUri, values);
        System.out.println("contact add success ---------");
    }
}
