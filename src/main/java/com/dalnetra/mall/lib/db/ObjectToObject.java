package com.dalnetra.mall.lib.db;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectToObject {

	/** The object's public fields as columns of the same name; null values are left out. */
	public static ContentValues generateContentValues(Object object) {
		ContentValues values = new ContentValues();
		for (Field field : object.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				Object value = field.get(object);
				if (value != null) {
					values.put(field.getName(), value.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return values;
	}
}
