/*
 * Reports the outcome of a holiday set CSV import as a success count and an error count, both
 * starting at 0.
 */
package de.alrevio.peppergis.dto.importer;

public class HolidaySetCsvImportResultDto extends DefaultCsvResultDto {

    private static final long serialVersionUID = 2987733268582687240L;

    private int succesfullCount = 0;

    private int errorCount = 0;

    public HolidaySetCsvImportResultDto() {


    }

    /**
     * The setters replace the counts rather than add to them, so callers must pass running totals.
     */
    public void setSuccesfullCount(final int count){

        succesfullCount = count;
    }

    public int getSuccesfullCount(){
        return succesfullCount;
    }

    public void setErrorCount(final int errorCount){

        this.errorCount = errorCount;
    }

    public int getErrorCount(){
        return errorCount;
    }

}
