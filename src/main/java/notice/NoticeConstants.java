/*
 * Declares an empty final class in the notice package, with no members.
 */
package notice;

public final class NoticeConstants {
}
