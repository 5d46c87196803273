/*
 * Result of a customer import: counts of new, updated, unchanged, deleted and rejected entries,
 * set once through the constructor, plus result content and error messages from the base classes.
 */
package de.alrevio.peppergis.dto.importer;

/**
 * The result of an import.
 */
public class CustomerImportReportDto extends DefaultCsvResultDto {

    private static final long serialVersionUID = -8608856653921157014L;

    private Integer newCount;
    private Integer updatedCount;
    private Integer unchangedCount;
    private Integer deletedCount;
    private Integer rejectCount;

    /**
     * Counts are boxed Integers stored as given, so a null argument comes back as null from its
     * getter rather than 0.
     */
    public CustomerImportReportDto(Integer newCount, Integer updatedCount, Integer unchangedCount,
            Integer deletedCount, Integer rejectCount, byte[] content) {
        super();
        this.newCount = newCount;
        this.updatedCount = updatedCount;
        this.unchangedCount = unchangedCount;
        this.deletedCount = deletedCount;
        this.rejectCount = rejectCount;
        super.setContent(content);
    }

    public Integer getNewCount() {
        return newCount;
    }

    public Integer getUpdatedCount() {
        return updatedCount;
    }

    public Integer getUnchangedCount() {
        return unchangedCount;
    }

    public Integer getDeletedCount() {
        return deletedCount;
    }

    public Integer getRejectCount() {
        return rejectCount;
    }

}
