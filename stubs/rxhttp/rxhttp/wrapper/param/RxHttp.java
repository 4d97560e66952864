/*
 * Stand-in for RxHttp (liujingxing/okhttp-RxHttp), whose entry class rxhttp.wrapper.param.RxHttp the
 * real library generates with its annotation processor; not served by any registry. Written from
 * the app's calls (App.kt, ServerApi.kt): setDebug, get, postForm, add, asClass. It sends real HTTP
 * requests with OkHttp and parses the replies with Gson.
 *
 * Relative paths are resolved against a base URL set by setBaseUrl(String) (the real library takes
 * it from an @DefaultDomain field).
 * Absolute http(s) URLs pass through unchanged.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttp {

    private static final String TAG = "RxHttp";
    private static volatile boolean debug;
    private static volatile String baseUrl;
    private static volatile OkHttpClient client;
    private static final Gson GSON = new Gson();

    private final String method;
    private final String path;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private RxHttp(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** Logs each request and reply when on. */
    public static void setDebug(boolean debug) {
        RxHttp.debug = debug;
    }

    /**
     * Base URL that relative paths are resolved against, e.g. "http://127.0.0.1:8080/". A value
     * without a scheme ("host:port") gets "http://"; a missing trailing slash is added.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** A GET request; added fields go into the query string. */
    public static RxHttp get(String path) {
        return new RxHttp("GET", path);
    }

    /** A POST request with an application/x-www-form-urlencoded body made of the added fields. */
    public static RxHttp postForm(String path) {
        return new RxHttp("POST", path);
    }

    /** Adds a field; null values are skipped, others are sent as String.valueOf(value). */
    public RxHttp add(String key, Object value) {
        if (value != null) params.put(key, value);
        return this;
    }

    /**
     * Sends the request when subscribed (on the io scheduler, as the real library does by default)
     * and emits the reply parsed into type: String gives the body text as is, any other class goes
     * through Gson. A non-2xx status (its body text, if any, is the error's message) or an empty body
     * is an error.
     */
    public <T> Observable<T> asClass(final Class<T> type) {
        return Observable.<T>fromCallable(() -> execute(type)).subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    private <T> T execute(Class<T> type) throws IOException {
        HttpUrl url = resolve(path);
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder ub = url.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            builder.url(ub.build()).get();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                fb.add(e.getKey(), String.valueOf(e.getValue()));
            }
            builder.url(url).post(fb.build());
        }
        Request request = builder.build();
        if (debug) log("--> " + request.method() + " " + request.url() + " " + params);
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (debug) log("<-- " + response.code() + " " + request.url() + " " + text);
            if (!response.isSuccessful()) {
                // A refusal's body is the server's message, which the callers show as it is.
                throw new IOException(!text.trim().isEmpty() ? text.trim() : "HTTP " + response.code()
                        + " " + response.message() + " for " + request.url());
            }
            if (type == String.class) return (T) text;
            T result = GSON.fromJson(text, type);
            if (result == null) throw new IOException("Empty reply from " + request.url());
            return result;
        }
    }

    static HttpUrl resolve(String path) throws IOException {
        HttpUrl absolute = HttpUrl.parse(path);
        if (absolute != null) return absolute;
        String base = baseUrl;
        if (base == null || base.isEmpty()) {
            throw new IOException("RxHttp: no base URL set for relative path " + path
                    + " (call RxHttp.setBaseUrl)");
        }
        if (!base.contains("://")) base = "http://" + base;
        if (!base.endsWith("/")) base = base + "/";
        HttpUrl baseHttpUrl = HttpUrl.parse(base);
        if (baseHttpUrl == null) throw new IOException("RxHttp: bad base URL " + base);
        // "/users/register" and "users/register" both go under the base URL's own path.
        String relative = path.startsWith("/") ? path.substring(1) : path;
        HttpUrl url = baseHttpUrl.resolve(relative);
        if (url == null) throw new IOException("RxHttp: cannot resolve " + path + " against " + base);
        return url;
    }

    private static OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (RxHttp.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
                c = client;
            }
        }
        return c;
    }

    private static void log(String msg) {
        try {
            Log.d(TAG, msg);
        } catch (RuntimeException notMocked) {
            System.out.println(TAG + ": " + msg);
        }
    }
}
