/*
 * Static helpers over customer models: they generate the next free contact number, build display
 * and info-box text, pick the provider settings relation valid on a date, check a location's
 * geometry, test for the main parcel, and intersect customers' opt-ins into allowed action types.
 * The text methods share one path: getDisplayString and getInfoBoxString call getName, which uses
 * getCompanyName for company salutations or when personal names are missing. No state is kept, and
 * every method works only on its arguments.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public final class CustomerModelUtil {

	private CustomerModelUtil() {}

	/**
	 * Orders customers by comparing customer numbers as strings, with a null number treated as
	 * empty so it sorts first. Because the comparison is lexicographic, "10" sorts before "9".
	 */
	public static final Comparator<CustomerModel> CUSTOMER_COMPARATOR = new Comparator<CustomerModel>() {
		public int compare(CustomerModel o1, CustomerModel o2) {
			return StringUtil.nullToEmpty(o1.getCustomerNumber()).compareTo(StringUtil.nullToEmpty(o2.getCustomerNumber()));
		}
	};
	
	/**
	 * Finds the highest existing "<customer number>-dddd" contact number, adds one, then steps
	 * past any number already taken. Example: contacts K1-0001, K1-0003 and X-0002 under customer
	 * K1 give last = K1-0003, so i = 4 and the result is K1-0004.
	 */
	public static String getNewCustomerContactNumber(CustomerModel customer) {
		String customerNumber = customer.getCustomerNumber();
		
		SortedSet<String> customerContactPNumbers = new TreeSet<>();
		// Holds every contact number, foreign ones included, so the final loop never returns a
		// number already in use.
		Set<String> customerContactNumbers = new HashSet<>();
		
		for (CustomerContactModel customerContactModel : customer.iterableCustomerContacts()) {
			
			String customerContactNumber = StringUtil.nullToEmpty(customerContactModel.getCustomerContactNumber());
			customerContactNumbers.add(customerContactNumber);
			
			// Contacts whose number does not start with the customer number still block collisions
			// but do not count toward the highest suffix.
			if(customerNumber != null && !customerContactNumber.startsWith(customerNumber)) {
				// fremder NR
				continue;
			}
			
			String n = customerNumber == null ? customerContactNumber : customerContactNumber.substring(customerNumber.length());
			// Only a suffix of a hyphen plus exactly four digits counts, so candidates share one
			// length and the TreeSet's string order equals numeric order. Suffixes like "-12345"
			// or "-7" are ignored.
			if(n.matches("-\\d\\d\\d\\d")) {
				customerContactPNumbers.add(customerContactNumber);
			}
		}
		
		customerNumber = StringUtil.getNotNull(customerNumber);
		int i = 1;
		if( ! customerContactPNumbers.isEmpty()) {
			String last = customerContactPNumbers.last();
			// Skips the customer number and its hyphen before parsing the four digits.
			i = Integer.parseInt(last.substring(customerNumber.length() + 1)) + 1;
		}
		
		String nCustomerContactNumber = (customerNumber == null ? "" : customerNumber + "-") + StringUtils.leftPad(Integer.toString(i), 4, '0');
		
		// Advances while the candidate collides with any existing number, including foreign-format
		// ones.
		while(customerContactNumbers.contains(nCustomerContactNumber)) {
			i++;
			nCustomerContactNumber = (customerNumber == null ? "" : customerNumber + "-") + StringUtils.leftPad(Integer.toString(i), 4, '0');
		}
		
		return nCustomerContactNumber;
	}

	public static String getCustomerStringRepresentation(CustomerModel t) {
		return getDisplayString(t.getCustomerNumber(), t.getSalutation(), t.getCompanyName(), t.getLegalForm(), t.getFirstName(), t.getLastName());
	}
	
	public static String getDisplayString(CustomerContactModel t) {
		return getDisplayString(t.getCustomerContactNumber(), t.getSalutation(), t.getLastName(), null, t.getFirstName(), t.getLastName());
	}
	
	/**
	 * Produces "<trimmed number> - <name>", or only the trimmed number when the name is blank.
	 */
	private static String getDisplayString(String uniqueNumber, Salutation salutation, String firstPart, LegalForm legalForm, String firstName, String lastName) {
		
		StringBuilder sb = new StringBuilder(StringUtil.nullToEmpty(uniqueNumber).trim());
		String name = getName(salutation, firstName, lastName, firstPart, legalForm);
		if( ! StringUtil.isBlank(name)) {
			sb.append(" - ").append(name);
		}
		
		return sb.toString();
	}
	
	/**
	 * Builds a person or company name depending on the salutation; the result is never null but
	 * may be empty.
	 */
	private static String getName(Salutation salutation, String firstName, String lastName, String companyName, LegalForm legalForm) {
		StringBuilder sb = new StringBuilder();
		String name;
		// Without a salutation, personal names come first, and company name plus legal form is
		// used only when both names are blank.
		if(salutation == null) {
			// robust vs. ungünstige Datenhaltung:
			name = StringUtil.nullToEmpty(firstName).trim() + " " + StringUtil.nullToEmpty(lastName).trim();
			if(StringUtil.isBlank(name)) {
				name = getCompanyName(companyName, legalForm);
			}
			if( ! StringUtil.isBlank(name)) {
				sb.append(name.trim());
			}
		} else {
			switch (salutation) {
				case COMPANY:
					sb.append(getCompanyName(companyName, legalForm));
					break;
				// MR and MRS prepend the resolved salutation text and a space, then fall through
				// to the DIVERS branch. So MR with first name A and last name B gives the
				// salutation text followed by "A B".
				case MR:
				case MRS:
					sb.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(salutation)).append(" ");
				case DIVERS:
					name = StringUtil.nullToEmpty(firstName).trim() + " " + StringUtil.nullToEmpty(lastName).trim();
					if( ! StringUtil.isBlank(name)) {
						sb.append(name.trim());
					}
					break;
				default:
					// nothing
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins the trimmed company name and the locale's legal form shortcut. The separating space is
	 * added only when a company name was written first.
	 */
	private static String getCompanyName(String companyName, LegalForm legalForm) {
		StringBuilder sb = new StringBuilder();
		boolean companyAppended = false;
		if( ! StringUtil.isBlank(companyName)) {
			sb.append(companyName.trim());
			companyAppended = true;
		}
		if(legalForm != null) {
			if(companyAppended) {
				sb.append(" ");
			}
			sb.append(legalForm.getShortcut(ModelEnviroment.getMessageResolver().getLocaleString()));
		}
		return sb.toString();
	}
	
	/**
	 * Returns up to two lines, the trimmed customer number and the name, leaving out either one
	 * when blank.
	 */
	public static List<String> getInfoBoxString(CustomerModel customer) {
		
		List<String> infoBox = new ArrayList<>(2);
		String customerNumber = customer.getCustomerNumber();
		if( ! StringUtil.isBlank(customerNumber)) {
			infoBox.add(customerNumber.trim());
		}
		String name = getName(customer.getSalutation(), customer.getFirstName(), customer.getLastName(), customer.getCompanyName(), customer.getLegalForm());
		if( ! StringUtil.isBlank(name)) {
			infoBox.add(name);
		}
		return infoBox;
	}
	
	public static List<String> getInfoBoxString(CustomerLocationRelationModel rel) {
		List<String> result = new LinkedList<String>();
		
		result.addAll(CustomerModelUtil.getInfoBoxString(rel.getCustomer()));
		// A lone newline element separates the customer lines from the parcel lines.
		result.add("\n");
		
		ParcelModel parcel = rel.getParcel();
		result.addAll(ParcelModelUtil.getInfoBox(parcel));
		
		return result;
	}
	
	public static String getName(CustomerModel customer) {
		return customer == null ? "" : getName(customer.getSalutation(), customer.getFirstName(), customer.getLastName(), customer.getCompanyName(), customer.getLegalForm());
	}

	/**
	 * From the relations of the given provider type, sorted by validFrom ascending, returns the
	 * one starting on the same day as date. Otherwise it returns the latest one starting before
	 * date, or null if none exists or all start after it. Example: validFrom days 1, 10, 20 with
	 * date day 15 give the day-10 entry, date day 20 gives the day-20 entry, date day 0 gives
	 * null.
	 */
	public static DistributionOrderServiceProviderSettingsRelationModel getCurrentDistributionOrderServiceProviderSettingsRelation(
			CustomerModel serviceProvider, Date date, DistributionOrderAreaRelationProviderType type) {
		List<DistributionOrderServiceProviderSettingsRelationModel> list = CollectionUtil.iterableToList(serviceProvider.iterableDistributionOrderServiceProviderSettingsRelations()).stream().
			filter(d -> (d.getProviderType() == type)).
			sorted(new Comparator<DistributionOrderServiceProviderSettingsRelationModel>() {
				@Override
				public int compare(DistributionOrderServiceProviderSettingsRelationModel o1,
						DistributionOrderServiceProviderSettingsRelationModel o2) {
					return o1.getValidFrom().compareTo(o2.getValidFrom());
				}
			}).collect(Collectors.toList());
		if(list.isEmpty()) {
			return null;
		}
		Iterator<DistributionOrderServiceProviderSettingsRelationModel> iter = list.iterator();
		DistributionOrderServiceProviderSettingsRelationModel pred = iter.next();
		Date validFrom = pred.getValidFrom();
		// The same-day test runs before after(), so an entry starting later on the same day as
		// date still matches.
		if(TimeUtil.isSameDay(validFrom, date)) {
			return pred;
		}
		if(validFrom.after(date)) {
			return null;
		}
		while(iter.hasNext()) {
			DistributionOrderServiceProviderSettingsRelationModel succ = iter.next();
			Date succValidFrom = succ.getValidFrom();
			if(TimeUtil.isSameDay(succValidFrom, date)) {
				return succ;
			}
			// Since the list is sorted, the first entry starting after date ends the search, and
			// its predecessor is the one in effect.
			if(succValidFrom.after(date)) {
				return pred;
			}
			pred = succ;
		}
		// Reached when date lies after every entry's start, so the newest entry applies.
		return pred;
	}
	
	/**
	 * A relation is invalid when no geo location can be derived, or when the location, transformed
	 * to WGS84, equals the 0.0/0.0 coordinate.
	 */
	public static boolean checkGeomOfCustomerRelation(CustomerLocationRelationModel rel) {
		boolean valid = true;
		ImmutablePoint nullPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0));
		
		ImmutablePoint geom = getGeom(rel);
		if(geom == null) {
			valid = false;
		} else if (geom == null || geom.getTransformed(Wgs84Factory.INSTANCE).equals(nullPoint)) {
			valid = false;
		}
		return valid;
	}
	
	public static ImmutablePoint getGeom(CustomerLocationRelationModel rel) {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(rel, null, false, false);
		return locationWrapper.getGeoLocation();
	}
	
	public static String getDisplayString(CustomerLocationRelationModel rel) {
		String customerString = getCustomerStringRepresentation(rel.getCustomer());
		StringBuilder sb = new StringBuilder(customerString);
		sb.append(" - ");
		ParcelModel parcel = rel.getParcel();
		sb.append(ParcelModelUtil.getAddress(parcel));
		return sb.toString();
	}
	
	/**
	 * returns true, if the parcel is the same as the parcel of the customers first location.
	 */
	public static boolean isMainParcel(CustomerModel customer, ParcelModel parcel) {
        if (customer.isLocationsEmpty()) {
            return false;
        }
        // EqualsBuilder compares with equals and treats two nulls as equal, so a first location
        // without a parcel matches a null parcel argument.
        return new EqualsBuilder().append(customer.getLocationAt(0).getParcel(), parcel).isEquals();
    }

	/**
	 * returns the allowed {@link CustomerActionType} depending on the opt-in informations of the customers.
	 */
    public static List<CustomerActionType> getAllowedActionTypes(final Collection<CustomerModel> customers) {
        // Null or empty input yields Collections.emptyList, which cannot be modified.
        if (customers == null || customers.isEmpty()) {
            return Collections.emptyList();
        }

        // Starts with all action types and removes each one that any customer has not opted into.
        // A null opt-in counts as not given, so the result is the intersection over all customers.
        List<CustomerActionType> result = CollectionUtil.buildArrayList(CustomerActionType.values());

        customers.forEach(o -> {
            if (!BooleanUtils.isTrue(o.getOptInCall())) {
                result.remove(CustomerActionType.CALL);
            }
            if (!BooleanUtils.isTrue(o.getOptInMail())) {
                result.remove(CustomerActionType.MAIL);
            }
            if (!BooleanUtils.isTrue(o.getOptInPost())) {
                result.remove(CustomerActionType.POST);
            }
            if (!BooleanUtils.isTrue(o.getOptInVisit())) {
                result.remove(CustomerActionType.VISIT);
            }
        });

        return result;
    }
}
