/*
 * Defines a fixed set of countries; when the enum class initializes, each constant loads its ISO
 * 3166 code, vehicle sign, display names per locale and aliases from a properties resource named
 * after the constant. Because toString returns the ISO code, name() and toString() differ, and the
 * display-name lookup falls back to that code. getEu returns a fixed subset of the constants.
 */
package de.alrevio.util.international.country;

import de.alrevio.util.collection.CollectionUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public enum Country implements Serializable {
    NONE,

    ALBANIA,

    ANDORRA,

    ARMENIA,

    AUSTRIA,

    AZERBAIJAN,

    BELARUS,

    BELGIUM,

    BOSNIAANDHERZEGOVINA,

    BULGARIA,

    CROATIA,

    CYPRUS,

    CZECHREPUBLIC,

    DENMARK,

    ESTONIA,

    FINLAND,

    FRANCE,

    GEORGIA,

    GERMANY,

    GREECE,

    HUNGARY,

    ICELAND,

    IRELAND,

    ITALY,

    KAZAKHSTAN,

    KOSOVO,

    LATVIA,

    LIECHTENSTEIN,

    LITHUANIA,

    LUXEMBOURG,

    MACEDONIA,

    MALTA,

    MOLDOVA,

    MONACO,

    MONTENEGRO,

    NETHERLANDS,

    NORWAY,

    POLAND,

    PORTUGAL,

    ROMANIA,

    RUSSIA,

    SANMARINO,

    SERBIA,

    SLOVAKIA,

    SLOVENIA,

    SPAIN,

    SWEDEN,

    SWITZERLAND,

    TURKEY,

    UKRAINE,

    UNITEDKINGDOM,

    VATICANCITY;

    /**
     * Values of alias.0, alias.1 and so on, in key order; CountryUtil maps each of them back to
     * this constant.
     */
    private String[] alias;

    /**
     * Maps a locale suffix such as de to the value of the key displayname.de.
     */
    private Map<String, String> displayName;

    private String iso3166_2;
    private String vehicleSign;

    /**
     * Runs once per constant during class initialization; an IOException is rethrown as a
     * RuntimeException, so one unreadable resource makes the whole enum unusable.
     */
    Country() {
        Properties props = new Properties();
        try {
            props.load(Country.class.getResourceAsStream("/de/alrevio/util/international/country/" + name()
                    + ".properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        iso3166_2 = props.getProperty("iso3166_2");
        vehicleSign = props.getProperty("vehiclesign");
        displayName = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith("displayname")) {
                // Skips the prefix plus one separator character, so displayname.en gives locale
                // en; a key needs at least one character after the prefix.
                String locale = key.substring("displayname".length() + 1);
                displayName.put(locale, entry.getValue().toString());
            }
        }

        List<String> aliasList = new LinkedList<>();
        String sAlias = props.getProperty("alias.0");
        int c = 1;
        // Stops at the first missing index, so a file with only alias.0 and alias.2 keeps just
        // alias.0.
        while (sAlias != null) {
            aliasList.add(sAlias);
            sAlias = props.getProperty("alias." + c++);
        }
        alias = new String[aliasList.size()];
        aliasList.toArray(alias);
    }

    public String[] getAlias() {
        return alias;
    }

    public String getIso3166_2() {
        return iso3166_2;
    }

    /**
     * Tries the exact locale, then en, then the ISO code through toString; a request for fr when
     * only de and en names exist returns the en name.
     */
    public String getDisplayName(String locale) {
        String name = displayName.get(locale);
        if (name == null) {
            name = displayName.get("en");
        }
        return name == null ? this.toString() : name;
    }

    public String getVehicleSign() {
        return vehicleSign;
    }

    public static Set<Country> getEu() {
        return CollectionUtil.buildHashSet(AUSTRIA, BELGIUM, BULGARIA, CROATIA, CYPRUS, CZECHREPUBLIC, DENMARK,
                ESTONIA, FINLAND, FRANCE, GERMANY, GREECE, HUNGARY, IRELAND, ITALY, LATVIA, LITHUANIA, LUXEMBOURG,
                MALTA, NETHERLANDS, POLAND, PORTUGAL, ROMANIA, SLOVAKIA, SLOVENIA, SPAIN, SWEDEN);
    }

    @Override
    public String toString() {
        return getIso3166_2();
    }
}
