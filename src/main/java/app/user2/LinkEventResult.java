package app.user2;

/**
 * Reply to a link event upload. Nothing in the tree reads its members yet.
 */
public class LinkEventResult {
}
