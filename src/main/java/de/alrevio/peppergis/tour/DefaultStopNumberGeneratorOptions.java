package de.alrevio.peppergis.tour;

import java.io.Serializable;

/**
 * What the server's stop number generator puts around the number it counts up: a prefix, a
 * suffix and the count of digits the number is padded to (null: not padded).
 */
public class DefaultStopNumberGeneratorOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prefix;

    private String suffix;

    private Integer digitCount;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Integer getDigitCount() {
        return digitCount;
    }

    public void setDigitCount(Integer digitCount) {
        this.digitCount = digitCount;
    }
}
