/*
 * Talks to the API server and keeps the screens store. Each server method funnels into request.
 * request runs the blocking call lazily inside an Observable, decodes the UTF-8 answer with the
 * shared Gson into the asked type, and composes the app kit's scheduler transformer. call joins
 * baseUrl and path into the URL, adds the signed-in user's bearer token, streams any body in
 * 8192-byte parts and returns the whole answer as bytes. The same Gson serves callers of toJson
 * and fromJson and the screens table, where cacheScreen and cachedScreen keep one JSON row per
 * path.
 */
package com.tickaroo.rubik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.christianbahl.appkit.rx.CBAndroidSchedulerTransformer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.ISportstype;
import com.tickaroo.apimodel.analytics.IEvent;
import com.tickaroo.common.http.api.ApiTypeAdapterFactory;
import com.tickaroo.common.http.api.ITickarooApi;
import com.tickaroo.common.http.auth.TikUser;
import com.tickaroo.common.http.auth.TikUserManagerProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;

import rx.Observable;
import rx.functions.Action1;

/**
 * The engine's client of the API server: JSON over HTTP with the signed-in user's token, the
 * media uploader, and the SQLite database in which the providers keep the last screen of each path.
 */
public class TikRubikApi implements ITickarooApi {
    /**
     * Name of the database file, also used by currentDBFile to find its path on the device.
     */
    private static final String DB_NAME = "rubik.db";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;
    private final String baseUrl;
    /**
     * Shared by request decoding, by callers of toJson and fromJson, and by the screens table, so
     * all JSON in and out goes through the same type adapters.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ApiTypeAdapterFactory()).create();
    private final TikMediaUploader mediaUploader = new TikMediaUploader(this);
    private final SQLiteOpenHelper db;

    TikRubikApi(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.db = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // One row per path: path is the primary key, which lets cacheScreen replace the
                // earlier screen of a path instead of adding a row.
                db.execSQL("CREATE TABLE screens (path TEXT PRIMARY KEY, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Screens and calls
    // ---------------------------------------------------------------------------------------------

    @Override
    public Observable<IScreen> get(String path) {
        return request("GET", path, null, IScreen.class);
    }

    @Override
    public Observable<IScreen> refresh(String path, boolean autoRefresh) {
        // Makes the same GET request as get.
        return get(path);
    }

    @Override
    public Observable<IScreen> follow(String path) {
        // Posts an empty JSON object, so call still sends a JSON Content-Type and a body of two
        // bytes.
        return request("POST", path, "{}", IScreen.class);
    }

    @Override
    public Observable<IScreen> postAction(String path, String data) {
        return request("POST", path, data, IScreen.class);
    }

    @Override
    public Observable<IApiObject> track(IEvent event) {
        return post("track", event);
    }

    @Override
    public Observable<TikUser> login(String name) {
        // Gson turns the single-entry map into the body {"name": ...}.
        return request("POST", "login", toJson(Collections.singletonMap("name", name)), TikUser.class);
    }

    /**
     * Posts the body as JSON; the server answers with a screen, a form or data to share.
     */
    public Observable<IApiObject> post(String path, Object body) {
        // A String body goes out unchanged (see toJson); any other object, such as the providers'
        // maps, is serialized by Gson into a JSON object.
        return request("POST", path, toJson(body), IApiObject.class);
    }

    Observable<ISportstype[]> getSportstypes() {
        return request("GET", "sportstypes", null, ISportstype[].class);
    }

    private <T> Observable<T> request(String method, String path, String body, Type type) {
        // fromCallable defers the call: nothing is sent until subscription, and each subscription,
        // retries included, sends the request again. The answer bytes are read as UTF-8 text and
        // then decoded by Gson into type; an IOException from call reaches subscribers as an
        // error.
        return Observable.fromCallable(() -> this.<T>fromJson(new String(call(method, path, body == null ? null : body.getBytes(UTF_8), null), UTF_8), type))
                .compose(new CBAndroidSchedulerTransformer<>());
    }

    /**
     * One blocking call; the body is written in parts, each reported to the progress action.
     */
    byte[] call(String method, String path, byte[] body, Action1<Long> progress) throws IOException {
        // The path is appended to baseUrl with nothing inserted between them, so the callers'
        // paths come without a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        TikUser user = TikUserManagerProvider.getSingleton(context).getUser();
        // Without a signed-in user the request goes out with no Authorization header.
        if (user != null) {
            connection.setRequestProperty("Authorization", "Bearer " + user.getToken());
        }
        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length mode declares the body length up front and streams the body instead of
            // buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                for (int offset = 0; offset < body.length; offset += 8192) {
                    out.write(body, offset, Math.min(8192, body.length - offset));
                    if (progress != null) {
                        // Progress is the running total of bytes written: a 20000-byte body
                        // reports 8192, then 16384, then 20000.
                        progress.call((long) Math.min(offset + 8192, body.length));
                    }
                }
            }
        }
        int status = connection.getResponseCode();
        // Any status from 400 up fails the call with an IOException naming the method, path and
        // status; the error body is not read.
        if (status >= 400) {
            connection.disconnect();
            throw new IOException(method + " " + path + ": HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until end of stream, so the whole answer is held in memory before it is
            // returned.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                answer.write(buffer, 0, n);
            }
            return answer.toByteArray();
        }
    }

    public String toJson(Object value) {
        // A String is taken as JSON already, so postAction's data and a String body given to post
        // are not quoted a second time.
        return value instanceof String ? (String) value : gson.toJson(value);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    // ---------------------------------------------------------------------------------------------
    // Uploads and the screens' database
    // ---------------------------------------------------------------------------------------------

    public TikMediaUploader getMediaUploader() {
        return mediaUploader;
    }

    /**
     * SQLiteOpenHelper creates the file on the first getReadableDatabase or getWritableDatabase,
     * so before then the path may not exist.
     */
    public String currentDBFile() {
        return context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    public IApiObject cachedScreen(String path) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT json FROM screens WHERE path = ?", new String[]{path})) {
            // Null when no screen is kept for the path; try-with-resources closes the cursor on
            // both outcomes.
            return cursor.moveToFirst() ? fromJson(cursor.getString(0), IApiObject.class) : null;
        }
    }

    public void cacheScreen(String path, IApiObject screen) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("json", toJson(screen));
        // CONFLICT_REPLACE overwrites the earlier row of the same path.
        db.getWritableDatabase().insertWithOnConflict("screens", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
