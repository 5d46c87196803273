/*
 * Resolves Country constants from user input by ISO code, vehicle sign, display name or alias, and
 * exposes a fixed mapping from integers to the EU member constants. The static initializer builds
 * both maps once and wraps them read-only. searchCountryFuzzy normalizes its input and then tries
 * the lookup methods in a fixed order, returning the first hit.
 */
package de.alrevio.util.international.country;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CountryUtil {
    private CountryUtil() {
    }

    /**
     * Locales tried in this order by searchCountryFuzzy, so a German name match wins over an
     * English one.
     */
    private static final String[] LOCALES = new String[] { "de", "en" };

    private static final Map<String, Country> COUNTRY_ALIAS_MAP;

    public static final Map<Integer, Country> EU_SOCIAL_MAP;

    // init
    static {
        Map<String, Country> map = new HashMap<String, Country>();
        for (Country country : Country.values()) {
            // Constants are visited in declaration order; if two of them share an alias, the later
            // one replaces the earlier one in the map.
            for (String alias : country.getAlias()) {
                map.put(alias, country);
            }
        }
        COUNTRY_ALIAS_MAP = Collections.unmodifiableMap(map);

        Map<Integer, Country> esm = new HashMap<>();
        Country.getEu().forEach(country -> {
            // Stays null for a country that has no case below; that country is then stored under a
            // null key.
            Integer i = null;

            switch (country) {
                case AUSTRIA:
                    i = 151;
                    break;
                case BELGIUM:
                    i = 124;
                    break;
                case BULGARIA:
                    i = 125;
                    break;
                case CROATIA:
                    i = 130;
                    break;
                case CYPRUS:
                    i = 181;
                    break;
                case CZECHREPUBLIC:
                    i = 164;
                    break;
                case DENMARK:
                    i = 126;
                    break;
                case ESTONIA:
                    i = 127;
                    break;
                case FINLAND:
                    i = 128;
                    break;
                case FRANCE:
                    i = 129;
                    break;
                case GERMANY:
                    i = 0;
                    break;
                case GREECE:
                    i = 134;
                    break;
                case HUNGARY:
                    i = 165;
                    break;
                case IRELAND:
                    i = 135;
                    break;
                case ITALY:
                    i = 137;
                    break;
                case LATVIA:
                    i = 139;
                    break;
                case LITHUANIA:
                    i = 142;
                    break;
                case LUXEMBOURG:
                    i = 143;
                    break;
                case MALTA:
                    i = 145;
                    break;
                case NETHERLANDS:
                    i = 148;
                    break;
                case POLAND:
                    i = 152;
                    break;
                case PORTUGAL:
                    i = 153;
                    break;
                case ROMANIA:
                    i = 154;
                    break;
                case SLOVAKIA:
                    i = 155;
                    break;
                case SLOVENIA:
                    i = 170;
                    break;
                case SPAIN:
                    i = 161;
                    break;
                case SWEDEN:
                    i = 157;
                    break;
                default:
                    break;
            }
            esm.put(i, country);
        });

        // Two countries given the same number, or two left at null, collapse into one key, so the
        // map ends up smaller than the EU set and class initialization fails.
        if (esm.size() != Country.getEu().size()) {
            throw new RuntimeException("eu social map failed");
        }
        EU_SOCIAL_MAP = Collections.unmodifiableMap(esm);

    }

    /**
     * Exact, case-sensitive match against the aliases read from the properties; null input returns
     * null without a map lookup.
     */
    public static Country getCountryForAlias1(String alias) {
        if (alias == null) {
            return null;
        }
        return COUNTRY_ALIAS_MAP.get(alias);
    }

    public static Country searchCountryFuzzy(String search) {
        if (search == null) {
            return null;
        }
        // Trims and lower-cases once, so every later lookup sees the same form; the ISO,
        // vehicle-sign and name comparisons ignore case, but the alias lookup is exact, so only
        // aliases stored in lower case can match here.
        search = search.trim().toLowerCase();
        Country country = getCountryByIso(search);
        if (country == null) {
            country = getCountryByVehicleSign(search);
            if (country == null) {
                // Through getDisplayName, a lookup under de also falls back to English names and
                // ISO codes, so a name that exists only in English can already match in the de
                // pass.
                for (String locale : LOCALES) {
                    country = getCountryByName(search, locale);
                    if (country != null) {
                        break;
                    }
                }
                if (country == null) {
                    country = getCountryForAlias1(search);
                }
                return country;
            }
        }
        return country;
    }

    public static Country getCountryByIso(String iso) {
        if (iso == null) {
            return null;
        }
        // Linear scan in declaration order; the first constant whose code equals the input,
        // ignoring case, wins, and a constant without a code never matches because
        // equalsIgnoreCase(null) is false.
        for (Country country : Country.values()) {
            if (iso.equalsIgnoreCase(country.getIso3166_2())) {
                return country;
            }
        }
        return null;
    }

    public static Country getCountryByVehicleSign(String vehicleSign) {
        if (vehicleSign == null) {
            return null;
        }
        // Same scan as getCountryByIso, but over vehicle signs.
        for (Country country : Country.values()) {
            if (vehicleSign.equalsIgnoreCase(country.getVehicleSign())) {
                return country;
            }
        }
        return null;
    }

    public static Country getCountryByName(String name, String locale) {
        if (name == null || locale == null) {
            return null;
        }
        // Compares against getDisplayName, so for a locale without an entry the English name or
        // the ISO code is compared instead.
        for (Country country : Country.values()) {
            String lName = country.getDisplayName(locale);
            if (name.equalsIgnoreCase(lName)) {
                return country;
            }
        }
        return null;
    }
}
