/*
 * Serializable holder for chart query values: deliverer type, product, cause id, counting method
 * and a list of date intervals. It does no checking, and every field starts null.
 * ObjectionChartSearchDto extends it with further fields.
 */
package de.alrevio.peppergis.dto.objection;

import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.StatisticsCountingMethod;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class ChartSearchDto implements Serializable {

    private static final long serialVersionUID = 8928835669687086270L;

    private DelivererType delivererType;
    /**
     * Each Tupel pairs two dates. The list and its pairs are stored as given, with no check on
     * order, overlap or emptiness.
     */
    private List<Tupel<Date, Date>> intervals;
    private Product product;
    private Long causeId;
    /**
     * Stored as given, and null is allowed, since nothing here supplies a default.
     */
    private StatisticsCountingMethod countingMethod;
    
    public DelivererType getDelivererType() {
        return delivererType;
    }

    public void setDelivererType(final DelivererType delivererType) {
        this.delivererType = delivererType;
    }

    public List<Tupel<Date, Date>> getIntervals() {
        return intervals;
    }

    public void setIntervals(final List<Tupel<Date, Date>> intervals) {
        this.intervals = intervals;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(final Product product) {
        this.product = product;
    }

    public Long getCauseId() {
        return causeId;
    }

    public void setCauseId(final Long causeId) {
        this.causeId = causeId;
    }

    public StatisticsCountingMethod getCountingMethod() {
        return countingMethod;
    }

    public void setCountingMethod(StatisticsCountingMethod countingMethod) {
        this.countingMethod = countingMethod;
    }
}
