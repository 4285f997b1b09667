package plobalapps.android.baselib.network;

import org.apache.http.Header;

/**
 * Answer of an asynchronous ApiHelper request, called on the main thread.
 */
public abstract class HttpResponseHandler {

    /** A 2xx reply. */
    public abstract void onSuccess(int status, Header[] headers, byte[] body);

    /** Any other reply (status 0 and a null body when the server was not reached). */
    public abstract void onFailure(int status, Header[] headers, byte[] body, Throwable error);
}
