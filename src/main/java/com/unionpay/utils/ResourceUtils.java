package com.unionpay.utils;

/**
 * Looks up the app's resources by name at run time (the older views and pages name their layouts,
 * ids, drawables and styleables as text). A name that does not exist gives 0 (or null for a styleable).
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	private static Object field(String type, String name) {
		try {
			// Dots become underscores, as in R field names, so "Theme.Dialog" finds Theme_Dialog.
			// Any failure, such as a missing class or field, gives null.
			return Class.forName("com.unionpay.R$" + type).getField(name.replace('.', '_')).get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getResourceId(String name, String type) {
		Object id = field(type, name);
		return id instanceof Integer ? (Integer) id : 0;
	}

	public static int[] getStyleable(String name) {
		Object attrs = field("styleable", name);
		return attrs instanceof int[] ? (int[]) attrs : null;
	}

	public static int getStyleableIndex(String name) {
		return getResourceId(name, "styleable");
	}
}
