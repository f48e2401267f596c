package com.unionpay.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图库等返回的Uri得到文件路径
 */
public final class UriPathResolver {

	/** file: 地址直接取路径, content: 地址查询媒体库; 查不到时为null */
	public static String resolvePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any scheme other than "file" goes to the resolver, asking only for the image DATA
		// column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The cursor is closed in finally, so it is released even if reading the column
			// throws.
			cursor.close();
		}
	}
}
