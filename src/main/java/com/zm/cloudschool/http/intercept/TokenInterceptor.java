/*
 * Adds auth and client headers to each outgoing OkHttp request and logs the request and the
 * response. The request is rebuilt and logged, then sent with chain.proceed. The reply is checked
 * by isTokenExpired, which may post a token_expired EventCenter on the default EventBus. The
 * response body is logged from a buffered copy, and the response is returned unchanged.
 */
package com.zm.cloudschool.http.intercept;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.http.bean.ErrorResponseBean;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.VersionUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class TokenInterceptor implements Interceptor {

	//请求超时长
	private static final int DEFAULT_TIMEOUT = 20;
	//缓存超时长
	private static final int CACHE_TIMEOUT = 10 * 1024 * 1024;
	//该请求头不需要token
	public static final String HEADER_NO_NEED_TOKEN = "NeedToken: false";

	private String getToken(){
		return HawkUtil.getString("token");
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Charset UTF8 = Charset.forName("UTF-8");
		Request request = chain.request();

		Request.Builder requestBuilder = request.newBuilder();
		// Any value other than the exact string false, including a missing header, means the token
		// is attached.
		String noNeedToken = request.header("NeedToken");
		//如果需要token
		if (noNeedToken == null || !noNeedToken.equals("false")){
			//添加header的Authorization
			requestBuilder.header("Authorization", getToken());
		}
		requestBuilder.header("versionName", VersionUtil.getVersionName());
		requestBuilder.header("platform", "Android");
		// NeedToken is removed so the marker header never reaches the server; the method and body
		// carry over unchanged.
		Request authorised = requestBuilder
				.removeHeader("NeedToken")
				.method(request.method(),request.body())
				.build();

		//读取请求体用于打印
		Buffer requestBuffer = new Buffer();
		String reqBody = null;
		RequestBody body = authorised.body();
		if (body != null) {
			// The body is copied into a local buffer only for logging; the request that is sent
			// still writes its own body later.
			body.writeTo(requestBuffer);

			Charset charset = UTF8;
			MediaType contentType = body.contentType();
			if (contentType != null) {
				charset = contentType.charset(UTF8);
			}

			reqBody = requestBuffer.readString(charset);
		}

		LogUtil.d("请求开始 =================================================================================================================");
		LogUtil.d("请求开始 - method：" + authorised.method());
		// The headers are rebuilt without Authorization so that the token is not written to the
		// log.
		LogUtil.d("请求开始 - Header：" + authorised.headers().newBuilder().removeAll("Authorization").build());
		LogUtil.d("请求开始 - Url：" + authorised.url());
		LogUtil.d("请求开始 - ReqBody：" + reqBody);

		//记录请求耗时
		long startNs = System.currentTimeMillis();
		//发送请求，获取响应
		Response response = chain.proceed(authorised);
		long endNs = System.currentTimeMillis();

		//账号已下线，重新登录
		if (isTokenExpired(response)) {
			// The event is only posted; the response still goes back to the caller as usual.
			EventBus.getDefault().post(new EventCenter<>("token_expired"));
		}

		//获取返回的数据
		String respBody = null;
		ResponseBody responseBody = response.body();
		if (responseBody != null) {
			BufferedSource source = responseBody.source();
			// Asking for Long.MAX_VALUE bytes makes the source buffer the whole body without
			// consuming it.
			source.request(Long.MAX_VALUE); //Buffer the entire body
			Buffer buffer = source.buffer();

			// Reading the clone leaves the original buffer intact, so the caller can still read
			// the body.
			Buffer clone = buffer.clone();
			//获取content的字符集
			Charset charset = UTF8;
			MediaType contentType = responseBody.contentType();
			if (contentType != null) {
				try {
					charset = contentType.charset(UTF8);
				} catch (UnsupportedCharsetException e) {
					e.printStackTrace();
				}
			}
			//解析response content
			respBody = clone.readString(charset);
		}

		LogUtil.d("请求结果================================================================================");
		LogUtil.d("请求结果 - Url：" + authorised.url());
		LogUtil.d("请求结果 - 耗时：" + (endNs - startNs) + "毫秒");
		LogUtil.d("请求结果 - respBody：" + respBody);

		return response;
	}

	/*
	* HTTP 500 且业务码为 550 时，视为 token 失效
	 */
	private boolean isTokenExpired(Response response) {
		if (response.code() == 500) {
			ErrorResponseBean jsonBean = null;
			try {
				// 为了不跟随源数据指针后移，先将指针缓存在peekBody中，再读取数据返回结果
				String bodyStr = response.peekBody(1024L).string();
				Gson gson = GsonFactory.getSingletonGson();
				jsonBean = gson.fromJson(bodyStr, ErrorResponseBean.class);
			} catch (IOException | JsonParseException e) {
				e.printStackTrace();
			}

			// A null bean, from a parse failure or an empty body, counts as not expired; only
			// business code 550 counts as expired.
			if (jsonBean != null && jsonBean.getCode() == 550) {
				return true;
			}
		}

		return false;
	}

}
