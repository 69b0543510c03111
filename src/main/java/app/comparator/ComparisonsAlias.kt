/*
 * Declares a private, empty subclass of ComparisonsHelper with no members.
 */
package app.comparator

private class ComparisonsAlias : ComparisonsHelper()
