package app.api;

import com.google.gson.annotations.SerializedName;

/**
 * The body of every reply: {"code": int, "data": T}. Code 0 is success.
 */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
