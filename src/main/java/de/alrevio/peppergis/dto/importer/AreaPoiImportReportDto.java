/*
 * Result of an area POI import: a map of Integer keys to String values for successes, Integer
 * lists for failures and for entries without parcels, and result content passed on to the base
 * class.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPoiImportReportDto extends DefaultCsvResultDto {

    private static final long serialVersionUID = 2652461939597866169L;

    private Map<Integer, String> successed;
    private List<Integer> failed;
    private List<Integer> noPacels;

    /**
     * Any of the three collections may be passed as null; the getters then replace null with an
     * empty collection on first access.
     */
    public AreaPoiImportReportDto(Map<Integer, String> successed, List<Integer> failed, List<Integer> noPacels, byte[] content) {
        this.successed = successed;
        this.failed = failed;
        this.noPacels = noPacels;
        super.setContent(content);
    }

    /**
     * The lazily created map is written back into the field, so changes made through the returned
     * map stay in the report.
     */
    public Map<Integer, String> getSuccessed() {
        if (successed == null) {
            successed = new HashMap<>();
        }
        return successed;
    }

    public List<Integer> getFailed() {
        if (failed == null) {
            failed = new ArrayList<>();
        }
        return failed;
    }

    public List<Integer> getNoPacels() {
        if (noPacels == null) {
            noPacels = new ArrayList<>();
        }
        return noPacels;
    }

}
