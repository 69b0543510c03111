package app.api;

/**
 * Reply type of the requests whose data carries nothing.
 */
public class NullData {
}
