package com.unionpay.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.unionpay.utils.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a file of the app's files folder or of its download folder, read only, to the app that an
 * intent lets read its content link: the package installer, which from API 24 refuses file: links.
 * Not exported, so no other app reads a file that it was not granted.
 */
public class UPFileProvider extends ContentProvider {

	/** The content link to the named file of the app's files folder. */
	public static Uri getUri(Context context, String name) {
		return Uri.parse("content://" + context.getPackageName() + ".files/" + Uri.encode(name));
	}

	/** The content link to the named file of the download folder. */
	public static Uri getDownloadUri(Context context, String name) {
		return Uri.parse("content://" + context.getPackageName() + ".files/download/" + Uri.encode(name));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The link's last segment is taken as a name, so the file stays inside its folder: the
		// download folder for a link of two segments, else the files folder.
		File folder = uri.getPathSegments().size() > 1 ? new File(AppConfig.downloadDir) : getContext().getFilesDir();
		return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
