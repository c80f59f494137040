package com.elvozo.network;

import android.widget.ImageView;

import com.elvozo.config.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Request helper for the mvp models: sends NetParams through x.http(), parses the reply with
 * AppConfig.gson and passes the outcome on to an ICallBack.CommonCallback.
 */
public class NetApi {

    private NetApi() {
    }

    public static <V, K> void get(NetParams params, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        x.http().get((RequestParams) params.getParams(), new ParsingCallback<V, K>(clasz, callback));
    }

    public static <V, K> void post(NetParams params, Class<V> clasz, ICallBack.CommonCallback<K> callback) {
        x.http().post((RequestParams) params.getParams(), new ParsingCallback<V, K>(clasz, callback));
    }

    /**
     * Loads the image with xUtils' defaults, so a failed load leaves the view as it was.
     */
    public static void bindImgWithoutFailureDrawable(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    /**
     * A JSON object becomes one clasz; a JSON array becomes an ArrayList of clasz, as the list
     * models expect.
     */
    static Object parse(String result, Class<?> clasz) {
        JsonElement json = JsonParser.parseString(result);
        if (json.isJsonArray()) {
            return AppConfig.gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clasz).getType());
        }
        return AppConfig.gson.fromJson(json, clasz);
    }

    private static class ParsingCallback<V, K> implements Callback.CommonCallback<String> {
        private final Class<V> clasz;
        private final ICallBack.CommonCallback<K> callback;

        ParsingCallback(Class<V> clasz, ICallBack.CommonCallback<K> callback) {
            this.clasz = clasz;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String result) {
            L.e("response=%s", result);
            K parsed;
            try {
                parsed = (K) parse(result, clasz);
            } catch (JsonParseException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(parsed);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            L.e("net_onError:%s", ex.toString());
            callback.onError(ex);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            callback.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            callback.onFinished();
        }
    }
}
