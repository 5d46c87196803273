/*
 * Report of a deliverer import: new and updated deliverer numbers in sorted sets, a map from Long
 * keys to collections of Long values, result bytes and error messages. Two transient members, a
 * list of entries to attach and the column of the external deliverer number, live only in memory
 * and are dropped when the object is serialized. The collections are created eagerly or on demand
 * and handed out directly, so callers fill them through the getters.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tupel;

/**
 * This is the Transferobject for the report of deliverer import.
 *
 */
public class DelivererImportReportDto implements Serializable {

    private static final long serialVersionUID = -6539560612165818847L;

    /**
     * This field has no default, so isError throws a NullPointerException until setErrorMessages
     * has been called with a container.
     */
    private ErrorMessages errorMessages;

    /**
     * TreeSet keeps numbers in natural String order, so "10" sorts before "9", and duplicate
     * numbers collapse to one entry.
     */
    private SortedSet<String> newDelivererNumbers = new TreeSet<String>();
    private SortedSet<String> updatedDelivererNumbers = new TreeSet<String>();
    private Map<Long, Collection<Long>> accountMap = new HashMap<Long, Collection<Long>>();

    private byte[] resultData;

    /**
     * Transient, so it is null after deserialization; the null checks in getDataToAttach and
     * addDataToAttach then create a new list.
     */
    private transient List<Tupel<String, List<Tupel<String, Serializable[]>>>> dataToAttach;

    /**
     * Also transient, so it comes back null after deserialization whatever value the constructor
     * set.
     */
    private transient Integer externalDelivererNumberColumn;

    /**
     * Delegates with null, leaving the external number column unset.
     */
    public DelivererImportReportDto() {
        this(null);
    }

    public DelivererImportReportDto(Integer externalDelivererNumberColumn) {
        this.externalDelivererNumberColumn = externalDelivererNumberColumn;
    }

    /**
     * @param errorMessages
     *            the errorMessages to set
     */
    public void setErrorMessages(ErrorMessages errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     * @return the errorMessages
     */
    public ErrorMessages getErrorMessages() {
        return errorMessages;
    }

    public boolean isError() {
        return errorMessages.hasErrors();
    }

    /**
     * @return the newDelivererNumbers
     */
    public SortedSet<String> getNewDelivererNumbers() {
        return newDelivererNumbers;
    }

    /**
     * @return the updatedDelivererNumbers
     */
    public SortedSet<String> getUpdatedDelivererNumbers() {
        return updatedDelivererNumbers;
    }

    /**
     * @return the accountMap
     */
    public Map<Long, Collection<Long>> getAccountMap() {
        return accountMap;
    }

    /**
     * @param resultData
     *            the resultData to set
     */
    public void setResultData(byte[] resultData) {
        this.resultData = resultData;
    }

    /**
     * @return the resultData
     */
    public byte[] getResultData() {
        return resultData;
    }

    public List<Tupel<String, List<Tupel<String, Serializable[]>>>> getDataToAttach() {
        if (dataToAttach == null) {
            dataToAttach = new ArrayList<Tupel<String, List<Tupel<String, Serializable[]>>>>();
        }
        return dataToAttach;
    }

    /**
     * Each call appends one Tupel of the external number and its list; the same number can be
     * added more than once because a List keeps duplicates.
     */
    public void addDataToAttach(String externalNumber, List<Tupel<String, Serializable[]>> errors) {
        if (dataToAttach == null) {
            dataToAttach = new ArrayList<Tupel<String, List<Tupel<String, Serializable[]>>>>();
        }
        dataToAttach.add(new Tupel(externalNumber, errors));
    }

    public Integer getExternalDelivererNumberColumn() {
        return externalDelivererNumberColumn;
    }

    public void setExternalDelivererNumberColumn(Integer externalDelivererNumberColumn) {
        this.externalDelivererNumberColumn = externalDelivererNumberColumn;
    }
}
