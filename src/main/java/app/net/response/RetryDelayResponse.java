/*
 * Parses a server response body into an immutable AutoValue holding the wait in milliseconds
 * before the next request.
 */
package app.net.response;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

/**
 * Retry delay sent by the server, read from the "nextRequestWaitMillis" field of a JSON
 * response body.
 */
@AutoValue
public abstract class RetryDelayResponse {
    static RetryDelayResponse create(long nextRequestWaitMillis) {
        return new AutoValue_RetryDelayResponse(nextRequestWaitMillis);
    }

    public abstract long getNextRequestWaitMillis();

    @NonNull
    public static RetryDelayResponse parse(@NonNull Reader responseBody) throws IOException {
        // Only the top-level object is scanned, and every other field is skipped whole. The first
        // nextRequestWaitMillis ends parsing without reading the rest. The finally block closes
        // the reader on every path, including the missing-field IOException.
        JsonReader jsonReader = new JsonReader(responseBody);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    // The value may arrive as a string or as a number.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        // A string that is not a valid long throws NumberFormatException, which is
                        // not turned into IOException.
                        return RetryDelayResponse.create(Long.parseLong(jsonReader.nextString()));
                    } else {
                        return RetryDelayResponse.create(jsonReader.nextLong());
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }
    }
}
