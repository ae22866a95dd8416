/*
 * Serves files from the app's bundled assets to content URIs under its authority. openAssetFile
 * strips an android_asset file-URL prefix from the URI path and opens the rest with
 * AssetManager.openFd. The other provider operations do nothing and return null or 0.
 */
package io.seldatra.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import io.seldatra.android.Logger;

import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    static
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("io.seldatra.business.file", "*", 1);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, so true reports the provider as loaded.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        Logger.d("uri: %s, mode: %s", uri, mode);
        AssetFileDescriptor afd = null;

        try {
            AssetManager am = getContext().getAssets();

            afd = am.openFd(uri.getPath()
                    .replace("/file:/android_asset/", "")
                    .replace("/file:///android_asset/", ""));
        }
        catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a missing or compressed asset, is reported as
            // FileNotFoundException, the only checked exception this method declares.
            throw new FileNotFoundException(e.getMessage());
        }

        return afd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
