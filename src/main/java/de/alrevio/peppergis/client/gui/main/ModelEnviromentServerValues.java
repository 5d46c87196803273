/*
 * Fetches server-side configuration values the first time each is requested and keeps them for
 * reuse, so a cached value is never asked for again. Every value sits in a static field, so all
 * instances share one cache. The AllCaller of whichever instance reads a value first does the
 * fetch: staff values come through the staff caller and order values through the distribution
 * order caller.
 */
package de.alrevio.peppergis.client.gui.main;

import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;

import java.util.Set;

import org.ralsarix.util.datatypes.Holder;

public class ModelEnviromentServerValues {

    /**
     * Used only to fetch a value that is not cached yet; an instance created later with another
     * caller still gets the values already stored.
     */
    private AllCaller allCaller;

    /**
     * Integers are wrapped in a Holder so that a non-null holder means the value was already
     * fetched, whatever number it holds.
     */
    private static Holder<Integer> staffTemporaryWorkMaxDays;
    private static Holder<Integer> staffTemporaryWorkMaxMonths;
    private static Holder<Integer> standBreakTrackMinutes;
    private static Holder<Integer> standBreakTrackMeters;
    private static DistributionOrderExceededWeightPolicy distributionOrderExceededWeightPolicy;
    private static DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;
    private static Set<String> firedEditableStaffAttributeGroupNames;
    private static Boolean parentalConsentCheckActive;
    private static Boolean staffCheckCountry;

    public ModelEnviromentServerValues(AllCaller allCaller) {
	this.allCaller = allCaller;
    }

    public int getStaffTemporaryWorkMaxDays() {
	if (staffTemporaryWorkMaxDays == null) {
	    // The first call on any instance asks the server; every later call returns the stored
	    // number without a remote call.
	    staffTemporaryWorkMaxDays = new Holder<Integer>(allCaller.getStaffCaller().getStaffTemporaryWorkMaxDays());
	}
	return staffTemporaryWorkMaxDays.getElement();
    }

    public int getStaffTemporaryWorkMaxMonths() {
	if (staffTemporaryWorkMaxMonths == null) {
	    staffTemporaryWorkMaxMonths = new Holder<Integer>(allCaller.getStaffCaller().getStaffTemporaryWorkMaxMonths());
	}
	return staffTemporaryWorkMaxMonths.getElement();
    }

    public int getStandBreakTrackMinutes() {
	if (standBreakTrackMinutes == null) {
	    standBreakTrackMinutes = new Holder<Integer>(allCaller.getStaffCaller().getStandBreakTrackMinutes());
	}
	return standBreakTrackMinutes.getElement();
    }

    public int getStandBreakTrackMeters() {
	if (standBreakTrackMeters == null) {
	    standBreakTrackMeters = new Holder<Integer>(allCaller.getStaffCaller().getStandBreakTrackMeters());
	}
	return standBreakTrackMeters.getElement();
    }

    public DistributionOrderExceededWeightPolicy getDistributionOrderExceededWeightPolicy() {
	if (distributionOrderExceededWeightPolicy == null) {
	    // A null answer from the server is stored as null, so the next call asks again; the same
	    // holds for the other fields that are not wrapped in a Holder.
	    distributionOrderExceededWeightPolicy = allCaller.getDistributionOrderCaller().getDistributionOrderExceededWeightPolicy();
	}
	return distributionOrderExceededWeightPolicy;
    }

    public DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType() {
	if (distributionOrderPriceCalculationType == null) {
	    distributionOrderPriceCalculationType = allCaller.getDistributionOrderCaller().getDistributionOrderPriceCalculationType();
	}
	return distributionOrderPriceCalculationType;
    }

    public Set<String> getFiredEditableStaffAttributeGroupNames() {
	if (firedEditableStaffAttributeGroupNames == null) {
	    // The stored set itself is returned on every call, so all callers share the same object.
	    firedEditableStaffAttributeGroupNames = allCaller.getStaffCaller().getFiredEditableStaffAttributeGroupNames();
	}
	return firedEditableStaffAttributeGroupNames;
    }

    public boolean isParentalConsentCheckActive() {
	if (parentalConsentCheckActive == null) {
	    parentalConsentCheckActive = allCaller.getStaffCaller().isParentalConsentCheckActive();
	}
	return parentalConsentCheckActive;
    }

    public boolean isStaffCheckCountry() {
	if (staffCheckCountry == null) {
	    staffCheckCountry = allCaller.getStaffCaller().isCheckCountry();
	}
	return staffCheckCountry;
    }

}
