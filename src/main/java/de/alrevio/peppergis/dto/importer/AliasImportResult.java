/*
 * Outcome of one alias import entry: parcel key, alias name, alias id and status, all set once by
 * the constructor with no setters.
 */
package de.alrevio.peppergis.dto.importer;

import java.io.Serializable;

public class AliasImportResult implements Serializable {

    private static final long serialVersionUID = 6763255982321963417L;

    private String parcelKey;
    private String name;
    private Long aliasId;
    private ModelImportResultStatus resultStatus;

    public AliasImportResult(String parcelKey, String name, Long aliasId, ModelImportResultStatus resultStatus) {
        this.parcelKey = parcelKey;
        this.name = name;
        this.aliasId = aliasId;
        this.resultStatus = resultStatus;
    }

    public String getParcelKey() {
        return parcelKey;
    }

    public String getName() {
        return name;
    }

    public Long getAliasId() {
        return aliasId;
    }

    /**
     * A null status is reported as REJECTED, so callers never get null here even though the field
     * itself may hold null.
     */
    public ModelImportResultStatus getResultStatus() {
        if (resultStatus == null) {
            return ModelImportResultStatus.REJECTED;
        }
        return resultStatus;
    }

    /**
     * Values are appended with no separators between them, e.g. key P1 and id 5 give "result:
     * parcel key - P1alias id - 5import status - ..."; the name is left out and the raw status
     * field is printed, not the REJECTED default.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("result: parcel key - ");
        sb.append(this.parcelKey);
        sb.append("alias id - ");
        sb.append(this.aliasId);
        sb.append("import status - ");
        sb.append(this.resultStatus);
        return sb.toString();

    }
}
