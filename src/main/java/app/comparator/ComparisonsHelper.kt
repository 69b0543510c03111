/*
 * Declares an empty open internal class, which ComparisonsAlias extends here.
 */
package app.comparator

internal open class ComparisonsHelper
