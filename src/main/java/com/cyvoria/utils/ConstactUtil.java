/*
 * Reads every phone-number row from the system contacts provider into SortModel entries, one entry
 * per number. A contact with two numbers therefore appears twice. Only name and phone are filled;
 * the sort letters and state are left to the caller.
 */
package com.cyvoria.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cyvoria.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ConstactUtil {

	/**
	 * 读取通讯录中的联系人(姓名 + 电话)，一个号码一条
	 */
	public static List<SortModel> contactPhone(Context context) {
		List<SortModel> list = new ArrayList<SortModel>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// query can return null, and in that case an empty list is returned.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				// Rows without a number are skipped. A missing name falls back to the number, so
				// every entry has some text to show and sort by.
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				SortModel sortModel = new SortModel();
				sortModel.setName(TextUtils.isEmpty(name) ? phone : name);
				sortModel.setPhone(phone);
				list.add(sortModel);
			}
			cursor.close();
		}
		return list;
	}
}
