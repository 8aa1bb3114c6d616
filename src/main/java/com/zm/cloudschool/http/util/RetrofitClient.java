/*
 * Provides one shared OkHttpClient and builds Retrofit service proxies from it. The client, with
 * TokenInterceptor, a token-saving interceptor and 20-second timeouts, is made once in the private
 * constructor; create reads the current base URL on every call and rebuilds Retrofit only when
 * that URL differs from the last one, so services created earlier keep the old address.
 * getInstance and create are synchronized so concurrent callers share one instance.
 */
package com.zm.cloudschool.http.util;

import com.hjq.gson.factory.GsonFactory;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.http.intercept.TokenInterceptor;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，BaseUrl 变化（高校版登录时输入 IP）后重新创建 Retrofit
 */
public class RetrofitClient {

    //请求超时长
    private static final int DEFAULT_TIMEOUT = 20;

    private static RetrofitClient instance;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private String baseUrl;

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient() {
        // Interceptors run in the order added: TokenInterceptor sees the request first, and
        // SaveTokenInterceptor sees the response first on the way back.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new SaveTokenInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public synchronized <T> T create(Class<T> service) {
        String url = UrlConstants.getBaseUrl();
        // Comparing against the stored baseUrl avoids rebuilding on each call; e.g. two calls with
        // the same URL share one Retrofit, and a changed URL replaces it.
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.getSingletonGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * 登录成功时服务端在响应头 token 中下发令牌，保存后由 TokenInterceptor 带上
     */
    private static class SaveTokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // Only a non-empty token header overwrites the stored one, so responses without it
            // leave the saved token intact.
            String token = response.header("token");
            if (ZMStringUtil.isNotEmpty(token)) {
                HawkUtil.put("token", token);
            }
            return response;
        }
    }
}
