/*
 * Reads typed values from java.util.Properties, collects the entries under a key prefix, and
 * merges several property sets into one.
 */
package de.alrevio.util;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.ralsarix.util.datatypes.Tupel;

public final class PropertyUtil {
    private PropertyUtil() {

    }

    /**
     * A missing key and an unparsable value both raise a plain Exception wrapping the cause; for a
     * missing key the cause is a NullPointerException.
     */
    public static double extractDouble(Properties properties, String propertyName) throws Exception {

        String value = properties.getProperty(propertyName);

        if (value == null) {
            throw new Exception(new NullPointerException());
        }

        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            throw new Exception(ex);
        }

    }

    /**
     * Returns defaultValue for either failure of the strict variant.
     */
    public static double extractDouble(Properties properties, String propertyName, double defaultValue) {
        try {
            return extractDouble(properties, propertyName);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Returns (key without prefix, value) pairs, e.g. prefix "db." turns "db.url" into "url";
     * propertyNames also yields keys from the defaults, and the order follows that enumeration.
     */
    public static List<Tupel<String, String>> getPrefixedProperties(Properties properties, String prefix) {
        List<Tupel<String, String>> list = new LinkedList<Tupel<String, String>>();
        for (Enumeration<?> itr = properties.propertyNames(); itr.hasMoreElements(); ) {
            String key = itr.nextElement().toString();
            if (key.startsWith(prefix)) {
                String subKey = key.substring(prefix.length());
                list.add(new Tupel<String, String>(subKey, properties.getProperty(key)));
            }
        }
        return list;
    }

    /**
     * Earlier arguments win: a key is copied only if no earlier set supplied it, so the
     * highest-priority set should come first.
     */
    public static Properties mergeProperties(Properties... props) {
        Properties p = new Properties();

        for (Properties prop : props) {
            for (Enumeration<?> itr = prop.propertyNames(); itr.hasMoreElements(); ) {
                String key = (String) itr.nextElement();
                if (!p.containsKey(key)) {
                    String property = prop.getProperty(key);
                    if (property != null) {
                        p.setProperty(key, property);
                    }
                }
            }
        }

        return p;
    }
}
