/*
 * Wraps RxJava observables with two reusable transformers. One runs the subscription on the io
 * scheduler and delivers results on the Android main thread. The other replaces any upstream error
 * with a ResponseThrowable that carries a numeric code and a short message. Callers compose both,
 * as ScoreStatisticsFragment does with schedulersTransformer first and exceptionTransformer
 * second. Both transformers use raw types, so the element type passes through unchecked.
 */
package com.zm.cloudschool.http.util;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Rx 线程切换与异常转换
 * 返回原始类型的 ObservableTransformer，调用处的 Observer 泛型可与接口声明不同
 */
public class RxUtils {

    /**
     * Local codes for failures that have no HTTP status. They start at 1000, above the standard
     * HTTP status range, so a code such as 404 can only come from a real HTTP response.
     */
    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int TIMEOUT_ERROR = 1003;

    /**
     * 子线程请求，主线程回调
     */
    public static <T> ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // subscribeOn decides where the request itself runs. observeOn moves onNext,
                // onError and onComplete to the main thread, so observers can update views
                // directly.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 把错误统一转为 ResponseThrowable
     */
    public static <T> ObservableTransformer exceptionTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // onErrorResumeNext swaps the failing stream for one that errors with the
                // converted exception, so downstream observers get a ResponseThrowable rather than
                // the raw cause.
                return upstream.onErrorResumeNext(new HttpResponseFunc());
            }
        };
    }

    private static class HttpResponseFunc implements Function<Throwable, ObservableSource> {
        @Override
        public ObservableSource apply(Throwable throwable) {
            return Observable.error(handleException(throwable));
        }
    }

    /**
     * The checks run in order and the first match wins. For an HttpException the code is the HTTP
     * status: a 500 reply gives code 500 with message "网络错误". Any type not listed falls through to
     * UNKNOWN (1000).
     */
    private static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, ((HttpException) e).code());
            ex.message = "网络错误";
        } else if (e instanceof JsonParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }
}
