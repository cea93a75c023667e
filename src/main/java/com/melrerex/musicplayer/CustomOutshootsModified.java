/*
 * Supplies search suggestions built on the platform's recent-queries store. When
 * Constants.option_suggestions is off, it returns null. For empty input, five fixed entries are
 * placed before the recent queries. For typed input, the recent queries come first, followed by
 * strings fetched from an online autocomplete URL. Each added cursor copies the column layout of
 * the recents cursor, 5 columns with an icon or 4 without, so merged rows line up. On any
 * exception it falls back to the plain recents cursor.
 */
package com.melrerex.musicplayer;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Search suggestions provider: recent queries merged with predefined entries or online autocomplete results.
 */
public class CustomOutshootsModified extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.melrerex.musicplayer.CustomOutshootsModified";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public CustomOutshootsModified() {
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null, getPredefined;

        if (!Constants.option_suggestions)
            cursor = null;
        else {
            // The first selection argument holds the text typed in the search box.
            String query = selectionArgs[0];

            try {

                // Reads matching recent queries from the provider's own database.
                cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

                if (cursor != null) {
                    // The layout of the recents cursor decides how the fixed and online cursors
                    // are built. In this layout, _id is column 4.
                    if (cursor.getColumnCount() == 5) {
                        if (query == null || query.length() == 0) {

                            getPredefined = new MatrixCursor(new String[]{SearchManager.SUGGEST_COLUMN_FORMAT, SearchManager.SUGGEST_COLUMN_ICON_1,
                                    SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_QUERY, "_id"});


                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, null, Constants.str_search_predefined_popular_songs, Constants.str_search_predefined_popular_songs, Integer.valueOf(0)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, null, Constants.str_search_predefined_popular_this_week, Constants.str_search_predefined_popular_this_week, Integer.valueOf(1)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, null, Constants.str_search_predefined_popular_latest, Constants.str_search_predefined_popular_latest, Integer.valueOf(2)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, null, Constants.str_search_predefined_popular_pop, Constants.str_search_predefined_popular_pop, Integer.valueOf(3)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, null, Constants.str_search_predefined_popular_hiphop, Constants.str_search_predefined_popular_hiphop, Integer.valueOf(4)});

                            // The fixed entries are placed above the recent queries.
                            return new MergeCursor(new Cursor[]{getPredefined, cursor});

                        } else {

                            // Online rows take ids starting one past the first recent row's _id.
                            // For example, a first _id of 7 gives 8, 9 and so on. With no recent
                            // rows, they start at 1.
                            int idNum = 1;
                            if (cursor.moveToFirst())
                                idNum = 1 + cursor.getInt(4);


                            MatrixCursor sugCursor = new MatrixCursor(new String[]{SearchManager.SUGGEST_COLUMN_FORMAT,
                                    SearchManager.SUGGEST_COLUMN_ICON_1,
                                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                                    SearchManager.SUGGEST_COLUMN_QUERY,
                                    "_id"});

                            // The typed text is URL-encoded and appended to the autocomplete base
                            // address.
                            String suggestionURL = Constants.str_link_for_autocomplete_search +
                                    URLEncoder.encode(query, Constants.strUTF8);

                            String jsonResult = HttpHelper.get(suggestionURL);

                            JSONArray jsonArray = new JSONArray(jsonResult);
                            // Element 1 of the top-level JSON array is read as the list of
                            // suggestion strings. A different shape throws, which leads to the
                            // fallback below.
                            JSONArray resultsArray = (JSONArray) jsonArray.get(1);

                            for (int indx = 0; indx < resultsArray.length(); indx++) {
                                // Each string fills both the text and query columns, so choosing
                                // it submits that exact text.
                                sugCursor.addRow(new Object[]{null, null, resultsArray.getString(indx), resultsArray.getString(indx), Integer.valueOf(idNum + indx)});
                            }

                            // Recent queries come first, followed by the online suggestions.
                            return new MergeCursor(new Cursor[]{cursor, sugCursor});

                        }

                    } else if (cursor.getColumnCount() == 4) {
                        // This layout has no icon column, so the fixed and online rows below leave
                        // out the icon value, and _id is column 3.
                        if (query == null || query.length() == 0) {

                            getPredefined = new MatrixCursor(new String[]{SearchManager.SUGGEST_COLUMN_FORMAT,
                                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                                    SearchManager.SUGGEST_COLUMN_QUERY, "_id"});

                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, Constants.str_search_predefined_popular_songs, Constants.str_search_predefined_popular_songs, Integer.valueOf(0)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, Constants.str_search_predefined_popular_this_week, Constants.str_search_predefined_popular_this_week, Integer.valueOf(1)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, Constants.str_search_predefined_popular_latest, Constants.str_search_predefined_popular_latest, Integer.valueOf(2)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, Constants.str_search_predefined_popular_pop, Constants.str_search_predefined_popular_pop, Integer.valueOf(3)});
                            ((MatrixCursor) getPredefined).addRow(new Object[]{null, Constants.str_search_predefined_popular_hiphop, Constants.str_search_predefined_popular_hiphop, Integer.valueOf(4)});

                            return new MergeCursor(new Cursor[]{getPredefined, cursor});

                        } else {

                            int idNum = 1;
                            if (cursor.moveToFirst())
                                idNum = 1 + cursor.getInt(3);


                            MatrixCursor sugCursor = new MatrixCursor(new String[]{SearchManager.SUGGEST_COLUMN_FORMAT,
                                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                                    SearchManager.SUGGEST_COLUMN_QUERY, "_id"});

                            String suggestionURL = Constants.str_link_for_autocomplete_search +
                                    URLEncoder.encode(query, Constants.strUTF8);

                            String jsonResult = HttpHelper.get(suggestionURL);

                            JSONArray jsonArray = new JSONArray(jsonResult);
                            JSONArray resultsArray = (JSONArray) jsonArray.get(1);

                            for (int indx = 0; indx < resultsArray.length(); indx++) {
                                sugCursor.addRow(new Object[]{null, resultsArray.getString(indx), resultsArray.getString(indx), Integer.valueOf(idNum + indx)});
                            }

                            return new MergeCursor(new Cursor[]{cursor, sugCursor});
                        }

                    }
                    // A recents cursor with any other column count is returned unchanged.
                    return cursor;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed lookup or JSON parse falls back to the plain recent-queries cursor, so
            // recent entries still show. The cursor opened before the failure is closed first.
            if (cursor != null) cursor.close();
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }
}
