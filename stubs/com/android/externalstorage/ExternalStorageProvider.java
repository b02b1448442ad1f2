// Stands in for the host's external-storage documents provider (com.android.externalstorage.documents), absent under Robolectric.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Documents of external storage, ids {@code primary:<path below the storage folder>}, reached by document
 * and tree URIs. It answers the document query, the create and delete calls DocumentsContract sends, and
 * file opening. A created document keeps the exact name asked for; a name already taken is refused. A
 * plain ContentProvider, since under Robolectric the ContentResolver queries with the form
 * DocumentsProvider refuses.
 */
public class ExternalStorageProvider extends ContentProvider {
    private static final String ROOT_ID = "primary:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** One row for an existing document, none for a missing one. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        File file = file(uri);
        if (!file.exists()) return cursor;
        boolean folder = file.isDirectory();
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, type(file))
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | (folder ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE))
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = file(uri);
        return file.exists() ? type(file) : null;
    }

    /** {@code android:createDocument} (answers the new document's URI) and {@code android:deleteDocument}. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = file(uri);
        Bundle out = new Bundle();
        switch (method) {
            case "android:createDocument":
                File created = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
                if (!create(created, Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)))) {
                    throw new IllegalStateException("Could not create " + created);
                }
                String id = id(created);
                out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.isTreeUri(uri)
                        ? DocumentsContract.buildDocumentUriUsingTree(uri, id)
                        : DocumentsContract.buildDocumentUri(uri.getAuthority(), id));
                return out;
            case "android:deleteDocument":
                delete(file);
                if (file.exists()) throw new IllegalStateException("Could not delete " + file);
                return out;
            default:
                return super.call(method, arg, extras);
        }
    }

    /** Opens for "r", "w", "wa", "rw" and "rwt"; writing creates a missing file in an existing folder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are created through call()");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are written through openFile()");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are deleted through call()");
    }

    private static boolean create(File file, boolean folder) {
        try {
            return folder ? file.mkdir() : file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static String type(File file) {
        if (file.isDirectory()) return Document.MIME_TYPE_DIR;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        return type != null ? type : "application/octet-stream";
    }

    /** The file of a URI's document id, its path made plain ("a//b/", "a/./b"). */
    private static File file(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT_ID.length())).toPath().normalize().toFile();
    }

    private static String id(File file) {
        String root = Environment.getExternalStorageDirectory().getPath();
        return ROOT_ID + file.getPath().substring(root.length()).replaceFirst("^/", "");
    }
}
