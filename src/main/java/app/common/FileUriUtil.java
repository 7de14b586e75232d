/*
 * Resolves a content, document or file Uri to a filesystem path string, and builds a shareable Uri
 * for a file. getPathFromUri branches on the document authority or the scheme, and most branches
 * end in queryDataColumn, which reads the media DATA column through the content resolver.
 * Unresolved cases give an empty string, but getPath and getLastPathSegment results are returned
 * as they are and may be null.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileUriUtil {
    
    /**
     * Returns the DATA column of the first row, or "" when the query gives no cursor or no rows;
     * the cursor is closed on both paths. Pass null selection and selectionArgs to query the Uri
     * itself.
     */
    public static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        final String COLUMN = MediaStore.MediaColumns.DATA;
        final String[] projection = {
                COLUMN
        };
        final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            final String ret = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN));
            cursor.close();
            return ret;
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }
    
    public static String getPathFromUri(final Context context, final Uri uri) {
        String path = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //若URI是DocumentsContact类的URI
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                //若URI的Authority是"com.android.externalstorage.documents"
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage root
                // plus "/DCIM/a.jpg". Other volume types fall through and, unless a later
                // authority matches, end with "".
                final String[] split = docId.split(":");
                final String type = split[0];
                
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                //若URI的Authority是"com.android.providers.downloads.documents"
                return queryDataColumn(context, uri, null, null);
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //若Uri的Authority是"com.android.providers.media.documents"
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // The id has the form "type:rowId", so "image:42" queries the images table with
                // _ID = 42. A type other than image, video or audio returns "".
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = {
                        split[1]
                };
                if (contentUri == null) {
                    return "";
                }
                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            //若URI不是DocumentsContract类型
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                //若URI的Scheme是"content"
                if ("com.google.android.apps.photos.contentprovider".equals(uri.getAuthority())) {
                    //若URI的Authority是"com.google.android.apps.photos.contentprovider"
                    InputStream input = null;
                    Bitmap bmp = null;
                    ByteArrayOutputStream baos = null;
                    // For the photos provider, the image is decoded, inserted into the MediaStore,
                    // and the path of that new entry is returned. If decoding or insertion throws,
                    // or insertImage gives null, control falls through to the checks below. The
                    // cleanup in finally runs only when the input stream was opened.
                    try {
                        input = context.getContentResolver().openInputStream(uri);
                        bmp = BitmapFactory.decodeStream(input);
                        baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title", null);
                        if (url != null) {
                            String str = queryDataColumn(context, Uri.parse(url), null, null);
                            return str;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                                if (baos != null) {
                                    baos.flush();
                                    baos.close();
                                }
                                if (bmp != null) {
                                    bmp.recycle();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    //若URI的Authority是"com.google.android.apps.photos.content"
                    return uri.getLastPathSegment();
                }
                // queryDataColumn returns "" when there is no row, so the fallback runs only when
                // the query throws. It uses the raw Uri path, cut to start at the external storage
                // path when that path appears inside it with a longer prefix before it.
                try {
                    path = queryDataColumn(context, uri, null, null);
                } catch (Exception e) {
                    path = uri.getPath();
                    if (EmptyChecks.isStringNotEmpty(path)) {
                        try {
                            String storagePath = Environment.getExternalStorageDirectory().getPath();
                            if (storagePath.length() < path.length()) {
                                int index = path.indexOf(storagePath);
                                if (index != -1) {
                                    path = path.substring(index);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return path;
            }
            
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                //若URI的Scheme是"FILE"
                return uri.getPath();
            }
        }
        return "";
    }
    
    /**
     * Below API 24 a plain file Uri is returned. From API 24 the FileProvider authority is the
     * package name plus ".fileProvider", which must match a provider declared in the manifest, and
     * the file must lie in a directory that provider exposes.
     */
    public static Uri getFileUri(final Context context, final File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(file);
        } else {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return fileUri;
    }
}
