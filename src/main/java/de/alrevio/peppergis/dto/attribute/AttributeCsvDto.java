/*
 * Extends GenericCsvDto with two public key strings and a nested AttributeKey that wraps one
 * string and compares by its value; the key is set only in the constructor, so it cannot change
 * afterwards.
 */
package de.alrevio.peppergis.dto.attribute;

import de.alrevio.peppergis.dto.importer.GenericCsvDto;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AttributeCsvDto extends GenericCsvDto {

    private static final long serialVersionUID = 7323504745686907619L;

    public static final String ID_KEY = "ID";
    public static final String AREA_LAYER_KEY = "LAYER";

    public static class AttributeKey implements Serializable {

        private static final long serialVersionUID = 632434174359946757L;

        public AttributeKey(String key) {
            this.key = key;
        }

        private String key;

        @Override
        public boolean equals(Object obj) {
            // Uses instanceof, so a null argument or any other type yields false, and two keys
            // whose strings are both null count as equal.
            if (obj instanceof AttributeKey) {
                AttributeKey o = (AttributeKey) obj;
                return new EqualsBuilder().append(getKey(), o.getKey()).isEquals();
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(getKey()).toHashCode();
        }

        public String getKey() {
            return this.key;
        }
    }

}
