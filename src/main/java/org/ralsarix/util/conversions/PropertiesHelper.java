package org.ralsarix.util.conversions;

import java.util.Properties;
import java.util.Set;

/**
 * Static helper that cuts a namespaced slice out of a Properties.
 */
public class PropertiesHelper {

  /**
   * Get a Properties which only contains the values whose keys start with the
   * namespace followed by "_", with that prefix removed from the keys.
   * 
   * @param props the origin properties
   * @param namespace the prefix without the trailing "_"
   * @return the subset with shortened keys
   */
  public static Properties subset(Properties props, String namespace) {
    namespace += "_";
    // Example: namespace "db" gives prefix "db_", so "db_url" becomes "url", while "db" and
    // "dbx_url" are skipped.
    int nlength = namespace.length();
    Properties result = new Properties();
    // stringPropertyNames also covers keys that come from the defaults of props, so those are
    // copied too.
    Set<String> keys = props.stringPropertyNames();
    for (String key : keys) {
      if (key.startsWith(namespace))
        result.setProperty(key.substring(nlength), props.getProperty(key));
    }

    return result;
  }
}
