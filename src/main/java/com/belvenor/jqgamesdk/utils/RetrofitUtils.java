/*
 * Sends each platform request as a caller-built JSON string in a POST body and hands the parsed
 * reply to an RxJava Observer on the main thread. A lazily built singleton owns one Retrofit proxy
 * of the Api interface, whose base address comes from the host's base_url string resource, so the
 * first getInstance() call needs the application context. Every public method wraps its string
 * with body() and passes the endpoint's Observable to call(), which starts the request on the IO
 * scheduler. Replies are decoded by Gson, with org.json.JSONObject payloads handled by the nested
 * adapter.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetNameList;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.result.ResultHeepayInitBody;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 向平台服务器 POST 请求 JSON，结果在主线程交给 Observer。
 */
public class RetrofitUtils {

    /**
     * The charset parameter makes RequestBody.create encode the string as UTF-8 and send this
     * Content-Type header.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance() call and reused for every later request.
     */
    private static RetrofitUtils instance;
    private final Api api;

    private RetrofitUtils() {
        // Registering the adapter lets reply fields typed JSONObject be filled from any JSON
        // object, instead of Gson reflecting on JSONObject's own internal fields.
        Gson gson = new GsonBuilder().registerTypeAdapter(JSONObject.class, new JSONObjectAdapter()).create();
        // Retrofit requires the base URL to end with "/", and each relative @POST path is appended
        // after it, so a base ending in /api/ sends init to /api/init. A missing base_url resource
        // makes getResourceId return 0 and getString throw, so construction fails.
        api = new Retrofit.Builder()
                .baseUrl(AppUtils.getString(AppUtils.getResourceId("base_url", "string")))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized keeps two threads from building two instances on first use; later calls only
     * take the lock and return the existing one.
     */
    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    private static RequestBody body(String json) {
        // The string is sent exactly as given; nothing here checks that it is valid JSON.
        return RequestBody.create(JSON, json);
    }

    private static <T> void call(Observable<T> observable, Observer<T> observer) {
        // Nothing is sent until subscribe. The request then runs on an IO thread, and onNext,
        // onError and onComplete arrive on the main thread. HTTP error statuses and network
        // failures reach onError, and the Disposable passed to onSubscribe can cancel the call.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Each wrapper below follows this form: wrap the JSON, pick the matching Api endpoint and
     * subscribe the observer; only the reply type differs.
     */
    public void init(String json, Observer<ResultContent<ResultInitBody>> observer) {
        call(api.init(body(json)), observer);
    }

    public void register(String json, Observer<ResultContent<ResultRegisterBody>> observer) {
        call(api.register(body(json)), observer);
    }

    public void login(String json, Observer<ResultContent<ResultLoginBody>> observer) {
        call(api.login(body(json)), observer);
    }

    public void checkToken(String json, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        call(api.checkToken(body(json)), observer);
    }

    /**
     * Endpoints typed ResultContent<JSONObject> have no fixed reply class; their payload is
     * decoded by JSONObjectAdapter and read through the org.json API.
     */
    public void getVerificationCode(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.getVerificationCode(body(json)), observer);
    }

    public void bindPhone(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.bindPhone(body(json)), observer);
    }

    public void recoverPwd(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.recoverPwd(body(json)), observer);
    }

    public void checkUserPhone(String json, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
        call(api.checkUserPhone(body(json)), observer);
    }

    public void payCheck(String json, Observer<ResultContent<ResultPayCheckBody>> observer) {
        call(api.payCheck(body(json)), observer);
    }

    public void sendServer(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.sendServer(body(json)), observer);
    }

    public void heepayInit(String json, Observer<ResultContent<ResultHeepayInitBody>> observer) {
        call(api.heepayInit(body(json)), observer);
    }

    public void getPlatformBalance(String json, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer) {
        call(api.getPlatformBalance(body(json)), observer);
    }

    public void deductPlatformCurrency(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.deductPlatformCurrency(body(json)), observer);
    }

    public void getAlipayParams(String json, Observer<ResultContent<ResultAlipayBody>> observer) {
        call(api.getAlipayParams(body(json)), observer);
    }

    public void getOrderStatus(String json, Observer<ResultContent<JSONObject>> observer) {
        call(api.getOrderStatus(body(json)), observer);
    }

    public void getNameList(String json, Observer<ResultContent<ResultGetNameList>> observer) {
        call(api.getNameList(body(json)), observer);
    }

    // 平台服务器接口
    interface Api {
        /**
         * Each endpoint path equals its method name and is relative to the base URL; every method
         * takes a ready RequestBody and emits one decoded ResultContent.
         */
        @POST("init")
        Observable<ResultContent<ResultInitBody>> init(@Body RequestBody body);

        @POST("register")
        Observable<ResultContent<ResultRegisterBody>> register(@Body RequestBody body);

        @POST("login")
        Observable<ResultContent<ResultLoginBody>> login(@Body RequestBody body);

        @POST("checkToken")
        Observable<ResultContent<ResultCheckTokenBody>> checkToken(@Body RequestBody body);

        @POST("getVerificationCode")
        Observable<ResultContent<JSONObject>> getVerificationCode(@Body RequestBody body);

        @POST("bindPhone")
        Observable<ResultContent<JSONObject>> bindPhone(@Body RequestBody body);

        @POST("recoverPwd")
        Observable<ResultContent<JSONObject>> recoverPwd(@Body RequestBody body);

        @POST("checkUserPhone")
        Observable<ResultContent<ResultCheckUserPhoneBody>> checkUserPhone(@Body RequestBody body);

        @POST("payCheck")
        Observable<ResultContent<ResultPayCheckBody>> payCheck(@Body RequestBody body);

        @POST("sendServer")
        Observable<ResultContent<JSONObject>> sendServer(@Body RequestBody body);

        @POST("heepayInit")
        Observable<ResultContent<ResultHeepayInitBody>> heepayInit(@Body RequestBody body);

        @POST("getPlatformBalance")
        Observable<ResultContent<ResultGetPlatformBalanceBody>> getPlatformBalance(@Body RequestBody body);

        @POST("deductPlatformCurrency")
        Observable<ResultContent<JSONObject>> deductPlatformCurrency(@Body RequestBody body);

        @POST("getAlipayParams")
        Observable<ResultContent<ResultAlipayBody>> getAlipayParams(@Body RequestBody body);

        @POST("getOrderStatus")
        Observable<ResultContent<JSONObject>> getOrderStatus(@Body RequestBody body);

        @POST("getNameList")
        Observable<ResultContent<ResultGetNameList>> getNameList(@Body RequestBody body);
    }

    // org.json.JSONObject 的 Gson 适配器：读任意 JSON 对象
    private static class JSONObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // jsonValue writes the object's text as raw JSON, so it is embedded as an object
                // rather than quoted as a string.
                out.jsonValue(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            // A JSON null is consumed, not just peeked, so the reader moves on to the next token,
            // and it maps to null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // Reads the whole value into a Gson tree, prints it and reparses the text with
                // org.json; a value that is not an object, such as an array or a number, makes the
                // JSONObject constructor throw.
                return new JSONObject(new JsonParser().parse(in).toString());
            } catch (JSONException e) {
                // Wrapping in IOException keeps the failure type Gson declares, so the converter
                // fails the call and the observer gets onError.
                throw new IOException(e);
            }
        }
    }
}
