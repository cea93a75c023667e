package com.melrerex.musicplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the device's media store (the system provider behind authority "media"), for
 * Robolectric runs. It keeps songs, artists, albums, playlists and playlist members in an in-memory
 * SQLite database and answers the MediaStore.Audio URIs the app uses: audio media, albums,
 * artists, one artist's albums, playlists and one playlist's members. Songs get in through
 * scanFolder, as the media scanner would put them; playlists and members through inserts.
 */
public class MediaStoreProvider extends ContentProvider {

    static final int MEDIA = 0, ALBUMS = 1, ARTISTS = 2, ARTIST_ALBUMS = 3, PLAYLISTS = 4, MEMBERS = 5;
    /** What each kind of URI reads from, by the numbers above. */
    static final String[] TABLES = {"audio_v", "albums_v", "artists_v", "artist_albums_v", "playlists", "members_v"};
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    SQLiteDatabase db;

    /** Registers a new, empty media store for authority "media". */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Adds every .mp3 file under dir (subfolders too) as the media scanner would: title, artist and
     * album from the ID3 tag, else the file name, "<unknown>" and the folder name. Each file's
     * length is also given to Robolectric's MediaPlayer, so the app can play it by path.
     */
    public static void scanFolder(Context ctx, File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scanFolder(ctx, f);
            } else if (f.getName().toLowerCase().endsWith(".mp3")) {
                scanFile(ctx, f);
            }
        }
    }

    /** Adds one file as scanFolder does and returns its media URI. */
    static Uri scanFile(Context ctx, File f) {
        ID3v1 tag = null;
        long duration = 0;
        try {
            Mp3File mp3 = new Mp3File(f.getAbsolutePath());
            tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
            duration = mp3.getLengthInMilliseconds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, orElse(tag == null ? null : tag.getTitle(), f.getName().replaceAll("(?i)\\.mp3$", "")));
        values.put(MediaStore.Audio.Media.ARTIST, orElse(tag == null ? null : tag.getArtist(), "<unknown>"));
        values.put(MediaStore.Audio.Media.ALBUM, orElse(tag == null ? null : tag.getAlbum(), f.getParentFile().getName()));
        values.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The media scanner's request to scan one file: an MP3 is added, or added anew, as scanFolder adds it. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method) && arg.toLowerCase().endsWith(".mp3")) {
            // a file scanned again replaces its earlier row
            db.delete("audio", "_data = ?", new String[]{arg});
            out.putParcelable(Intent.EXTRA_STREAM, scanFile(getContext(), new File(arg)));
        }
        return out;
    }

    static String orElse(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist_id INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, is_music INTEGER,"
                + " artist_id INTEGER, album_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW audio_v AS SELECT audio.*, artist, album FROM audio"
                + " JOIN artists ON artists._id = audio.artist_id JOIN albums ON albums._id = audio.album_id");
        db.execSQL("CREATE VIEW albums_v AS SELECT albums._id AS _id, album, artist"
                + " FROM albums JOIN artists ON artists._id = albums.artist_id");
        db.execSQL("CREATE VIEW artists_v AS SELECT _id, artist,"
                + " (SELECT COUNT(DISTINCT album_id) FROM audio WHERE artist_id = artists._id) AS number_of_albums FROM artists");
        db.execSQL("CREATE VIEW artist_albums_v AS SELECT DISTINCT artist_id, album_id AS _id, album, artist FROM audio_v");
        db.execSQL("CREATE VIEW members_v AS SELECT playlist_id, audio_id, play_order, title, artist, _data"
                + " FROM members JOIN audio_v ON audio_v._id = members.audio_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // An artist's albums and a playlist's members are scoped by the id inside the URI.
        if (match == ARTIST_ALBUMS || match == MEMBERS) {
            selection = (match == MEMBERS ? "playlist_id" : "artist_id") + " = ?"
                    + (selection == null ? "" : " AND (" + selection + ")");
            ArrayList<String> args = new ArrayList<String>();
            args.add(uri.getPathSegments().get(3));
            if (selectionArgs != null)
                args.addAll(Arrays.asList(selectionArgs));
            selectionArgs = args.toArray(new String[0]);
        }
        return db.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        ContentValues row = new ContentValues(values);
        String table;
        if (match == MEDIA) {
            // Artists and albums get one id per name, as the media store keys them.
            long artistID = idOf("artists", "artist", row.getAsString("artist"), new ContentValues());
            ContentValues album = new ContentValues();
            album.put("artist_id", artistID);
            row.put("album_id", idOf("albums", "album", row.getAsString("album"), album));
            row.put("artist_id", artistID);
            row.remove("artist");
            row.remove("album");
            table = "audio";
        } else if (match == PLAYLISTS) {
            table = "playlists";
        } else if (match == MEMBERS) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            table = "members";
        } else {
            throw new IllegalArgumentException("cannot insert into " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, row));
    }

    long idOf(String table, String column, String value, ContentValues newRow) {
        Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{value}, null, null, null);
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        if (id == -1) {
            newRow.put(column, value);
            id = db.insertOrThrow(table, null, newRow);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never updates the media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never deletes from the media store");
    }
}
