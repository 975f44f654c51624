/*
 * Turns a failed Retrofit call into a checked exception whose message holds the request URL,
 * status code and error body text. The public constructor reads all three from the call and
 * response and passes them to the private one, which keeps them in fields.
 */
package de.ka.soluten;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class HttpException2 extends Exception {
    private int statusCode;
    private String errorBody;
    private String requestUrl;

    private HttpException2(int responseCode, String message, String url) {
        super("HTTP Call to \"" + url + "\" failed with status code " + responseCode + ". ErrorBody: " + message);
        statusCode = responseCode;
        errorBody = message;
        requestUrl = url;
    }

    public HttpException2(Call<?> call, Response<?> response) {
        this(response.code(), readErrorBody(response), call.request().url().toString());
    }

    private static String readErrorBody(Response<?> response) {
        // The default stays "n/a" when the response has no error body or reading it throws,
        // because the IOException is swallowed. string() consumes the body, so it can be read only
        // once.
        String errorBody = "n/a";
        ResponseBody responseBody = response.errorBody();
        if(responseBody != null) {
            try {
                errorBody = responseBody.string();
            } catch(IOException ioe) {
            }
        }
        return errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
