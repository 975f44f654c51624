/*
 * Builds the Retrofit service once, with a BASIC-logging OkHttp client and a converter factory
 * that wraps request bodies in JSON-RPC 2.0 envelopes and unwraps the answers. Both converters act
 * only on service methods with a @JsonRPC2 annotation. For other methods they return null, which
 * tells Retrofit to look to other converter factories.
 */
package de.mellatec.android.mobileapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.segment.jsonrpc.JsonRPC2;

import de.mellatec.android.net.JsonRPC2Response;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds one process-wide MobileApi. Each call goes out as a JSON-RPC 2.0 request for the method
 * its @JsonRPC2 annotation names, with the @Body as params; the answer's result is returned, and
 * an error answer fails the call.
 */
public class MobileApiRetrofitAdapter {

    private static MobileApiRetrofitAdapter instance;

    private final MobileApi mobileApi;

    /**
     * The context is not used: the first caller creates the instance and all later callers share
     * it.
     */
    public static synchronized MobileApiRetrofitAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new MobileApiRetrofitAdapter();
        }
        return instance;
    }

    private MobileApiRetrofitAdapter() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The system property "mobileapi.endpoint" overrides MobileApi.ENDPOINT when it is set.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mobileapi.endpoint", MobileApi.ENDPOINT))
                .addConverterFactory(new JsonRPC2ConverterFactory(new Gson()))
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .build();
        mobileApi = retrofit.create(MobileApi.class);
    }

    public MobileApi getMobileApi() {
        return mobileApi;
    }

    private static class JsonRPC2ConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        /**
         * Supplies the request id, a random int from 0 up to Integer.MAX_VALUE - 1. The id in the
         * answer is not compared against it.
         */
        private final Random random = new Random();
        private final Gson gson;

        JsonRPC2ConverterFactory(Gson gson) {
            this.gson = gson;
        }

        private static JsonRPC2 method(Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof JsonRPC2) {
                    return (JsonRPC2) annotation;
                }
            }
            return null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            final JsonRPC2 method = method(methodAnnotations);
            if (method == null) {
                return null;
            }
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object params) {
                    // A DeleteArgs body, for example, becomes
                    // {"jsonrpc":"2.0","method":<annotation value>,"params":<the DeleteArgs fields
                    // as JSON>,"id":<random int>}.
                    JsonObject request = new JsonObject();
                    request.addProperty("jsonrpc", "2.0");
                    request.addProperty("method", method.value());
                    request.add("params", gson.toJsonTree(params));
                    request.addProperty("id", random.nextInt(Integer.MAX_VALUE));
                    return RequestBody.create(JSON, gson.toJson(request));
                }
            };
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final JsonRPC2 method = method(annotations);
            if (method == null) {
                return null;
            }
            // The declared return type T is wrapped as JsonRPC2Response<T>, so Gson parses the
            // result field straight into T.
            final Type responseType = TypeToken.getParameterized(JsonRPC2Response.class, type).getType();
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        JsonRPC2Response<?> response = gson.fromJson(body.charStream(), responseType);
                        // An error object becomes an IOException, which Retrofit hands to the
                        // callback's onFailure together with the method name, code and message.
                        if (response.error != null) {
                            throw new IOException(method.value() + " failed with " + response.error.code + ": " + response.error.message);
                        }
                        return response.result;
                    } finally {
                        // The body is closed even when parsing throws.
                        body.close();
                    }
                }
            };
        }
    }
}
