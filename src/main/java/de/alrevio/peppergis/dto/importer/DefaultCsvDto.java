/*
 * Base for CSV transfer objects, holding the raw file bytes and a mapping from field identifiers
 * to header names, both null until their setters run.
 */
package de.alrevio.peppergis.dto.importer;

import java.io.Serializable;
import java.util.Map;

/**
 * Default definition of a csv.
 */
public class DefaultCsvDto implements Serializable {

    private static final long serialVersionUID = 8762615405437618690L;

    /**
     * Keys are typed Serializable, so enum constants can serve as keys, with a String value for
     * each.
     */
    private Map<Serializable, String> headerMapping;

    private byte[] content;

    public Map<Serializable, String> getHeaderMapping() {
        return headerMapping;
    }

    public void setHeaderMapping(Map<Serializable, String> headerMapping) {
        this.headerMapping = headerMapping;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

}
