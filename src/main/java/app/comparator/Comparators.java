/*
 * Static helpers that hand two-value comparison, comparison by selector-function keys, and a
 * natural-order comparator straight to ComparisonsKt without adding logic.
 */
package app.comparator;

import function.SelectorFunction;

import java.util.Comparator;

public final class Comparators extends ComparisonsAlias {

    public static int compare(Comparable a, Comparable b) {
        return ComparisonsKt.compareNullable(a, b);
    }

    public static int compareByKeys(Object a, Object b, SelectorFunction... functions) {
        return ComparisonsKt.compareBy(a, b, functions);
    }

    public static Comparator naturalOrderComparator() {
        return ComparisonsKt.naturalOrderComparator();
    }


}
