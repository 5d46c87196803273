/*
 * Lists salutations and resolves free text to one of them, either by constant name or by the
 * German word that getAliases also returns for that constant.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.ralsarix.util.StringUtil;

public enum Salutation implements ImportableEnum {

    MR, MRS, DIVERS, COMPANY;

    @Override
    public Collection<String> getAliases() {
        switch (this) {
        case COMPANY:
            return new HashSet<String>(Arrays.asList("firma"));
        case MR:
            return new HashSet<String>(Arrays.asList("herr"));
        case MRS:
            return new HashSet<String>(Arrays.asList("frau"));
        case DIVERS:
            return new HashSet<String>(Arrays.asList("divers"));
        default:
            return Collections.emptySet();
        }
    }
    
    /**
     * Blank input returns null before normalizing; otherwise the normalized text is first compared
     * with each lowercased constant name (e.g. "mrs" gives MRS), and only then with the German
     * words; anything else gives null.
     */
    public static Salutation searchFuzzy(String s) {
        if (StringUtil.isBlank(s)) return null;
        final String r = StringUtil.normalize(s);
        for (Salutation sal : values()) {
            if (sal.name().toLowerCase().equals(r)) return sal;
        }
        switch (r) {
        case "herr": return MR;
        case "frau": return MRS;
        case "firma": return COMPANY;
        case "divers": return DIVERS;
        default: return null; 
        }
    }

}
