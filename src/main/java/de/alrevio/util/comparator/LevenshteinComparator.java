/*
 * Sorts strings by their Levenshtein edit distance to the reference, closest first. Equal
 * distances compare as 0, with no further tie-break.
 */
package de.alrevio.util.comparator;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public class LevenshteinComparator implements Comparator<String> {

    private String reference;

    public LevenshteinComparator(String reference) {
        this.reference = reference;
    }

    @Override
    public int compare(String string1, String string2) {
        int ldistance1 = StringUtils.getLevenshteinDistance(reference, string1);
        int ldistance2 = StringUtils.getLevenshteinDistance(reference, string2);

        // E.g. with reference "cat", "cut" (distance 1) sorts before "dog" (distance 3).
        return Integer.valueOf(ldistance1).compareTo(Integer.valueOf(ldistance2));
    }

}
