package app.user2;

/**
 * A first (or first invite) exchange alert. Nothing in the tree reads its members yet.
 */
public class FirstExchangeEntity {
}
