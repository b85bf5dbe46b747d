/*
 * Serves the app's content uris. Most of them map to SQLite tables through a UriMatcher and
 * SelectionBuilder, while two query uris fetch suggestion and hot-keyword lists over HTTP and wrap
 * them in MatrixCursors. onCreate must run first to set mOpenHelper, the shared database helper
 * that every read and write goes through. Each entry point builds a fresh UriMatcher and turns the
 * match code into a table and filter: buildExpandedSelection for query, buildSimpleSelection for
 * update and delete, and inline table names for insert. It then runs the statement and notifies
 * observers of the uri, and applyBatch wraps a list of operations in one transaction that commits
 * only if none of them throws.
 */
package com.velrono.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrono.android.db.VelronoDB;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.JsonOverHttp;
import com.velrono.android.util.SelectionBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider that stores {@link VelronoContract} data. Uses SQLiteDatabase for local storage.
 */
public class VelronoProvider extends ContentProvider {
    /**
     * Tag for VelronoLog output; LOGV is read once when the class loads, so a later change of log
     * level does not switch verbose logging on or off in query, insert, update or delete.
     */
    private static final String TAG = "ScheduleProvider";
    private static final boolean LOGV = VelronoLog.isLoggable(TAG, VelronoLog.VERBOSE);

    /**
     * Shared database helper from VelronoDB.getInstance, set in onCreate; every data method below
     * goes through it, so none may run before onCreate.
     */
    private VelronoDB mOpenHelper;

    /**
     * Match codes returned by the UriMatcher; they only need to be distinct, and the switches
     * below dispatch on them, with related uris sharing a hundred.
     */
    private static final int CATEGORYS = 100;
    private static final int CATEGORYS_ID_PARENT = 101;

    private static final int AREAS = 200;
    private static final int AREAS_ID = 201;

    private static final int CITIES = 300;
    private static final int CITIES_ID = 301;

    private static final int HISTORY = 400;
    private static final int SEARCH_SUGGEST = 401;
    private static final int HOT = 402;

    private static final int HELPS = 500;
    private static final int HELPS_ID = 501;
    private static final int HELPS_PID_ID = 502;

    private static final int HOT_SUGGESTIONS = 600;

    private static final int BANNERS = 700;

    private static final int THS = 800;
    private static final int THS_TYPE = 801;
    
    /**
     * TAOBAO_FILTER sits at 1101 beside TAOBAO_REGEX but maps to its own table, taobaoitemfilter,
     * in insert and in both selection builders.
     */
    private static final int TAOBAO_REGEX = 1100;
    private static final int GENDAN_REGEX = 1200;
    private static final int TAOBAO_FILTER = 1101;
    
    private static final int SHOPS = 900;
    
    private static final int THSCAT = 1000;
    private static final int THSCAT_TYPE = 1001;

    private UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = VelronoContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, "categorys", CATEGORYS);
        // Three segments after the authority; the final '*' is what separates a parent lookup from
        // the plain categorys collection.
        matcher.addURI(authority, "categorys/categorys/*", CATEGORYS_ID_PARENT);

        matcher.addURI(authority, "areas", AREAS);
        matcher.addURI(authority, "areas/*", AREAS_ID);

        matcher.addURI(authority, "cities", CITIES);
        matcher.addURI(authority, "cities/*", CITIES_ID);
        
        matcher.addURI(authority, "history", HISTORY);
        // The single segment after suggestion is the search text that query sends to the remote
        // suggestion service.
        matcher.addURI(authority, "suggestion/*", SEARCH_SUGGEST);
        matcher.addURI(authority, "hot", HOT);
        
        matcher.addURI(authority, "help/*/*", HELPS_PID_ID);
        matcher.addURI(authority, "help", HELPS);
        matcher.addURI(authority, "help/*", HELPS_ID);
        
        matcher.addURI(authority, "hotsuggestions", HOT_SUGGESTIONS);
        matcher.addURI(authority, "banners", BANNERS);
        
        matcher.addURI(authority, "ths", THS);
        matcher.addURI(authority, "ths/*", THS_TYPE);
        
        matcher.addURI(authority, "shops", SHOPS);
        
        matcher.addURI(authority, "thscat", THSCAT);
        // Needs the literal segment type, so a uri such as thscat/5 matches nothing.
        matcher.addURI(authority, "thscat/type/*", THSCAT_TYPE);
        
        matcher.addURI(authority, "taobao_regex", TAOBAO_REGEX);
        matcher.addURI(authority, "gendan_regex", GENDAN_REGEX);
        matcher.addURI(authority, "taobao_filter", TAOBAO_FILTER);

        return matcher;
    }

    /**
     * Returns true unconditionally, so provider startup never fails here.
     */
    @Override
    public boolean onCreate() {
        final Context context = getContext();
        mOpenHelper = VelronoDB.getInstance(context);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String getType(Uri uri) {
        // Only the uris listed below have a MIME type; history, suggestion, hot, help,
        // hotsuggestions and the regex and filter uris all reach default and throw
        // UnsupportedOperationException, even though query or insert accept several of them.
        final UriMatcher matcher = buildUriMatcher();
        switch (matcher.match(uri)) {
            case CATEGORYS: {
                return "vnd.android.cursor.dir/vnd.velrono.category";
            }
            case CATEGORYS_ID_PARENT: {
                return "vnd.android.cursor.dir/vnd.velrono.category";
            }
            case AREAS: {
                return "vnd.android.cursor.dir/vnd.velrono.area";
            }
            case AREAS_ID: {
                return "vnd.android.cursor.item/vnd.velrono.area";
            }
            case CITIES: {
                return "vnd.android.cursor.dir/vnd.velrono.city";
            }
            case CITIES_ID: {
                return "vnd.android.cursor.item/vnd.velrono.city";
            }
            case BANNERS: {
                return "vnd.android.cursor.dir/vnd.velrono.banner";
            }
            case THS: {
                return "vnd.android.cursor.dir/vnd.velrono.ths";
            }
            case THS_TYPE: {
                return "vnd.android.cursor.item/vnd.velrono.ths";
            }
            case SHOPS: {
                return "vnd.android.cursor.dir/vnd.velrono.shop";
            }
            case THSCAT: {
                return "vnd.android.cursor.dir/vnd.velrono.thscat";
            }
            case THSCAT_TYPE: {
                return "vnd.android.cursor.dir/vnd.velrono.thscat";
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (LOGV)
            VelronoLog.v(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        // The database is obtained before the switch, so it is opened even for the two remote
        // branches that never use it.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor cursor;
        final int match = buildUriMatcher().match(uri);
        switch (match) {
            // Remote branch: the cursor is built in memory and gets no notification uri, so
            // notifyChange on this uri does not refresh it.
            case SEARCH_SUGGEST:
                List<String> pathSegments = uri.getPathSegments();
                // Segment 0 is 'suggestion' and segment 1 is the text to look up.
                String query = pathSegments.get(1);

                // Empty text short-circuits to an empty cursor with the caller's columns, and no
                // request is made.
                if (TextUtils.isEmpty(query)) {
                    cursor = new MatrixCursor(projection);
                    break;
                }
                String qUrl;
                try {
                    qUrl = "http://suggest.taobao.com/sug?code=utf-8&q="
                            + URLEncoder.encode(query);
                    URI qURI = new URI(qUrl);
                    // The response is fetched and parsed before query continues, so the calling
                    // thread waits on the network.
                    JSONObject jsonObject = JsonOverHttp.use().askForObject(qURI);
                    JSONArray results = jsonObject.getJSONArray("result");
                    cursor = new MatrixCursor(projection);
                    for (int i = 0; i < results.length(); i++) {
                        // Each row carries exactly two values, and MatrixCursor.addRow throws
                        // IllegalArgumentException when the value count differs from the column
                        // count, so callers must pass a two-column projection. For example, a
                        // result of [["shoe","x"]] gives one row {"shoe", null}.
                        String[] row = new String[2];
                        JSONArray jsonArray = results.getJSONArray(i);
                        row[0] = jsonArray.getString(0);
                        row[1] = null;
                        ((MatrixCursor) cursor).addRow(row);
                    }
                } catch (JSONException e) {
                    // Any failure, whether bad JSON, a bad URI or a network error, yields an empty
                    // cursor, so callers cannot tell a failed lookup from an empty list of
                    // suggestions.
                    VelronoLog.w(TAG, "Error", e);
                    cursor = new MatrixCursor(projection);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                } catch (ClientProtocolException e) {
                    // ClientProtocolException extends IOException, so its catch has to come before
                    // the IOException one or the code would not compile.
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                } catch (IOException e) {
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                }

                break;
            case HOT:
                try {
                    // Two fixed form parameters go with the request: c_aver and the Android source
                    // flag from VelronoConfig.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("c_aver", "1.0"));
                    params.add(new BasicNameValuePair("c_src", String
                            .valueOf(VelronoConfig.FLAG_SRC_ANDROID)));

                    URI hotUri = new URI(VelronoConfig.API_HOT_API_PATH);
                    JSONObject jsonObject = JsonOverHttp.use().askForObjectWithArgs(hotUri, params);
                    // Expects the shape {"data":{"tops":[...]}}; a missing key throws
                    // JSONException and falls through to an empty cursor.
                    JSONArray tops = jsonObject.getJSONObject("data").getJSONArray("tops");

                    cursor = new MatrixCursor(projection);
                    for (int i = 0; i < tops.length(); i++) {
                        // One value per row, so the projection must have exactly one column for
                        // addRow to accept it; tops of [{"keywords":"a"},{"keywords":"b"}] gives
                        // the rows {"a"} and {"b"}.
                        String[] row = new String[1];
                        JSONObject jsonObj = tops.getJSONObject(i);
                        row[0] = jsonObj.getString("keywords");
                        ((MatrixCursor) cursor).addRow(row);
                    }
                } catch (JSONException e) {
                    VelronoLog.w(TAG, "Error", e);
                    cursor = new MatrixCursor(projection);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                } catch (IOException e) {
                    e.printStackTrace();
                    cursor = new MatrixCursor(projection);
                }

                break;
            default:
                // Other cases are read from the local database
                final SelectionBuilder builder = buildExpandedSelection(uri, match);
                // The caller's selection and args are added to the filter taken from the uri, and
                // unknown uris throw inside buildExpandedSelection before any query runs.
                cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
                // Registering the uri lets insert, update and delete, which all notify on their
                // uri, trigger a refresh of this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
        }
        return cursor;
    }

    /** {@inheritDoc} */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (LOGV)
            VelronoLog.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        // Each case names its table directly, with no SelectionBuilder involved, so only the
        // collection uris below can be inserted into.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final UriMatcher matcher = buildUriMatcher();
        Uri result = null;
        switch (matcher.match(uri)) {
            case CATEGORYS: {

                // insertOrThrow raises SQLException on failure, so notifyChange and the returned
                // uri are reached only when the row was stored.
                db.insertOrThrow("categorys", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // Categorys is an inner class, so an enclosing VelronoContract instance is needed to
                // create it. The returned uri is built from the inserted category_id, and
                // getAsString yields null when that key is absent.
                final VelronoContract.Categorys categorys = new VelronoContract().new Categorys();
                result = categorys.buildCategoryUri(values.getAsString("category_id"));
                break;
            }
            case AREAS: {

                db.insertOrThrow("areas", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.Areas areas = new VelronoContract().new Areas();
                // Built from showName, the column that AREAS_ID queries filter on in
                // buildExpandedSelection.
                result = areas.buildAreaUri(values.getAsString("showName"));
                break;
            }

            case CITIES: {

                db.insertOrThrow("cities", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.Cities cities = new VelronoContract().new Cities();
                // Built from the id value, the column that CITIES_ID queries filter on.
                result = cities.buildCityUri(values.getAsString("id"));
                break;
            }
            case HISTORY: {

                db.insertOrThrow("history", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.History history = new VelronoContract().new History();
                result = history.buildKeywordUri(values.getAsString("id"));
                break;
            }
            case HELPS: {

                db.insertOrThrow("helps", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.Help help = new VelronoContract().new Help();
                // Needs both pid and id in values; a missing key passes null to buildHelpUri.
                result = help.buildHelpUri(values.getAsString("pid"),
                        values.getAsString("id"));
                break;
            }
            case HOT_SUGGESTIONS: {

                db.insertOrThrow("suggestions", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.HotSuggestions hotwords = new VelronoContract().new HotSuggestions();
                // This case, like thscat and the regex and filter cases, returns the collection
                // CONTENT_URI and not a uri for the new row.
                result = hotwords.CONTENT_URI;
                break;
            }
            case BANNERS: {

                db.insertOrThrow("banners", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.Banners banners = new VelronoContract().new Banners();
                // Banners and shops both build their returned uri from the url value.
                result = banners.buildBannerUri(values.getAsString("url"));
                break;
            }
            case THS:{

                db.insertOrThrow("ths", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.THSs ths = new VelronoContract().new THSs();
                // Built from type, the column that THS_TYPE queries filter on.
                result = ths.buildTHSUri(values.getAsString("type"));
                break;
                
            }
            case SHOPS:{

                db.insertOrThrow("shops", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.Shops shops = new VelronoContract().new Shops();
                result = shops.buildShopUri(values.getAsString("url"));
                break;
            }
            case THSCAT:{

                db.insertOrThrow("thscat", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.THSCat thscat = new VelronoContract().new THSCat();
                result = thscat.CONTENT_URI;
                break;
            }
            case TAOBAO_REGEX:{

                db.insertOrThrow("taobaoitemrules", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.TaobaoItemRegex tbrules = new VelronoContract().new TaobaoItemRegex();
                result = tbrules.CONTENT_URI;
                break;
            }
            case TAOBAO_FILTER:{

                db.insertOrThrow("taobaoitemfilter", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.TaobaoCidFilterRegex tbrules = new VelronoContract().new TaobaoCidFilterRegex();
                result = tbrules.CONTENT_URI;
                break;
            }
            case GENDAN_REGEX:{

                db.insertOrThrow("gendanitemrules", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                final VelronoContract.GendanItemRegex tbrules = new VelronoContract().new GendanItemRegex();
                result = tbrules.CONTENT_URI;
                break;
            }
            default: {
                // Item uris such as areas/x, and the suggestion and hot uris, are rejected here.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (LOGV)
            VelronoLog.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        // Only the collection uris accepted by buildSimpleSelection can be updated, and the
        // caller's selection alone decides which rows change.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        // Observers are notified even when no row was changed and retVal is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (LOGV)
            VelronoLog.v(TAG, "delete(uri=" + uri + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        // Accepts the same tables as update; the areas, cities and help uris and every item uri
        // throw inside buildSimpleSelection.
        int retVal = builder.where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // All operations run inside one transaction; if any apply throws, setTransactionSuccessful
        // is skipped and endTransaction in the finally block rolls every change back.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // results is passed so an operation can back-reference an earlier result by its
                // index; each apply calls back into this provider's insert, update or delete,
                // which send their own change notification per operation before the commit.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Build a simple {@link SelectionBuilder} to match the requested {@link Uri}. Used by
     * {@link #update} and {@link #delete} operations.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        // Plain table names only; no uri adds a filter here, so areas, cities, help and every item
        // uri throw.
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = buildUriMatcher().match(uri);
        switch (match) {
            case CATEGORYS: {
                return builder.table("categorys");
            }
            case HISTORY: {
                return builder.table("history");
            }
            case HOT_SUGGESTIONS: {
                return builder.table("suggestions");
            }
            case BANNERS: {
                return builder.table("banners");
            }
            case THS:{
                return builder.table("ths");
            }
            case TAOBAO_REGEX:{
                return builder.table("taobaoitemrules");
            }
            case GENDAN_REGEX:{
                return builder.table("gendanitemrules");
            }
            case TAOBAO_FILTER:{
                return builder.table("taobaoitemfilter");
            }
            case SHOPS:{
                return builder.table("shops");
            }
            case THSCAT:{
                return builder.table("thscat");
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Build an advanced {@link SelectionBuilder} to match the requested {@link Uri}. This is
     * only used by {@link #query} operations, where some uris join tables or filter by a
     * path segment.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case CATEGORYS: {
                return builder.table("categorys");
            }
            // Each category whose parent is parentId is joined to its children, and the LEFT OUTER
            // JOIN keeps a childless category as one row with null cat_son columns. For example,
            // if child 5 has sub-categories 7 and 8 and child 6 has none, the result is three
            // rows. Both aliases share column names, so projections must qualify them as
            // cat_parent.x or cat_son.x or SQLite rejects them as ambiguous.
            case CATEGORYS_ID_PARENT: {
                final VelronoContract.Categorys categorys = new VelronoContract().new Categorys();
                final String parentId = categorys.getParentId(uri);
                return builder
                        .table("categorys cat_parent LEFT OUTER JOIN "
                                + "categorys cat_son ON cat_parent.category_id=cat_son.category_parent_id ")
                        .where("cat_parent.category_parent_id=?", parentId);
            }
            case AREAS: {
                return builder.table("areas");
            }
            case AREAS_ID: {
                // Segment 1 of areas/<name> is compared with showName.
                return builder.table("areas").where("showName=?", uri.getPathSegments().get(1));
            }
            case CITIES: {
                return builder.table("cities");
            }
            case CITIES_ID: {
                final VelronoContract.Cities cities = new VelronoContract().new Cities();
                final String cityId = cities.getCityId(uri);
                return builder.table("cities").where("id=?", cityId);
            }
            case HISTORY: {
                return builder.table("history");
            }
            case HELPS: {
                return builder.table("helps");
            }
            case HELPS_ID: {
                final VelronoContract.Help help = new VelronoContract().new Help();
                // The value help.getId returns is matched against pid, so this uri lists the rows
                // whose pid equals it, not a single row by id.
                final String parentId = help.getId(uri);
                return builder.table("helps").where("pid=?", parentId);
            }
            case HELPS_PID_ID: {
                final VelronoContract.Help help = new VelronoContract().new Help();
                final String id = help.getId(uri);
                final String pid = help.getParentId(uri);
                // The chained where calls filter on both the id and the pid taken from the uri.
                return builder.table("helps").where("id=? ", id)
                    .where("pid=?", pid);
            }
            case HOT_SUGGESTIONS: {
                return builder.table("suggestions");
            }
            case BANNERS: {
                return builder.table("banners");
            }
            case THS:{
                return builder.table("ths");
            }
            case THS_TYPE:{
                // Segment 1 of ths/<type> filters the type column.
                final String type = uri.getPathSegments().get(1);
                return builder.table("ths").where("type=?", type);
            }
            case THSCAT:{
                return builder.table("thscat");
            }
            case THSCAT_TYPE:{
                final VelronoContract.THSCat ths = new VelronoContract().new THSCat();
                // The type value comes from THSCat.getTypeId applied to a uri of the form
                // thscat/type/<value>.
                final String type = ths.getTypeId(uri);
                return builder.table("thscat").where("type=? ", type);
            }
            case TAOBAO_REGEX:{
                return builder.table("taobaoitemrules");
            }
            case GENDAN_REGEX:{
                return builder.table("gendanitemrules");
            }
            case TAOBAO_FILTER:{
                return builder.table("taobaoitemfilter");
            }
            case SHOPS:{
                return builder.table("shops");
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // The match result is discarded and the method throws for every uri, so no file can be
        // opened through this provider.
        final UriMatcher matcher = buildUriMatcher();
        matcher.match(uri);
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
}
