package com.zenvevia.amp.lib.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.net.URLConnection;

/**
 * Read-only provider base: answers name and size queries for a uri, while insert, update and
 * delete throw.
 */
public abstract class AbstractFileProvider extends ContentProvider {
	private final static String[] OPENABLE_PROJECTION = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A null projection means the two OpenableColumns, name and size, that file pickers ask
		// for.
		if (projection == null) {
			projection = OPENABLE_PROJECTION;
		}
		// There is always exactly one row. Columns other than name and size get null.
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		MatrixCursor.RowBuilder row = cursor.newRow();
		for (String col : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(col)) {
				row.add(getFileName(uri));
			} else if (OpenableColumns.SIZE.equals(col)) {
				row.add(getDataLength(uri));
			} else {
				row.add(null);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The type is guessed from the uri's file extension and is null when the extension is
		// unknown.
		return URLConnection.guessContentTypeFromName(uri.toString());
	}

	protected String getFileName(Uri uri) {
		return uri.getLastPathSegment();
	}

	protected long getDataLength(Uri uri) {
		// Subclasses that know the size override this. The default reports an unknown length.
		return AssetFileDescriptor.UNKNOWN_LENGTH;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
