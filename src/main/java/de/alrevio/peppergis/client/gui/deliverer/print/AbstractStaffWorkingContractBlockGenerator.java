/*
 * Fills the placeholders of staff working contract text bricks for one deliverer at one date. The
 * replacer from getValueReplacer formats the start and end dates itself through DelivererModelUtil
 * and FormUtil. The end date takes into account the server's maximum number of months for
 * temporary work. The delivery count, time, areas and layer texts come from abstract methods that
 * subclasses implement. Conditional placeholders listed in CONDITION_MAP are resolved by the
 * conditional function, which picks one of the three variant texts based on the regular delivery
 * area count.
 */
package de.alrevio.peppergis.client.gui.deliverer.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.peppergis.client.print.CommonTextBrickPrint;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.format.FormUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractStaffWorkingContractBlockGenerator<T extends CommonDelivererModel, V> extends
	CommonTextBrickPrint<StaffWorkingContractPrintObject<T>, StaffWorkingContractTextBrickModel, Object, V> {
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String DELIVERY_COUNT = "DELIVERY_COUNT";
    public static final String DELIVERY_TIME = "DELIVERY_TIME";
    public static final String REGULAR_DELIVERY_AREAS = "REGULAR_DELIVERY_AREAS";
    public static final String REGULAR_DELIVERY_AREAS_COND = "REGULAR_DELIVERY_AREAS_COND";
    public static final String LAYER = "LAYER";
    /**
     * Maps each conditional placeholder to its variant names; it is made unmodifiable, so the
     * static content is fixed once the class is loaded.
     */
    public static final Map<String, String[]> CONDITION_MAP;

    static {
	Map<String, String[]> map = new HashMap<String, String[]>();
	// The three variants stand for none, one and several areas, and the array index of each
	// matches the count that selects it.
	map.put(REGULAR_DELIVERY_AREAS_COND, new String[] { "Keines", "Eines", "Mehrere" });
	CONDITION_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Kept for the end-date calculation and exposed to subclasses through getModelEnviroment.
     */
    private ModelEnviroment modelEnviroment;

    public AbstractStaffWorkingContractBlockGenerator(ModelEnviroment modelEnviroment) {
	this.modelEnviroment = modelEnviroment;
    }

    @Override
    protected Replacer<StaffWorkingContractPrintObject<T>, Object, V> getValueReplacer() {
	return new Replacer<StaffWorkingContractPrintObject<T>, Object, V>() {

	    @Override
	    public String getReplacement(StaffWorkingContractPrintObject<T> staffWorkingContractPrintObject, String ident, Object invoiceToPrintEntry, V value)
		    throws EmptyLineException {

		// Both the deliverer and the reference date come from the print object, so every
		// placeholder in one brick is resolved against the same date.
		T deliverer = staffWorkingContractPrintObject.getDeliverer();
		Date date = staffWorkingContractPrintObject.getDate();

		switch (ident) {
		case START_DATE:
		    Date startDate = DelivererModelUtil.getStartWorkingDate(deliverer);
		    return FormUtil.dateToString(startDate, FormUtil.DATEFORMAT, "");
		case END_DATE:
		    // The end date uses the configured maximum months of temporary work from the server
		    // values, read anew on each replacement.
		    Date endDate = DelivererModelUtil.getEndWorkingDateConsiderTemporary(deliverer, date, modelEnviroment.getModelEnviromentServerValues()
			    .getStaffTemporaryWorkMaxMonths(), false);
		    return FormUtil.dateToString(endDate, FormUtil.DATEFORMAT, "");
		case DELIVERY_COUNT:
		    return getDeliveryCount(deliverer, date, value);
		case DELIVERY_TIME:
		    return getDeliveryTime(deliverer, date, value);
		case REGULAR_DELIVERY_AREAS:
		    return getRegularDeliveryAreas(deliverer, date, value);
		case LAYER:
		    return getRegularDeliveryLayer(deliverer, date, value);
		}

		// Placeholder names not handled above yield null.
		return null;
	    }
	};
    }

    protected abstract String getRegularDeliveryLayer(T deliverer, Date date, V value);

    protected abstract String getRegularDeliveryAreas(T deliverer, Date date, V value);

    protected abstract String getDeliveryTime(T deliverer, Date date, V value);

    protected abstract String getDeliveryCount(T deliverer, Date date, V value);

    protected abstract Integer getRegularDeliveryAreaCount(T deliverer, Date date, V value);

    @Override
    protected Function<Tripel<StaffWorkingContractPrintObject<T>, String, String[]>, String> getConditionalReplacementFunction(V value) {
	return (Tripel<StaffWorkingContractPrintObject<T>, String, String[]> tripel) -> {

	    StaffWorkingContractPrintObject<T> printObject = tripel.getElement1();
	    T deliverer = printObject.getDeliverer();
	    Date date = printObject.getDate();
	    String ident = tripel.getElement2();
	    String[] innerTexts = tripel.getElement3();
	    switch (ident) {
	    case REGULAR_DELIVERY_AREAS_COND:
		Integer count = getRegularDeliveryAreaCount(deliverer, date, value);
		// A missing count yields an empty string, so the conditional text is dropped entirely.
		if (count == null) {
		    return "";
		}
		// The count is capped at index 2: a count of 0 selects the first text, 1 the second, and 5
		// selects min(2, 5) = 2, the third.
		return innerTexts[Math.min(2, count)];
	    }
	    // Conditional placeholders other than REGULAR_DELIVERY_AREAS_COND yield null.
	    return null;
	};
    }

    @Override
    protected Map<String, String[]> getConditionMap() {
	return CONDITION_MAP;
    }

    protected ModelEnviroment getModelEnviroment() {
	return modelEnviroment;
    }

}
