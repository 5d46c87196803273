/*
 * Report of an alias import: the base CSV result plus a list of AliasImportResult entries handed
 * in at construction.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.ArrayList;
import java.util.List;

public class AliasImportReportDto extends DefaultCsvResultDto {



    private static final long serialVersionUID = -3655492241989383555L;

    private List<AliasImportResult> resultList = new ArrayList<>();

    /**
     * The argument replaces the empty default list, so passing null leaves getResultList returning
     * null.
     */
    public AliasImportReportDto(List<AliasImportResult> resultList) {
        this.resultList = resultList;
    }

    public List<AliasImportResult> getResultList() {
        return resultList;
    }

}
