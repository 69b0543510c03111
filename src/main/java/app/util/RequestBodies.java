package app.util;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for ApiClient calls that send their payload in the body.
 */
public class RequestBodies {

    public static class JsonBodies {

        /** The object as a JSON body. */
        public static RequestBody create(JSONObject obj) {
            return RequestBody.create(MediaType.parse("application/json"), obj.toString());
        }
    }
}
