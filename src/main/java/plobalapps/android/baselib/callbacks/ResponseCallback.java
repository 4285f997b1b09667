/*
 * Implemented by callers of tasks such as AppInitializationTask. The values passed to onSuccess
 * and onFailure are untyped, and each task chooses them.
 */
package plobalapps.android.baselib.callbacks;

/**
 * Callback of a request task: start, then one of success or failure.
 */
public interface ResponseCallback {

    void onRequestStart();

    void onSuccess(Object value);

    void onFailure(Object value);
}
