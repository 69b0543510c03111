package app.api;

/**
 * Outcome of one request: onSuccess with the reply code (0 or -3020) and the parsed data, onError
 * with any other reply code and its data (may be null), onException when no reply could be read.
 */
public interface ResultCallback<T> {

    void onSuccess(int code, T data);

    void onError(int code, Object data);

    void onException(String msg, Throwable t);
}
