package app.user2;

/**
 * The start-up page the server configures. Nothing in the tree reads its members yet.
 */
public class StartUpPageConfig {
}
