/*
 * One Retrofit stack is built per process. The OkHttp client rewrites each outgoing URL, the call
 * adapter turns service methods into lazily started LiveData, and the fastjson converter reads the
 * bodies. Client hands that stack to callers through createService. A service call runs when its
 * LiveData first gets an active observer. The parsed body, or null, is then posted to it.
 */
package cn.rongcloud.im.net;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The HTTP clients of the app's services. The aid API's client (getZhClient) is Retrofit on
 * ZhongHongUrl.DOMAIN, through the server setting; its services return LiveData of the reply that
 * fastjson reads, or null when no reply could be read.
 */
public class HttpClientManager {
    /**
     * Created on the first getInstance call and shared afterwards; the Context argument is not
     * used by the constructor.
     */
    private static HttpClientManager instance;
    private final Client zhClient;

    private HttpClientManager() {
        // The server setting is applied to each request as it goes out.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(ServerSetting.apply(request.url().toString())).build());
        }).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ZhongHongUrl.DOMAIN + "/")
                .client(client)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(new FastJsonConverterFactory())
                .build();
        zhClient = new Client(retrofit);
    }

    /**
     * Synchronized so two threads calling at once cannot each build a separate stack.
     */
    public static synchronized HttpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public Client getZhClient() {
        return zhClient;
    }

    public static class Client {
        private final Retrofit retrofit;

        Client(Retrofit retrofit) {
            this.retrofit = retrofit;
        }

        /**
         * Each call returns a new Retrofit proxy for the interface. Its LiveData-returning methods
         * use the adapter below.
         */
        public <T> T createService(Class<T> service) {
            return retrofit.create(service);
        }
    }

    /** Makes LiveData<R> of a service method: the call starts when the LiveData is first observed. */
    static class LiveDataCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
            // Returning null lets Retrofit try its other adapter factories for non-LiveData return
            // types.
            if (getRawType(returnType) != LiveData.class) {
                return null;
            }
            // The return type must be parameterized, as in LiveData<ZhResult<X>>. Its first type
            // argument is what the converter is asked to produce.
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, LiveData<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public LiveData<Object> adapt(@NonNull Call<Object> call) {
                    return new LiveData<Object>() {
                        // A Call can run only once. The flag ensures that an observer leaving and
                        // returning, or a second observer, does not enqueue it again.
                        private final AtomicBoolean started = new AtomicBoolean(false);

                        @Override
                        protected void onActive() {
                            if (started.compareAndSet(false, true)) {
                                call.enqueue(new Callback<Object>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                                        // For a non-2xx reply Retrofit gives a null body, so
                                        // observers see null just as they do for a network
                                        // failure.
                                        postValue(response.body());
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                                        // Observers cannot tell a network failure from an
                                        // unreadable reply here; both arrive as null.
                                        postValue(null);
                                    }
                                });
                            }
                        }
                    };
                }
            };
        }
    }

    /** Reads a reply body as JSON into the service method's type. */
    static class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                try {
                    // A body that is not valid JSON for the type throws, and Retrofit then reports
                    // it through onFailure.
                    return JSON.parseObject(body.string(), type);
                } finally {
                    // The body is closed even when reading or parsing throws.
                    body.close();
                }
            };
        }
    }
}
