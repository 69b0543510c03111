/*
 * Declares an empty generic interface whose type parameter R carries no members.
 */
package app.version

interface TypeMarker<R>
