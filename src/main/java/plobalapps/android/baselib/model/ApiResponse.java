/*
 * An immutable result of a blocking request: the HTTP status code and the body text, both fixed at
 * construction.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * Status code and body of a blocking ApiHelper request.
 */
public class ApiResponse implements Serializable {
    private final int statusCode;
    private final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
