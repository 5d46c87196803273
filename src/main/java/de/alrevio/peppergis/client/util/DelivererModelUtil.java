package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererFactorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationPaymentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererVehicleModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererVehicleModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererServiceModel;
import de.alrevio.peppergis.client.model.tour.DelivererServiceModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.VehicleModel;
import de.alrevio.peppergis.client.model.tour.VehicleModelImpl;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wage.holiday.WageHolidayUtil;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.StaffPlan;
import de.alrevio.peppergis.staff.DelivererStatusTimeWindowHolidayAllFixedHolidayException;
import de.alrevio.peppergis.staff.DelivererStatusTimeWindowIntersectionException;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkingTimeStatus;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stateless apart from the static temporaryWorkMaxMonths, so every method can be called without an
 * instance; several methods also write to the passed models, setting editor and history change
 * type on the records they create or change.
 */
public class DelivererModelUtil {
	/**
	 * Age in years that isAdult adds to a birthday. It is also the default for getFullAge when no
	 * CommonCaller supplies STAFF_AGE_MIN.
	 */
	private static final int FULL_AGE = 18;
	/**
	 * Maximum length in months of a TEMPORARY employment. It is assigned only in the static
	 * initializer and used by the private getEndWorkingDate and by splitHolidayRequest.
	 */
	private static int temporaryWorkMaxMonths;

	static {
		// Opens a short-lived environment only to read the server setting. An exception thrown
		// here fails class initialisation, so every later use of this class would fail too.
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		temporaryWorkMaxMonths = modelEnviroment.getModelEnviromentServerValues().getStaffTemporaryWorkMaxMonths();
		// Closed right after the single read, so the class keeps no environment of its own.
		modelEnviroment.close();
	}

	/**
	 * Orders holiday windows by start time and then by end time. Two windows with the same start
	 * are therefore ordered by whichever ends first.
	 */
	public static final Comparator<CommonDelivererStatusTimeWindowModel> USED_HOLIDAY_COMPARATOR = new Comparator<CommonDelivererStatusTimeWindowModel>() {

		@Override
		public int compare(CommonDelivererStatusTimeWindowModel o1, CommonDelivererStatusTimeWindowModel o2) {
			return new ComparatorBuilder()
					.append(o1.getStartTime(), o2.getStartTime())
					.append(o1.getEndTime(), o2.getEndTime())
					.compare();
		}
	};

	/**
	 * Same as the two-argument form with a null date, so the branch comes from
	 * getDelivererBranch's null-date rule.
	 */
	public static <S extends CommonDelivererModel> String getDisplayString(S deliverer) {
		return getDisplayString(deliverer, null);
	}

	/**
	 * Appends the branch valid on date in parentheses. Example: number 7, first name A, last name
	 * B and branch Central give "7 - A B (Central)". With no branch the suffix is empty.
	 */
	public static <S extends CommonDelivererModel> String getDisplayString(S deliverer, Date date) {
		String s = getDisplayStringWithoutBranch(deliverer);
		BranchModel b = getBranch(deliverer, date);
		String branch = (b == null ? "" : " (" + b.getName() + ")");
		return s + branch;
	}

	/**
	 * Number and name joined by " - ". A null deliverer gives an empty string, so callers can use
	 * this without a null check.
	 */
	public static <S extends CommonDelivererModel> String getDisplayStringWithoutBranch(S deliverer) {
		if (deliverer == null)
			return "";
		String number = deliverer.getDelivererNumber();
		String name = DelivererModelUtil.getName(deliverer);
		return number + " - " + name;
	}

	/**
	 * Builds a multi-line cell: an optional prefix line, then the number, then the name. If
	 * withVehicle is set and at least one vehicle type is active, a localized vehicle line
	 * follows, ending with a newline.
	 */
	public static String getDisplayForPlanTable(DelivererModel deliverer, boolean withVehicle, String prefix) {
		if (deliverer == null)
			return "";
		String displayContent = deliverer.getDelivererNumber() + "\n" + DelivererModelUtil.getName(deliverer);
		// A non-null prefix becomes the first line even when it is empty.
		if (prefix != null)
			displayContent = StringUtil.getNotNull(prefix) + "\n" + displayContent;
		if (withVehicle) {
			// Vehicle types come from the newest plate-less vehicle entry per type; see
			// getCurrentVehicles.
			Collection<RouteVehicleType> vs = getCurrentVehicles(deliverer);
			if (!vs.isEmpty()) {
				displayContent += "\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.wagon")
						+ ": " + vehiclesToString(vs) + "\n";
			}
		}
		return displayContent;
	}

	/**
	 * Area-deliverer variant of the plan-table cell. It differs only in passing the number through
	 * StringUtil.getNotNull.
	 */
	public static String getDisplayForPlanTable(AreaDelivererModel deliverer, boolean withVehicle, String prefix) {
		if (deliverer == null)
			return "";
		String displayContent = StringUtil.getNotNull(deliverer.getDelivererNumber()) + "\n"
				+ DelivererModelUtil.getName(deliverer);
		if (prefix != null)
			displayContent = StringUtil.getNotNull(prefix) + "\n" + displayContent;
		if (withVehicle) {
			Collection<RouteVehicleType> vs = getCurrentVehicles(deliverer);
			if (!vs.isEmpty()) {
				displayContent += "\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.wagon")
						+ ": " + vehiclesToString(vs) + "\n";
			}
		}
		return displayContent;
	}

	/**
	 * Null names become empty and trim removes the separating space when one part is missing.
	 * Example: first name null and last name "B" give "B". A null deliverer gives "".
	 */
	public static String getName(CommonDelivererModel t) {
		return t == null ? "" : (StringUtil.nullToEmpty(t.getFirstName()) + " "
				+ StringUtil.nullToEmpty(t.getLastName())).trim();
	}

	/**
	 * Builds, in this order: number, salutation, academic title, name. Each optional part is
	 * followed by one space. messageResolver is only used when a salutation or title is set, so it
	 * may be null for deliverers that have neither.
	 */
	public static String getCompleteName(CommonDelivererModel t, boolean withNumber,
			MessageResolver messageResolver) {
		if (t == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (withNumber) {
			sb.append(StringUtil.nullToEmpty(t.getDelivererNumber())).append(" ");
		}
		Salutation salutation = t.getSalutation();
		if (salutation != null) {
			sb.append(messageResolver.resolveMessageForEnum(salutation)).append(" ");
		}
		AcademicTitle academicTitle = t.getAcademicTitle();
		if (academicTitle != null) {
			sb.append(messageResolver.resolveMessageForEnum(academicTitle)).append(" ");
		}
		sb.append(getName(t));
		return sb.toString();
	}

	/**
	 * Sorting the localized names makes the text independent of the iteration order of the HashSet
	 * that getCurrentVehicles returns. Example: two types resolving to "Van" and "Bike" give
	 * "Bike,Van".
	 */
	private static String vehiclesToString(Collection<RouteVehicleType> vehicles) {
		List<String> ss = new ArrayList<>();
		for (RouteVehicleType v : (vehicles == null) ? Collections.<RouteVehicleType> emptySet() : vehicles) {
			ss.add(ModelEnviroment.getMessageResolver().resolveMessageForEnum(v));
		}
		Collections.sort(ss);
		return StringUtil.implode(ss, ",");
	}

	/**
	 * Returns (street factor, mission factor) for date. Factors are visited in
	 * getSortedDelivererFactors order, and those whose day interval does not contain date are
	 * skipped. A matching factor without a last-modified date sets the pair but the search goes
	 * on, so a later dated match can replace it. The first match modified before date, or any
	 * match when date is null, sets the pair and ends the search.
	 */
	public static <S extends CommonDelivererModel> Tupel<Double, Double> getFactorWithDate(S deliverer, Date date) {
		Tupel<Double, Double> d = new Tupel<Double, Double>();
		if (deliverer == null) {
			// With no deliverer the freshly created tuple is returned untouched.
			return d;
		}
		List<CommonDelivererFactorModel> factors = getSortedDelivererFactors(deliverer);
		for (CommonDelivererFactorModel factor : factors) {
			if (!TimeUtil.isInDayInterval(date, factor.getStartTime(), factor.getEndTime())) {
				continue;
			}
			if (factor.getLastModifiedDate() == null) {
				d.setElement1(factor.getStreetFactor());
				d.setElement2(factor.getMissionFactor());
				// Undated factors only provide a fallback, which is why the loop continues here
				// instead of stopping.
				continue;
			}
			if (date == null || factor.getLastModifiedDate().before(date)) {
				d.setElement1(factor.getStreetFactor());
				d.setElement2(factor.getMissionFactor());
				break;
			}
		}
		return d;
	}

	/**
	 * Copies the employment's factors into a new list and sorts it with TimeComparator(false) on
	 * the last-modified date. T is chosen by the caller and checked only by an unchecked cast.
	 * Without a deliverer or employment the immutable empty list is returned, so callers must not
	 * add to it. setFactor treats the first element as the reference value.
	 */
	public static <S extends CommonDelivererModel, T extends CommonDelivererFactorModel> List<T> getSortedDelivererFactors(
			S deliverer) {
		CommonDelivererEmploymentModel employment = (deliverer == null) ? null : deliverer.getEmployment();
		if (employment == null) {
			return Collections.emptyList();
		}
		List<T> list = new ArrayList<>();
		for (CommonDelivererFactorModel factor : employment.iterableFactors()) {
			@SuppressWarnings("unchecked")
			T t = (T) factor;
			list.add(t);
		}
		Collections.sort(list, new TimeComparator<T>(false) {

			@Override
			protected Date getTime(T o) {
				return o.getLastModifiedDate();
			}

		});
		return list;
	}

	/**
	 * Over all status windows that carry a status, combines their covers with timewindow, as given
	 * by TimeUtil.findCover. It keeps the earliest cover start and the latest cover end. A null
	 * deliverer, or no window with a status, gives (null, null).
	 */
	public static Tupel<Date, Date> getAbsentTupel(DelivererModel deliverer, Tupel<Date, Date> timewindow) {
		Date absentFrom = null;
		Date absentTill = null;
		if (deliverer != null) {
			for (DelivererStatusTimeWindowModel m : deliverer.iterableStatusTimeWindows()) {
				if (m.getStatus() != null) {
					Tupel<Date, Date> cover = TimeUtil.findCover(timewindow, new Tupel<Date, Date>(m.getStartTime(),
							m.getEndTime()));
					// The first cover seeds each bound as it is, even when its element is null;
					// only non-null later values can narrow or widen it.
					if (absentFrom == null) {
						absentFrom = cover.getElement1();
					} else {
						if (cover.getElement1() != null && cover.getElement1().before(absentFrom)) {
							absentFrom = cover.getElement1();
						}
					}
					if (absentTill == null) {
						absentTill = cover.getElement2();
					} else {
						if (cover.getElement2() != null && cover.getElement2().after(absentTill)) {
							absentTill = cover.getElement2();
						}
					}
				}
			}
		}
		return new Tupel<Date, Date>(absentFrom, absentTill);
	}

	/**
	 * Deletes as of today, with the time normalized by TimeUtil.normalize.
	 */
	public static boolean setDelivererDeleted(DelivererModel deliverer) {
		return setDelivererDeleted(deliverer, TimeUtil.normalize(new Date()));
	}

	/**
	 * 
	 * @param deliverer
	 *            - deliverer to be modified
	 * @param date
	 *            - date of deleting
	 * @return true if there was a TimeWindow after delete date
	 */
	public static boolean setDelivererDeleted(DelivererModel deliverer, Date date) {
		boolean existingTimeWindowsAfterDeletionDate = false;
		for (DelivererStatusTimeWindowModel timeWindow : deliverer.iterableStatusTimeWindows()) {
			// Windows with no end, or ending on or before date, are left as they are. A window
			// that starts after date is removed entirely, and one that is running on date is cut
			// to end at date.
			if (timeWindow.getEndTime() != null && timeWindow.getEndTime().after(date)) {
				if (timeWindow.getStartTime() != null && timeWindow.getStartTime().after(date)) {
					deliverer.removeStatusTimeWindow(timeWindow);
					// The window is first detached from the deliverer and then marked deleted, so
					// it is no longer part of the deliverer's windows.
					timeWindow.delete();
				} else {
					timeWindow.setEndTime(date);
				}
				existingTimeWindowsAfterDeletionDate = true;
			}
		}
		return existingTimeWindowsAfterDeletionDate;
	}

	/**
	 * Area-deliverer counterpart that deletes as of today.
	 */
	public static boolean setDelivererDeleted(AreaDelivererModel deliverer) {
		return setDelivererDeleted(deliverer, TimeUtil.normalize(new Date()));
	}

	/**
	 * 
	 * @param deliverer
	 *            - deliverer to be modified
	 * @param date
	 *            - date of deleting
	 * @return true if there was a TimeWindow after delete date
	 */
	public static boolean setDelivererDeleted(AreaDelivererModel deliverer, Date date) {
		boolean existingTimeWindowsAfterDeletionDate = false;
		for (AreaDelivererStatusTimeWindowModel timeWindow : deliverer.iterableStatusTimeWindows()) {
			// Same rule as for DelivererModel: windows starting after date are removed and
			// deleted, running ones end at date, and open-ended ones are left as they are.
			if (timeWindow.getEndTime() != null && timeWindow.getEndTime().after(date)) {
				if (timeWindow.getStartTime() != null && timeWindow.getStartTime().after(date)) {
					deliverer.removeStatusTimeWindow(timeWindow);
					timeWindow.delete();
				} else {
					timeWindow.setEndTime(date);
				}
				existingTimeWindowsAfterDeletionDate = true;
			}
		}
		return existingTimeWindowsAfterDeletionDate;
	}

	/**
	 * Makes room for newTimeWindow in the deliverer's existing status windows. The user is asked
	 * once, at the first existing window for which TimeUtil.covers holds. Yes trims, splits or
	 * removes each such window; any other answer stops without changes. Returns the dialog choice,
	 * or 2 when there was no conflict or newTimeWindow lacks a time. The new window itself is not
	 * added here.
	 */
	public static <T extends CommonDelivererStatusTimeWindowModel, S extends CommonDelivererModel> int resolveTimeIntervalConflicts(
			Component parent, S deliverer, T newTimeWindow,
			DelivererStatusTimeWindowModelHandler<T, S> delivererStatusTimeWindowModelHandler) {
		// 2 is returned when no dialog was shown. It has the same value as
		// JOptionPane.CANCEL_OPTION, which a YES_NO dialog does not return.
		final int NO_CHOICE_MADE = 2;
		int choice = NO_CHOICE_MADE;
		// Removals and additions are collected and applied after the loop, so the collection that
		// the handler iterates is not changed while it is being iterated.
		Collection<T> toBeRemoved = new LinkedList<>();
		Collection<T> toBeAdded = new LinkedList<>();
		if (newTimeWindow == null || newTimeWindow.getStartTime() == null || newTimeWindow.getEndTime() == null) {
			return choice;
		}
		for (T timeWindow : delivererStatusTimeWindowModelHandler.getDelivererStatusTimeWindowModels(deliverer)) {
			if (timeWindow == null || timeWindow.getStartTime() == null || timeWindow.getEndTime() == null
					|| !TimeUtil.covers(new Tupel<Date, Date>(timeWindow.getStartTime(), timeWindow.getEndTime()),
							new Tupel<Date, Date>(newTimeWindow.getStartTime(), newTimeWindow.getEndTime()))) {
				continue;
			}
			if (choice == NO_CHOICE_MADE) {
				choice = JOptionPane.showConfirmDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.timeWindow.resolveConflict"), ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.timeWindow.conflict"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			}
			// A No answer, or a closed dialog (CLOSED_OPTION), ends the loop; windows already
			// adjusted before it keep their changes.
			if (choice != JOptionPane.YES_OPTION) {
				break;
			} else {
				boolean oldEndTimeAfterNewOne = timeWindow.getEndTime().after(newTimeWindow.getEndTime());
				// The old window starts before the new one. If it also ends after the new one, it
				// is split in two. Example: old 1–10 Jan, new 4 Jan 00:00 to 6 Jan 23:59:59.999.
				// The old window becomes 1 Jan to 3 Jan 23:59:59.999, and a fragment from 7 Jan
				// 00:00 to 10 Jan is added.
				if (timeWindow.getStartTime().before(newTimeWindow.getStartTime())) {
					if (oldEndTimeAfterNewOne) {
						// add from newEndTime to endTime
						T existingTimeWindowFragment = delivererStatusTimeWindowModelHandler
								.createDelivererStatusTimeWindowModel(timeWindow);
						existingTimeWindowFragment.setStartTime(TimeUtil.add(newTimeWindow.getEndTime(),
								Calendar.MILLISECOND, 1));
						existingTimeWindowFragment.setEndTime(timeWindow.getEndTime());
						existingTimeWindowFragment.setStatus(timeWindow.getStatus());
						existingTimeWindowFragment.setEditor(ModelEnviroment.getUserInformation().getUserModel());
						existingTimeWindowFragment.setHistoryChangeType(HistoryChangeType.USER);
						toBeAdded.add(existingTimeWindowFragment);
					}
					// One millisecond before the new start, so the two windows do not share an
					// instant.
					timeWindow.setEndTime(TimeUtil.add(newTimeWindow.getStartTime(), Calendar.MILLISECOND, -1));
				} else {
					if (oldEndTimeAfterNewOne) {
						// The old window starts inside the new one and ends after it, so only its
						// tail after the new end survives.
						timeWindow.setStartTime(TimeUtil.add(newTimeWindow.getEndTime(), Calendar.MILLISECOND, 1));
					} else {
						// The old window lies entirely within the new one and is dropped.
						toBeRemoved.add(timeWindow);
					}
				}
				timeWindow.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				timeWindow.setHistoryChangeType(HistoryChangeType.USER);
				// Trimming can leave a window with zero or negative length. Such windows are
				// removed as well, and a window can therefore be listed twice in toBeRemoved.
				if (!timeWindow.getStartTime().before(timeWindow.getEndTime())) {
					toBeRemoved.add(timeWindow);
				}
			}
		}
		for (T timeWindow : toBeRemoved) {
			delivererStatusTimeWindowModelHandler.removeDelivererStatusTimeWindowModel(timeWindow);
			timeWindow.delete();
		}
		for (T timeWindow : toBeAdded) {
			delivererStatusTimeWindowModelHandler.setDelivererStatusTimeWindowModel(timeWindow, deliverer);
		}
		return choice;
	}

	/**
	 * True only when the deliverer is active on every date. An empty collection gives true.
	 */
	public static boolean isDelivererTourMappingValid(DelivererModel deliverer, Collection<Date> dates) {
		for (Date date : dates) {
			if (!isDelivererActive(deliverer, date)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Active means working status EMPLOYED and no absence status (illness, vacation and so on)
	 * covering date, as resolved by getCurrentStatus.
	 */
	public static <S extends CommonDelivererModel> boolean isDelivererActive(S deliverer, Date date) {
		Tupel<DelivererWorkingStatus, DelivererStatus> statusTupel = DelivererModelUtil.getCurrentStatus(deliverer,
				date);
		boolean workingStatusOk = false;
		switch (statusTupel.getElement1()) {
		case EMPLOYED:
			workingStatusOk = true;
			break;
		default:
			break;
		}
		DelivererStatus delivererStatus = statusTupel.getElement2();
		return workingStatusOk && delivererStatus == null;
	}

	/**
	 * Returns (working status, absence status) on date. A SUB_CONTRACTOR status object returns its
	 * working status with no absence, without looking at windows. Otherwise date must fall between
	 * the first EMPLOYED start and the end working date, where release from work is ignored.
	 * Outside that span only the working status is returned, NEW if there is no status object.
	 */
	public static <S extends CommonDelivererModel> Tupel<DelivererWorkingStatus, DelivererStatus> getCurrentStatus(
			S deliverer, Date date) {
		CommonDelivererStatusObjectModel so = getCurrentStatusObject(deliverer, date);
		if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
			return new Tupel<DelivererWorkingStatus, DelivererStatus>(so.getDelivererWorkingStatus(), null);
		}
		Date swd = getStartWorkingDate(deliverer);
		if (swd != null) {
			swd = TimeUtil.normalize(swd);
		}
		Date ewd = getEndWorkingDate(deliverer, false);
		if (ewd != null) {
			// End of the last working day plus one millisecond is midnight at the start of the
			// next day, so the whole last day counts as inside the span.
			ewd = TimeUtil.add(TimeUtil.getEndOfDay(ewd), Calendar.MILLISECOND, 1);
		}
		if (!TimeUtil.isBetween(date, swd, ewd)) {
			return new Tupel<DelivererWorkingStatus, DelivererStatus>(so == null ? DelivererWorkingStatus.NEW
					: so.getDelivererWorkingStatus(), null);
		}
		// Ordered by enum ordinal, so when several ALLOWED windows cover date, the DelivererStatus
		// declared first in the enum is reported.
		SortedSet<DelivererStatus> currentStatus = new TreeSet<>((o1, o2) -> Integer.compare(o1.ordinal(),
				o2.ordinal()));
		for (CommonDelivererStatusTimeWindowModel status : deliverer.iterableStatusTimeWindows()) {
			// Only approved windows count; NEW or REJECTED requests do not make a deliverer
			// absent.
			if (status.getProcess() != EntryProcess.ALLOWED) {
				continue;
			}
			DelivererStatus s = status.getStatus();
			swd = status.getStartTime() == null ? null : TimeUtil.normalize(status.getStartTime());
			ewd = status.getEndTime() == null ? null : TimeUtil.add(TimeUtil.getEndOfDay(status.getEndTime()),
					Calendar.MILLISECOND, 1);
			if (s != null && TimeUtil.isBetween(date, swd, ewd)) {
				currentStatus.add(s);
			}
		}
		return new Tupel<DelivererWorkingStatus, DelivererStatus>(so == null ? DelivererWorkingStatus.NEW : so
				.getDelivererWorkingStatus(), currentStatus.isEmpty() ? null : currentStatus.iterator().next());
	}

	/**
	 * True when date is a public holiday under the holiday settings or a free day under the
	 * working time.
	 */
	public static <S extends CommonDelivererModel> boolean isHoliday(S deliverer, Date date) {
		Tupel<Boolean, Boolean> t = checkHolidayAndFree(deliverer, date);
		return t.getElement1() || t.getElement2();
	}

	/**
	 * Combines the holiday settings valid on date with the working time valid on date and
	 * delegates to the private isHoliday.
	 */
	public static <S extends CommonDelivererModel, T extends CommonDelivererWorkingTimesModel> Tupel<Boolean, Boolean> checkHolidayAndFree(
			S deliverer, Date date) {
		CommonDelivererHolidaySettingsModel holidaySettings = StartTimeBasedModel.getCurrentStartTimeBasedModel(
				deliverer.iterableHolidaySettings(), date);
		return isHoliday(holidaySettings, DelivererModelUtil.getCurrentWorkingTime(deliverer, date), date);
	}

	/**
	 * Returns (public holiday, free day). Without a working time both are true. The day is not
	 * free only when its weekday status is BEING and its minutes are positive. Example: Monday
	 * BEING with 240 minutes is not free; BEING with 0 or null minutes, or any other status, is
	 * free.
	 */
	private static <T extends CommonDelivererWorkingTimesModel> Tupel<Boolean, Boolean> isHoliday(
			CommonDelivererHolidaySettingsModel holidaySettings, T t, Date date) {
		if (t == null) {
			return new Tupel<Boolean, Boolean>(true, true);
		}
		// Without holiday settings no day counts as a public holiday.
		boolean h = (holidaySettings != null && WageHolidayUtil.checkForHoliday(holidaySettings.getHolidaySet(), date,
				false));
		boolean f = true;
		WeekDay wd = WeekDay.valueOf(TimeUtil.getDayOfWeek(date));
		WorkingTimeStatus workingTimeStatus = null;
		Integer workingTimeMinutes = null;
		switch (wd) {
		case FRIDAY:
			workingTimeStatus = t.getStatusFriday();
			workingTimeMinutes = t.getDayMinutesFriday();
			break;
		case MONDAY:
			workingTimeStatus = t.getStatusMonday();
			workingTimeMinutes = t.getDayMinutesMonday();
			break;
		case SATURDAY:
			workingTimeStatus = t.getStatusSaturday();
			workingTimeMinutes = t.getDayMinutesSaturday();
			break;
		case SUNDAY:
			workingTimeStatus = t.getStatusSunday();
			workingTimeMinutes = t.getDayMinutesSunday();
			break;
		case THURSDAY:
			workingTimeStatus = t.getStatusThursday();
			workingTimeMinutes = t.getDayMinutesThursday();
			break;
		case TUESDAY:
			workingTimeStatus = t.getStatusTuesday();
			workingTimeMinutes = t.getDayMinutesTuesday();
			break;
		case WEDNESDAY:
			workingTimeStatus = t.getStatusWednesday();
			workingTimeMinutes = t.getDayMinutesWednesday();
			break;
		default:
			break;
		}
		if (workingTimeStatus != null) {
			switch (workingTimeStatus) {
			case BEING:
				f = PrimitiveUtil.nullToZero(workingTimeMinutes) <= 0;
				break;
			default:
				break;
			}
		}
		return new Tupel<Boolean, Boolean>(h, f);
	}

	/**
	 * Vacant means available to be planned on date. Holidays and free days always say no, and a
	 * SUB_CONTRACTOR status object always says yes. Otherwise date must lie in the working span,
	 * this time with release from work applied to the end date. The day must have positive
	 * minutes, the working status must allow work and no absence status may apply.
	 */
	public static <S extends CommonDelivererModel> boolean isVacant(S deliverer, Date date) {
		if (isHoliday(deliverer, date)) {
			return false;
		}
		CommonDelivererStatusObjectModel so = getCurrentStatusObject(deliverer, date);
		if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
			return true;
		}
		Date swd = getStartWorkingDate(deliverer);
		if (swd != null) {
			swd = TimeUtil.normalize(swd);
		}
		// Unlike getCurrentStatus, the release-from-work date can end the span early here.
		Date ewd = getEndWorkingDate(deliverer, true);
		if (ewd != null) {
			ewd = TimeUtil.add(TimeUtil.getEndOfDay(ewd), Calendar.MILLISECOND, 1);
		}
		if (!(TimeUtil.isBetween(date, swd, ewd) && getDayMinutes(deliverer, date) > 0)) {
			return false;
		}
		Tupel<DelivererWorkingStatus, DelivererStatus> tupel = getCurrentStatus(deliverer, date);
		return tupel.getElement1().canWork() && tupel.getElement2() == null;
	}

	/**
	 * Picks the entry with the smallest non-negative difference date minus start, that is, the
	 * latest start at or before date. Example: starts 1 Jan and 1 Mar with date 15 Feb give the 1
	 * Jan value. On ties the first entry iterated wins, because the comparison is strict. date
	 * must not be null.
	 */
	public static Double getMaxSalary(CommonDelivererModel deliverer, Date date) {
		CommonDelivererMaxSalaryModel found = null;
		long dateL = date.getTime();
		long minD = Long.MAX_VALUE;
		for (CommonDelivererMaxSalaryModel m : deliverer.iterableMaxSalary()) {
			Date startTime = m.getStartTime();
			long l = (startTime == null ? Long.MIN_VALUE : startTime.getTime());
			long d = dateL - l;
			if (d >= 0 && d < minD) {
				minD = d;
				found = m;
			}
		}
		return found == null ? null : found.getValue();
	}

	/**
	 * Dispatches on the runtime type to the matching getReward overload. Any other
	 * CommonDelivererModel implementation throws a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CommonDelivererRewardModel, S extends CommonDelivererModel> T getCurrentReward(S s,
			Date date) {
		if (s instanceof DelivererModel) {
			return (T) getReward((DelivererModel) s, date);
		} else if (s instanceof AreaDelivererModel) {
			return (T) getReward((AreaDelivererModel) s, date);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Latest reward starting at or before date, chosen the same way as in getMaxSalary. A null
	 * deliverer or date gives null.
	 */
	public static AreaDelivererRewardModel getReward(AreaDelivererModel deliverer, Date date) {
		AreaDelivererRewardModel found = null;
		if (deliverer == null || date == null) {
			return found;
		}
		long dateL = date.getTime();
		long minD = Long.MAX_VALUE;
		for (AreaDelivererRewardModel m : deliverer.iterableReward()) {
			Date startTime = m.getStartTime();
			long l = (startTime == null ? Long.MIN_VALUE : startTime.getTime());
			long d = dateL - l;
			if (d >= 0 && d < minD) {
				minD = d;
				found = m;
			}
		}
		return found;
	}

	/**
	 * Latest night surcharge starting at or before date, chosen as in getMaxSalary. Neither
	 * argument may be null.
	 */
	public static AreaDelivererNightSurchargeModel getNightSurcharge(AreaDelivererModel deliverer, Date date) {
		AreaDelivererNightSurchargeModel found = null;
		long dateL = date.getTime();
		long minD = Long.MAX_VALUE;
		for (AreaDelivererNightSurchargeModel m : deliverer.iterableNightSurcharge()) {
			Date startTime = m.getStartTime();
			long l = (startTime == null ? Long.MIN_VALUE : startTime.getTime());
			long d = dateL - l;
			if (d >= 0 && d < minD) {
				minD = d;
				found = m;
			}
		}
		return found;
	}

	/**
	 * Runs the reward, max-salary and night-surcharge checks in that order and returns the first
	 * error message key, or null if all pass. The night-surcharge check also replaces missing
	 * values with 0 as a side effect.
	 */
	public static String checkRewards(AreaDelivererModel deliverer) {
		String errorKey = checkRewards(deliverer.iterableReward());
		errorKey = errorKey == null ? checkMaxSalaries(deliverer.iterableMaxSalary()) : errorKey;
		errorKey = errorKey == null ? checkNightSurcharges(deliverer.iterableNightSurcharge()) : errorKey;
		return errorKey;
	}

	/**
	 * Collection-based form of the same chain, for entries not yet attached to a deliverer.
	 */
	public static String checkRewards(Collection<? extends CommonDelivererRewardModel> rewards,
			Collection<? extends CommonDelivererMaxSalaryModel> maxSalaries,
			Collection<? extends CommonDelivererNightSurchargeModel> nightSurcharges) {
		String errorKey = checkRewards(rewards);
		if (errorKey == null) {
			errorKey = checkMaxSalaries(maxSalaries);
		}
		if (errorKey == null) {
			errorKey = checkNightSurcharges(nightSurcharges);
		}
		return errorKey;
	}

	/**
	 * Returns a message key or null. Entries are visited in iteration order. If the current entry
	 * has no hour reward, the loop stops with the missing-value key. Otherwise, if any other entry
	 * (by equals) starts on the same day, the conflict key is returned at once. rs must support
	 * being iterated more than once, because it is walked in nested loops.
	 */
	public static String checkRewards(Iterable<? extends CommonDelivererRewardModel> rs) {
		String errorKey = null;
		for (CommonDelivererRewardModel r1 : rs) {
			if (r1.getHourReward() == null) {
				errorKey = "gui.areaDeliverer.reward.noHourReward";
				break;
			}
			for (CommonDelivererRewardModel r2 : rs) {
				if (r1.equals(r2))
					continue;
				if (TimeUtil.isSameDay(r1.getStartTime(), r2.getStartTime())) {
					errorKey = "gui.areaDeliverer.reward.timeConflict";
					return errorKey;
				}
			}
		}
		return errorKey;
	}

	/**
	 * Same scheme as checkRewards: a missing value gives the max-salary missing key, and two
	 * different entries starting on the same day give the max-salary conflict key.
	 */
	private static String checkMaxSalaries(Iterable<? extends CommonDelivererMaxSalaryModel> ms) {
		String errorKey = null;
		for (CommonDelivererMaxSalaryModel m1 : ms) {
			if (m1.getValue() == null) {
				errorKey = "gui.areaDeliverer.maxSalary.noHourReward";
				break;
			}
			for (CommonDelivererMaxSalaryModel m2 : ms) {
				if (m1.equals(m2))
					continue;
				if (TimeUtil.isSameDay(m1.getStartTime(), m2.getStartTime())) {
					errorKey = "gui.areaDeliverer.maxSalary.timeConflict";
					return errorKey;
				}
			}
		}
		return errorKey;
	}

	/**
	 * Missing values are set to 0 on the model instead of being reported, so only same-day start
	 * conflicts produce an error key.
	 */
	private static String checkNightSurcharges(Iterable<? extends CommonDelivererNightSurchargeModel> ns) {
		String errorKey = null;
		for (CommonDelivererNightSurchargeModel n1 : ns) {
			if (n1.getValue() == null) {
				n1.setValue(0d);
			}
			for (CommonDelivererNightSurchargeModel n2 : ns) {
				if (n1.equals(n2))
					continue;
				if (TimeUtil.isSameDay(n1.getStartTime(), n2.getStartTime())) {
					errorKey = "gui.areaDeliverer.nightSurcharge.timeConflict";
					return errorKey;
				}
			}
		}
		return errorKey;

	}

	/**
	 * Makes exactly the types in vehicles active. For every RouteVehicleType it takes the newest
	 * plate-less vehicle entry, creating one if none exists, and sets its active flag. Entries
	 * with a license plate are not considered.
	 */
	public static void setVehicles(AreaDelivererModel deliverer, Collection<RouteVehicleType> vehicles) {
		Date now = new Date();
		for (RouteVehicleType v : RouteVehicleType.values()) {
			AreaDelivererVehicleModel found = null;
			for (AreaDelivererVehicleModel vm : deliverer.iterableVehicles()) {
				if (v == vm.getType() && StringUtil.isBlank(vm.getLicensePlate())) {
					// A missing creation date counts as now, so an entry created in this session
					// without a date still ranks as the newest.
					Date vmDate = (vm.getCreationDate() == null ? now : vm.getCreationDate());
					Date foundDate = (found != null && found.getCreationDate() != null) ? found.getCreationDate() : now;
					if (found == null || vmDate.after(foundDate)) {
						found = vm;
					}
				}
			}
			if (found == null) {
				found = new AreaDelivererVehicleModelImpl();
				found.setType(v);
				found.setDeliverer(deliverer);
				found.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				found.setHistoryChangeType(HistoryChangeType.USER);
			}
			boolean active = vehicles.contains(v);
			// Writes only when the flag is unset or differs, so entries already in the wanted
			// state are not changed.
			if (found.getActive() == null || found.getActive().booleanValue() != active) {
				found.setActive(active);
			}
		}
	}

	/**
	 * Records on date which products are active, from that day on. Product entries are grouped per
	 * type and ordered by start time and then id. For each product, the latest entry starting on
	 * or before date's day is current, and every later entry is detached and deleted, so a later
	 * planned change is dropped. Example: active from 1 Jan, inactive from 1 Jun, products set on
	 * 1 Mar with the product active: nothing new is written and the 1 Jun entry is deleted.
	 */
	public static void setProducts(AreaDelivererModel deliverer, Collection<Product> products, Date date) {
		AreaDelivererEmploymentModel employment = deliverer.getEmployment();
		if (employment == null) {
			// A missing employment is created and linked to the deliverer, so that the product
			// entries have a parent.
			employment = new AreaDelivererEmploymentModelImpl();
			employment.setDeliverer(deliverer);
		}
		Map<Product, SortedSet<AreaDelivererProductModel>> map = new EnumMap<>(Product.class);
		for (Product product : Product.values()) {
			// The id is the tie-breaker, so two entries starting at the same time are both kept in
			// the set instead of being merged as equal.
			map.put(product, new TreeSet<>((pm1, pm2) -> new ComparatorBuilder()
					.append(pm1.getStartTime(), pm2.getStartTime()).append(pm1.getId(), pm2.getId()).compare()));
		}
		for (AreaDelivererProductModel pm : employment.iterableProducts()) {
			map.get(pm.getType()).add(pm);
		}
		for (Product product : Product.values()) {
			AreaDelivererProductModel current = null;
			List<AreaDelivererProductModel> laters = new LinkedList<>();
			SortedSet<AreaDelivererProductModel> set = map.get(product);
			for (AreaDelivererProductModel pm : set) {
				// On the same day or earlier counts as current; because the set is ascending, the
				// last match is the latest one.
				if (TimeUtil.isSameDay(date, pm.getStartTime()) || pm.getStartTime().before(date)) {
					current = pm;
				} else {
					laters.add(pm);
				}
			}
			boolean active = products.contains(product);
			if (current != null) {
				if (current.getActive() != active) {
					// A change on the current entry's own start day updates that entry; a change
					// on any later day starts a new entry at the normalized date, so the history
					// is kept.
					if (!TimeUtil.isSameDay(date, current.getStartTime())) {
						current = new AreaDelivererProductModelImpl();
						current.setDelivererEmployment(employment);
						current.setType(product);
						current.setStartTime(TimeUtil.normalize(date));
					}
					current.setActive(active);
					current.setEditor(ModelEnviroment.getUserInformation().getUserModel());
					current.setHistoryChangeType(HistoryChangeType.USER);
				}
			} else {
				current = new AreaDelivererProductModelImpl();
				current.setDelivererEmployment(employment);
				current.setType(product);
				current.setActive(active);
				current.setStartTime(TimeUtil.normalize(date));
				current.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				current.setHistoryChangeType(HistoryChangeType.USER);
			}
			laters.forEach(pm -> {
				// The employment link and editor are cleared before delete, which takes the future
				// entry out of the employment.
				pm.setDelivererEmployment(null);
				pm.setEditor(null);
				pm.delete();
			});
		}
	}

	/**
	 * Types whose newest plate-less vehicle entry is active. The choice uses creation dates as
	 * stored.
	 */
	public static Collection<RouteVehicleType> getCurrentVehicles(AreaDelivererModel deliverer) {
		Collection<RouteVehicleType> vs = new HashSet<>();
		for (RouteVehicleType v : RouteVehicleType.values()) {
			AreaDelivererVehicleModel found = null;
			for (AreaDelivererVehicleModel vm : deliverer.iterableVehicles()) {
				if (v == vm.getType() && StringUtil.isBlank(vm.getLicensePlate())) {
					if (found == null || vm.getCreationDate().after(found.getCreationDate())) {
						found = vm;
					}
				}
			}
			if (found != null && found.getActive()) {
				vs.add(found.getType());
			}
		}
		return vs;
	}

	/**
	 * Read-only counterpart of setProducts. A product counts when its latest entry starting on or
	 * before date's day is active. Without an employment the set is empty.
	 */
	public static Set<Product> getCurrentProducts(AreaDelivererModel deliverer, Date date) {
		Set<Product> ps = EnumSet.noneOf(Product.class);
		AreaDelivererEmploymentModel employment = deliverer.getEmployment();
		if (employment != null) {
			Map<Product, SortedSet<AreaDelivererProductModel>> map = new EnumMap<>(Product.class);
			for (Product product : Product.values()) {
				map.put(product, new TreeSet<>((pm1, pm2) -> new ComparatorBuilder()
						.append(pm1.getStartTime(), pm2.getStartTime()).append(pm1.getId(), pm2.getId()).compare()));
			}
			for (AreaDelivererProductModel pm : employment.iterableProducts()) {
				map.get(pm.getType()).add(pm);
			}
			for (Product product : Product.values()) {
				AreaDelivererProductModel current = null;
				SortedSet<AreaDelivererProductModel> set = map.get(product);
				for (AreaDelivererProductModel pm : set) {
					if (TimeUtil.isSameDay(date, pm.getStartTime()) || pm.getStartTime().before(date)) {
						current = pm;
					}
				}
				if (current != null && current.getActive()) {
					ps.add(product);
				}
			}
		}
		return ps;
	}

	/**
	 * Latest reward of a DelivererModel starting at or before date. A null deliverer or date gives
	 * null.
	 */
	public static DelivererRewardModel getReward(DelivererModel deliverer, Date date) {
		DelivererRewardModel found = null;
		if (deliverer == null || date == null) {
			return found;
		}
		long dateL = date.getTime();
		long minD = Long.MAX_VALUE;
		for (DelivererRewardModel m : deliverer.iterableReward()) {
			Date startTime = m.getStartTime();
			long l = (startTime == null ? Long.MIN_VALUE : startTime.getTime());
			long d = dateL - l;
			if (d >= 0 && d < minD) {
				minD = d;
				found = m;
			}
		}
		return found;
	}

	/**
	 * Latest night surcharge of a DelivererModel starting at or before date. Neither argument may
	 * be null.
	 */
	public static DelivererNightSurchargeModel getNightSurcharge(DelivererModel deliverer, Date date) {
		DelivererNightSurchargeModel found = null;
		long dateL = date.getTime();
		long minD = Long.MAX_VALUE;
		for (DelivererNightSurchargeModel m : deliverer.iterableNightSurcharge()) {
			Date startTime = m.getStartTime();
			long l = (startTime == null ? Long.MIN_VALUE : startTime.getTime());
			long d = dateL - l;
			if (d >= 0 && d < minD) {
				minD = d;
				found = m;
			}
		}
		return found;
	}

	/**
	 * Same three-step check as checkRewards, for a DelivererModel; the shared night-surcharge
	 * check again sets missing values to 0.
	 */
	public static String checkDelivererRewards(DelivererModel deliverer) {
		String errorKey = checkDelivererRewards(deliverer.iterableReward());
		errorKey = errorKey == null ? checkDelivererMaxSalaries(deliverer.iterableMaxSalary()) : errorKey;
		errorKey = errorKey == null ? checkNightSurcharges(deliverer.iterableNightSurcharge()) : errorKey;
		return errorKey;
	}

	/**
	 * Same rules as checkRewards. A missing hour reward gives the key under "gui.Deliverer", and a
	 * same-day conflict gives the area-deliverer conflict key.
	 */
	public static String checkDelivererRewards(Iterable<DelivererRewardModel> rs) {
		String errorKey = null;
		for (DelivererRewardModel r1 : rs) {
			if (r1.getHourReward() == null) {
				errorKey = "gui.Deliverer.reward.noHourReward";
				break;
			}
			for (DelivererRewardModel r2 : rs) {
				if (r1.equals(r2))
					continue;
				if (TimeUtil.isSameDay(r1.getStartTime(), r2.getStartTime())) {
					errorKey = "gui.areaDeliverer.reward.timeConflict";
					return errorKey;
				}
			}
		}
		return errorKey;
	}

	/**
	 * Same rules as checkMaxSalaries, typed for DelivererMaxSalaryModel.
	 */
	private static String checkDelivererMaxSalaries(Iterable<DelivererMaxSalaryModel> ms) {
		String errorKey = null;
		for (DelivererMaxSalaryModel m1 : ms) {
			if (m1.getValue() == null) {
				errorKey = "gui.areaDeliverer.maxSalary.noHourReward";
				break;
			}
			for (DelivererMaxSalaryModel m2 : ms) {
				if (m1.equals(m2))
					continue;
				if (TimeUtil.isSameDay(m1.getStartTime(), m2.getStartTime())) {
					errorKey = "gui.areaDeliverer.maxSalary.timeConflict";
					return errorKey;
				}
			}
		}
		return errorKey;
	}

	/**
	 * Adds a new factor record only when the pair differs from the first factor in
	 * getSortedDelivererFactors order. The comparison treats two nulls as equal. Example: stored
	 * (1.2, 0.8) and new (1.2, 0.9) differ in the mission factor, so a record for startTime to
	 * endTime is added. Existing factors are not ended or changed.
	 */
	@SuppressWarnings("unchecked")
	public static <S extends CommonDelivererModel, T extends CommonDelivererFactorModel> void setFactor(S deliverer,
			Tupel<Double, Double> newFactor, Date startTime, Date endTime) {
		List<T> adfs = getSortedDelivererFactors(deliverer);
		Double sf = adfs.isEmpty() ? null : adfs.get(0).getStreetFactor();
		Double mf = adfs.isEmpty() ? null : adfs.get(0).getMissionFactor();
		boolean b = (sf == null && newFactor.getElement1() != null);
		b |= (sf != null && !sf.equals(newFactor.getElement1()));
		b |= (mf == null && newFactor.getElement2() != null);
		b |= (mf != null && !mf.equals(newFactor.getElement2()));
		if (b) {
			CommonDelivererFactorModel factorModel = null;
			if (deliverer instanceof DelivererModel) {
				factorModel = new DelivererFactorModelImpl();
				// A missing employment is created and linked to the deliverer so the factor has a
				// parent.
				DelivererEmploymentModel employment = ((DelivererModel) deliverer).getEmployment();
				if (employment == null) {
					employment = new DelivererEmploymentModelImpl();
					employment.setDeliverer((DelivererModel) deliverer);
				}
				employment.addFactor((DelivererFactorModel) factorModel);
			} else if (deliverer instanceof AreaDelivererModel) {
				factorModel = new AreaDelivererFactorModelImpl();
				AreaDelivererEmploymentModel employment = ((AreaDelivererModel) deliverer).getEmployment();
				if (employment == null) {
					employment = new AreaDelivererEmploymentModelImpl();
					employment.setDeliverer((AreaDelivererModel) deliverer);
				}
				employment.addFactor((AreaDelivererFactorModel) factorModel);
			}
			factorModel.setStreetFactor(newFactor.getElement1());
			factorModel.setMissionFactor(newFactor.getElement2());
			factorModel.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			factorModel.setHistoryChangeType(HistoryChangeType.USER);
			factorModel.setStartTime(startTime);
			factorModel.setEndTime(endTime);
		}
	}

	/**
	 * Types whose newest plate-less VehicleModel entry is active, chosen as for area deliverers.
	 */
	public static Collection<RouteVehicleType> getCurrentVehicles(DelivererModel deliverer) {
		Collection<RouteVehicleType> vs = new HashSet<>();
		for (RouteVehicleType v : RouteVehicleType.values()) {
			VehicleModel found = null;
			for (VehicleModel vm : deliverer.iterableVehicles()) {
				if (v == vm.getType() && StringUtil.isBlank(vm.getLicensePlate())) {
					if (found == null || vm.getCreationDate().after(found.getCreationDate())) {
						found = vm;
					}
				}
			}
			if (found != null && found.getActive()) {
				vs.add(found.getType());
			}
		}
		return vs;
	}

	/**
	 * Same rule as the area-deliverer setVehicles. Entries created here are not given an editor or
	 * history change type.
	 */
	public static void setVehicles(DelivererModel deliverer, Collection<RouteVehicleType> vehicles) {
		Date now = new Date();
		for (RouteVehicleType v : RouteVehicleType.values()) {
			VehicleModel found = null;
			for (VehicleModel vm : deliverer.iterableVehicles()) {
				if (v == vm.getType() && StringUtil.isBlank(vm.getLicensePlate())) {
					Date vmDate = (vm.getCreationDate() == null ? now : vm.getCreationDate());
					Date foundDate = (found != null && found.getCreationDate() != null) ? found.getCreationDate() : now;
					if (found == null || vmDate.after(foundDate)) {
						found = vm;
					}
				}
			}
			if (found == null) {
				found = new VehicleModelImpl();
				found.setType(v);
				found.setDeliverer(deliverer);
			}
			boolean active = vehicles.contains(v);
			if (found.getActive() == null || found.getActive().booleanValue() != active) {
				found.setActive(active);
			}
		}
	}

	/**
	 * Returns the services whose decisive entry is active. Entries are grouped by service, and the
	 * group for a null service is dropped. Each group is sorted with TimeComparator(false) on
	 * creation date, and the first entry decides. Without an employment the empty set is returned.
	 */
	public static Collection<ServiceModel> getCurrentServices(DelivererModel deliverer) {
		DelivererEmploymentModel employment = (deliverer == null) ? null : deliverer.getEmployment();
		if (employment == null) {
			return Collections.emptySet();
		}
		Map<ServiceModel, List<DelivererServiceModel>> m = new HashMap<>();
		for (DelivererServiceModel dsm : employment.iterableServices()) {
			ServiceModel s = dsm.getService();
			List<DelivererServiceModel> list = m.get(s);
			if (list == null) {
				list = new ArrayList<>();
				m.put(s, list);
			}
			list.add(dsm);
		}
		m.remove(null);
		TimeComparator<DelivererServiceModel> c = new TimeComparator<DelivererServiceModel>(false) {

			@Override
			protected Date getTime(DelivererServiceModel o) {
				return o.getCreationDate();
			}
		};
		Collection<ServiceModel> ss = new HashSet<>();
		for (List<DelivererServiceModel> l : m.values()) {
			Collections.sort(l, c);
			DelivererServiceModel found = l.get(0);
			if (found.getActive() != null && found.getActive()) {
				ss.add(found.getService());
			}
		}
		return ss;
	}

	/**
	 * Makes sure each service in services has an active entry. A new active entry is added when a
	 * service has none or its decisive entry is inactive. Services not in the collection are not
	 * deactivated here.
	 */
	public static void setServices(DelivererModel deliverer, Collection<ServiceModel> services) {
		DelivererEmploymentModel employment = (deliverer == null) ? null : deliverer.getEmployment();
		if (employment == null) {
			employment = new DelivererEmploymentModelImpl();
			employment.setDeliverer(deliverer);
		}
		Map<ServiceModel, List<DelivererServiceModel>> m = new HashMap<>();
		for (DelivererServiceModel dsm : employment.iterableServices()) {
			ServiceModel s = dsm.getService();
			List<DelivererServiceModel> l = m.get(s);
			if (l == null) {
				l = new ArrayList<>();
				m.put(s, l);
			}
			l.add(dsm);
		}
		m.remove(null);
		TimeComparator<DelivererServiceModel> c = new TimeComparator<DelivererServiceModel>(false) {

			@Override
			protected Date getTime(DelivererServiceModel o) {
				return o.getCreationDate();
			}
		};
		// The copy into a HashSet drops duplicate services, so no service gets two new entries.
		for (ServiceModel s : new HashSet<>(services)) {
			DelivererServiceModel found = null;
			List<DelivererServiceModel> l = m.get(s);
			if (l != null) {
				Collections.sort(l, c);
				found = l.get(0);
			}
			if (found == null || !found.getActive()) {
				found = new DelivererServiceModelImpl();
				found.setService(s);
				found.setActive(true);
				found.setDelivererEmployment(employment);
				found.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				found.setHistoryChangeType(HistoryChangeType.USER);
			}
		}
	}

	/**
	 * Staff POI of the location valid at date, or null when there is no deliverer or no location.
	 */
	public static PoiModel getPoi(CommonDelivererModel deliverer, Date date) {
		PoiModel pm = null;
		if (deliverer != null) {
			CommonDelivererLocationModel dlm = getCurrentLocation(deliverer, date);
			if (dlm != null) {
				pm = dlm.getStaffPoi();
			}
		}
		return pm;
	}

	/**
	 * Sorts by start time and keeps one entry per start day, the last of each same-day run in
	 * sorted order; earlier ones go to the delete list. Example: A (1 Jan), B (1 Jan), C (5 Jan)
	 * give kept [B, C] and delete [A]. Returns (kept, toDelete), and a null input gives two empty
	 * lists.
	 */
	public static <T extends StartTimeBasedModel> Tupel<List<T>, List<T>> listAndFilterDelivererTimeBasedModels(
			Iterable<T> workingTimes) {
		List<T> list;
		if (workingTimes == null) {
			list = Collections.emptyList();
		} else {
			list = CollectionUtil.iterableToList(workingTimes);
		}
		Collections.sort(list, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		List<T> result = new ArrayList<>(list.size());
		List<T> toDelete = new LinkedList<>();
		Iterator<T> iter = list.iterator();
		if (iter.hasNext()) {
			result.add(iter.next());
			while (iter.hasNext()) {
				T next = iter.next();
				int lastIndex = result.size() - 1;
				T lastAdded = result.get(lastIndex);
				// Only the last kept entry is compared, which is enough because sorting places
				// same-day entries next to each other.
				if (TimeUtil.isSameDay(next.getStartTime(), lastAdded.getStartTime())) {
					T removed = result.remove(lastIndex);
					toDelete.add(removed);
				}
				result.add(next);
			}
		}
		return new Tupel<List<T>, List<T>>(result, toDelete);
	}

	/**
	 * For each year from the start year to endDate's year (or the current year), returns
	 * entitlement, carry-over and days used. The holiday settings and used windows are supplied by
	 * the caller. Carry-over starts at 0 and can go negative. Example: 25 entitled and 20 used in
	 * year one give a carry of 5; 25 entitled and 32 used then give -2.
	 */
	public static <S extends CommonDelivererModel> Map<Integer, YearHoliday> calculateYearHolidays(
			S deliverer,
			Collection<? extends CommonDelivererHolidaySettingsModel> holidaySettings,
			Collection<? extends CommonDelivererStatusTimeWindowModel> usedHolidays,
			Date startDate, Date endDate) {
		if (startDate == null) {
			return Collections.emptyMap();
		}
		int startYear = TimeUtil.get(startDate, Calendar.YEAR);
		int endYear = TimeUtil.get(endDate == null ? new Date() : endDate, Calendar.YEAR);
		Map<Integer, Integer> holidayMap = calculateHolidays(holidaySettings, startYear, endYear, startDate, endDate);
		Map<Integer, Integer> usedHolidayMap = calculateUsedHolidays(deliverer, usedHolidays, holidaySettings,
				startYear, endYear);
		Map<Integer, YearHoliday> result = new HashMap<>();
		int fromLastYear = 0;
		for (int year = startYear; year <= endYear; year++) {
			// Both maps hold an entry for every year in the range, so unboxing here does not meet
			// a missing year.
			int holidays = holidayMap.get(year);
			int usedHolidayCount = usedHolidayMap.get(year);
			result.put(year, new YearHoliday(holidays, fromLastYear, usedHolidayCount));
			fromLastYear = holidays + fromLastYear - usedHolidayCount;
		}
		return result;
	}

	/**
	 * Counts, per year, the working days covered by vacation windows that are ALLOWED and PAID.
	 * Days are counted by countDaysWihtoutHolidays, which skips public holidays and free days.
	 * Pending or unpaid vacations do not count, and days in years outside the range are dropped.
	 */
	private static <S extends CommonDelivererModel> Map<Integer, Integer> calculateUsedHolidays(
			S deliverer,
			Collection<? extends CommonDelivererStatusTimeWindowModel> status,
			Collection<? extends CommonDelivererHolidaySettingsModel> holidaySettingsList,
			int startYear, int endYear) {
		Map<Integer, Integer> result = new HashMap<>();
		for (int year = startYear; year <= endYear; year++) {
			result.put(year, 0);
		}
		status.forEach(u -> {
			if (!(u.getStatus() == DelivererStatus.VACATION && u.getProcess() == EntryProcess.ALLOWED && u
					.getHolidayType() == HolidayType.PAID)) {
				return;
			}
			Map<Integer, Integer> subMap = countDaysWihtoutHolidays(deliverer, new Tupel<Date, Date>(u.getStartTime(),
					u.getEndTime()), holidaySettingsList);
			subMap.forEach((y, v) -> {
				Integer c = result.get(y);
				if (c != null) {
					result.put(y, c + v);
				}
			});
		});
		return result;
	}

	/**
	 * Pro-rata entitlement per year. The working period in the year runs from the later of start
	 * and 1 Jan to the earlier of end and 31 Dec. The daily rate holidaysPerYear/365 (366 in leap
	 * years) of each setting is summed over the days it is valid, and the sum is rounded. Example:
	 * 24 days until 30 Jun and 30 from 1 Jul in 2023 give 181·24/365 + 184·30/365 = 27.02, so 27.
	 */
	public static Map<Integer, Integer> calculateHolidays(
			Collection<? extends CommonDelivererHolidaySettingsModel> holidaySettings,
			int startYear, int endYear, Date startWorking,
			Date endWorking) {
		List<CommonDelivererHolidaySettingsModel> hss = holidaySettings
				.stream()
				.sorted(StartTimeBasedModel.START_TIME_BASED_COMPARATOR)
				.collect(Collectors.toList());
		Map<Integer, Integer> result = new HashMap<>();
		for (int year = startYear; year <= endYear; year++) {
			Date startDate = null;
			Date endDate = null;
			// With no start of work, or a start after this year, startDate stays null and the year
			// gets 0.
			if (startWorking != null) {
				int startWorkingYear = TimeUtil.get(startWorking, Calendar.YEAR);
				if (startWorkingYear == year) {
					startDate = startWorking;
				} else if (startWorkingYear < year) {
					startDate = TimeUtil.createDate(year, Calendar.JANUARY, 1);
				}
			}
			if (endWorking == null) {
				endDate = TimeUtil.createDate(year, Calendar.DECEMBER, 31);
			} else {
				int endWorkingYear = TimeUtil.get(endWorking, Calendar.YEAR);
				if (endWorkingYear == year) {
					endDate = endWorking;
				} else if (endWorkingYear > year) {
					endDate = TimeUtil.createDate(year, Calendar.DECEMBER, 31);
				}
			}
			float sum = 0;
			if (startDate != null && endDate != null) {
				ListIterator<CommonDelivererHolidaySettingsModel> iter = hss.listIterator();
				boolean found = false;
				// Finds the first setting starting on or after the period start and steps the
				// cursor back so that the next call returns the setting valid at the period start.
				// Settings without a start time are skipped here.
				while (iter.hasNext()) {
					CommonDelivererHolidaySettingsModel next = iter.next();
					Date validFrom = next.getStartTime();
					if (validFrom == null
							|| !(TimeUtil.isSameDay(startDate, validFrom)
									|| validFrom.getTime() > startDate.getTime())) {
						continue;
					}
					if (TimeUtil.isSameDay(startDate, validFrom)) {
						iter.previous();
					} else if (validFrom.getTime() > startDate.getTime()) {
						iter.previous();
						// If no earlier setting exists, the cursor stays on the later one. Its
						// days then start at its own valid-from date, so days before the first
						// setting earn nothing.
						if (iter.hasPrevious()) {
							iter.previous();
						}
					}
					found = true;
					break;
				}
				// Every setting starts before the period, so the last one is valid; the cursor is
				// stepped back onto it.
				if (!found && iter.hasPrevious()) {
					iter.previous();
				}
				if (iter.hasNext()) {
					CommonDelivererHolidaySettingsModel start = iter.next();
					Date startValidFrom = start.getStartTime();
					Integer holidaysPerYear = start.getHolidaysPerYear();
					if (holidaysPerYear == null) {
						holidaysPerYear = 0;
					}
					float holidayPerDay = (float) holidaysPerYear
							/ ((new GregorianCalendar()).isLeapYear(year) ? 366f : 365f);
					Date intervalStart;
					if (startValidFrom == null
							|| TimeUtil.isSameDay(startDate, startValidFrom)
							|| startValidFrom.getTime() < startDate.getTime()) {
						intervalStart = startDate;
					} else {
						intervalStart = startValidFrom;
					}
					boolean finished = false;
					while (iter.hasNext()) {
						CommonDelivererHolidaySettingsModel next = iter.next();
						Date nextValidFrom = next.getStartTime();
						Date intervalEnd;
						// A following setting starting within the period closes the current
						// segment on the day before; otherwise the segment runs to the period end
						// and the walk finishes.
						if (TimeUtil.isSameDay(endDate, nextValidFrom)
								|| nextValidFrom.getTime() < endDate.getTime()) {
							intervalEnd = TimeUtil.add(nextValidFrom, Calendar.DAY_OF_YEAR, -1);
						} else {
							intervalEnd = endDate;
							finished = true;
						}
						// The +1 makes the count inclusive of both ends, for example 1 Jan to 30
						// Jun is 181 days.
						float dayCount = TimeUtil.countDaysBetween(intervalStart, intervalEnd) + 1;
						sum += holidayPerDay * dayCount;
						holidayPerDay = (float) next.getHolidaysPerYear()
								/ ((new GregorianCalendar()).isLeapYear(year) ? 366f : 365f);
						intervalStart = nextValidFrom;
						if (finished) {
							break;
						}
					}
					// Reached when the last setting is still valid at the period end, so its
					// segment runs up to endDate.
					if (!finished) {
						float dayCount = TimeUtil.countDaysBetween(intervalStart, endDate) + 1;
						sum += holidayPerDay * dayCount;
					}
				}
			}
			// Rounds half up to a whole number of days, so 27.5 becomes 28.
			result.put(year, Math.round(sum));
		}
		return result;
	}

	/**
	 * One year's holiday figures. Remaining days are aviableHolidays + fromLastYear -
	 * usedHolidays, as splitHolidayPaid computes them.
	 */
	public static class YearHoliday {

		private int aviableHolidays;
		private int fromLastYear;
		private int usedHolidays;

		public YearHoliday(int aviableHolidays, int fromLastYear, int usedHolidays) {
			this.aviableHolidays = aviableHolidays;
			this.fromLastYear = fromLastYear;
			this.usedHolidays = usedHolidays;
		}

		public int getAviableHolidays() {
			return aviableHolidays;
		}

		public int getFromLastYear() {
			return fromLastYear;
		}

		public int getUsedHolidays() {
			return usedHolidays;
		}
	}

	/**
	 * Walks each calendar day from the window start to the window end inclusive and counts the
	 * days that are neither a public holiday nor free. Example: Fri 29 Dec 2023 to Tue 2 Jan 2024,
	 * Monday to Friday working, 1 Jan a holiday: gives {2023: 1, 2024: 1}. Years with no counted
	 * day are absent from the map. Both dates must be set.
	 */
	public static <S extends CommonDelivererModel, T extends CommonDelivererWorkingTimesModel> Map<Integer, Integer> countDaysWihtoutHolidays(
			S deliverer, Tupel<Date, Date> timeWindow,
			Collection<? extends CommonDelivererHolidaySettingsModel> holidaySettingsList) {
		Map<Integer, Integer> result = new HashMap<>();
		Calendar indexDay = TimeUtil.convertDateToCalendar(timeWindow.getElement1());
		Calendar endDay = TimeUtil.convertDateToCalendar(timeWindow.getElement2());
		while (indexDay.before(endDay) || TimeUtil.isSameDay(indexDay, endDay)) {
			Date date = indexDay.getTime();
			// Holiday settings are matched by day, so a setting that starts later on the same day
			// already applies.
			CommonDelivererHolidaySettingsModel hs = getCurrentValue(holidaySettingsList, date, true);
			T t = DelivererModelUtil.getCurrentWorkingTime(deliverer, date);
			Tupel<Boolean, Boolean> h = isHoliday(hs, t, date);
			if (!h.getElement1() && !h.getElement2()) {
				Integer year = indexDay.get(Calendar.YEAR);
				Integer dayCount = result.get(year);
				if (dayCount == null) {
					dayCount = 1;
				} else {
					dayCount++;
				}
				result.put(year, dayCount);
			}
			indexDay.add(Calendar.DAY_OF_YEAR, 1);
		}
		return result;
	}

	/**
	 * Returns a new sorted list with timeBased added, using TimeComparator(true) over
	 * StartTimeBasedModel.getTimes. The input list is not changed.
	 */
	public static <T extends StartTimeBasedModel> List<T> insertIntoDeliverStartTimeBasedList(List<T> timeBaseds,
			T timeBased) {
		List<T> result = new ArrayList<>(timeBaseds);
		result.add(timeBased);
		Collections.sort(result, new TimeComparator<T>(true) {

			@Override
			protected List<Date> getTimes(T o) {
				return StartTimeBasedModel.getTimes(o);
			}
		});
		return result;
	}

	/**
	 * Same copy, add and sort as insertIntoDeliverStartTimeBasedList, for status windows.
	 */
	public static <T extends CommonDelivererStatusTimeWindowModel> List<T> insertUsedHolidays(
			List<T> usedHolidays,
			T newUsedHolidays) {
		List<T> result = new ArrayList<>(usedHolidays);
		result.add(newUsedHolidays);
		Collections.sort(result, new TimeComparator<T>(true) {

			@Override
			protected List<Date> getTimes(T o) {
				return StartTimeBasedModel.getTimes(o);
			}
		});
		return result;
	}

	/**
	 * Builds one row per distinct start day of rewards, max salaries and night surcharges, keyed
	 * by the (year, month, day) tripel and ordered by key. Each column lists the entries starting
	 * that day. A column with none carries the latest entry of an earlier row as a singleton, or
	 * null before the first one. Example: reward R on 1 Jan, max salary M on 1 Mar give the rows 1
	 * Jan ([R], null, null) and 1 Mar ([R], [M], null).
	 */
	public static <S extends CommonDelivererRewardModel, U extends CommonDelivererMaxSalaryModel, W extends CommonDelivererNightSurchargeModel> List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> getRewardList(
			Iterable<S> rewards, Iterable<U> maxSalarys, Iterable<W> nightSurcharges) {
		List<S> rewardList = CollectionUtil.iterableToList(rewards);
		List<U> maxSalaryList = CollectionUtil.iterableToList(maxSalarys);
		List<W> nightSurchargeList = CollectionUtil.iterableToList(nightSurcharges);
		// Sorting before grouping keeps each day's list in start order, so its last element is the
		// one carried forward.
		Collections.sort(rewardList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		Collections.sort(maxSalaryList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		Collections.sort(nightSurchargeList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		Map<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>> map = new HashMap<>();
		rewardList.forEach(s -> {
			Date startTime = s.getStartTime();
			Tripel<Integer, Integer, Integer> tripel = TimeUtil.getDateTripel(startTime);
			Tripel<List<S>, List<U>, List<W>> quad = map.get(tripel);
			if (quad == null) {
				quad = new Tripel<>();
				map.put(tripel, quad);
			}
			List<S> list = quad.getElement1();
			if (list == null) {
				list = new LinkedList<>();
				quad.setElement1(list);
			}
			list.add(s);
		});
		maxSalaryList.forEach(s -> {
			Date startTime = s.getStartTime();
			Tripel<Integer, Integer, Integer> tripel = TimeUtil.getDateTripel(startTime);
			Tripel<List<S>, List<U>, List<W>> quad = map.get(tripel);
			if (quad == null) {
				quad = new Tripel<>();
				map.put(tripel, quad);
			}
			List<U> list = quad.getElement2();
			if (list == null) {
				list = new LinkedList<>();
				quad.setElement2(list);
			}
			list.add(s);
		});
		nightSurchargeList.forEach(s -> {
			Date startTime = s.getStartTime();
			Tripel<Integer, Integer, Integer> tripel = TimeUtil.getDateTripel(startTime);
			Tripel<List<S>, List<U>, List<W>> quad = map.get(tripel);
			if (quad == null) {
				quad = new Tripel<>();
				map.put(tripel, quad);
			}
			List<W> list = quad.getElement3();
			if (list == null) {
				list = new LinkedList<>();
				quad.setElement3(list);
			}
			list.add(s);
		});
		// The TreeSet orders the day keys, which produces chronological rows from the HashMap.
		SortedSet<Tripel<Integer, Integer, Integer>> keys = new TreeSet<>(map.keySet());
		List<Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>> result = new ArrayList<>(
				keys.size());
		S currentReward = null;
		U currentMaxSalary = null;
		W currentNightSurcharge = null;
		for (Tripel<Integer, Integer, Integer> key : keys) {
			Tripel<List<S>, List<U>, List<W>> mQuad = map.get(key);
			List<S> sList = mQuad.getElement1();
			if (sList == null || sList.isEmpty()) {
				if (currentReward == null) {
					sList = null;
				} else {
					sList = Collections.singletonList(currentReward);
				}
			} else {
				// This day's own entries replace the carried value for the following rows.
				currentReward = sList.get(sList.size() - 1);
			}
			List<U> uList = mQuad.getElement2();
			if (uList == null || uList.isEmpty()) {
				if (currentMaxSalary == null) {
					uList = null;
				} else {
					uList = Collections.singletonList(currentMaxSalary);
				}
			} else {
				currentMaxSalary = uList.get(uList.size() - 1);
			}
			List<W> wList = mQuad.getElement3();
			if (wList == null || wList.isEmpty()) {
				if (currentNightSurcharge == null) {
					wList = null;
				} else {
					wList = Collections.singletonList(currentNightSurcharge);
				}
			} else {
				currentNightSurcharge = wList.get(wList.size() - 1);
			}
			result.add(new Tupel<Tripel<Integer, Integer, Integer>, Tripel<List<S>, List<U>, List<W>>>(key,
					new Tripel<>(sList, uList, wList)));
		}
		return result;
	}

	/**
	 * Returns the first working time in getSortedWorkingTimes order that starts on or before
	 * date's day. Entries without a start are kept as a fallback while the search continues. A
	 * null date takes the first entry with a start. A null deliverer gives null.
	 */
	public static <T extends CommonDelivererWorkingTimesModel, S extends CommonDelivererModel> T getCurrentWorkingTime(
			S deliverer, Date date) {
		T dwt = null;
		if (deliverer == null) {
			return dwt;
		}
		List<T> list = getSortedWorkingTimes(deliverer);
		for (T t : list) {
			if (t.getStartTime() == null) {
				dwt = t;
				continue;
			}
			if (date == null || TimeUtil.isSameDay(t.getStartTime(), date) || t.getStartTime().before(date)) {
				dwt = t;
				break;
			}
		}
		return dwt;
	}

	/**
	 * Copies the working times into a new list and sorts it with TimeComparator(false) over their
	 * start-time list; the count is only used to size the list.
	 */
	public static <T extends CommonDelivererWorkingTimesModel, S extends CommonDelivererModel> List<T> getSortedWorkingTimes(
			S s) {
		List<T> list = new ArrayList<>(s.countWorkingTimes());
		for (CommonDelivererWorkingTimesModel m : s.iterableWorkingTimes()) {
			@SuppressWarnings("unchecked")
			T t = (T) m;
			list.add(t);
		}
		Collections.sort(list, new TimeComparator<CommonDelivererWorkingTimesModel>(false) {

			@Override
			protected List<Date> getTimes(CommonDelivererWorkingTimesModel o) {
				return StartTimeBasedModel.getTimes(o);
			}
		});
		return list;
	}

	/**
	 * Status object valid on date. Because getSortedStatusObjects puts the latest start day first,
	 * the first entry starting on or before date's day is the one in force. Example: EMPLOYED from
	 * 1 Jan and FIRED from 1 Apr, date 15 Mar: the 1 Jan object. Entries without a start are the
	 * fallback.
	 */
	public static <T extends CommonDelivererStatusObjectModel, S extends CommonDelivererModel> T getCurrentStatusObject(
			S deliverer, Date date) {
		T dwt = null;
		if (deliverer == null) {
			return dwt;
		}
		List<T> list = getSortedStatusObjects(deliverer);
		for (T t : list) {
			if (t.getStartTime() == null) {
				dwt = t;
				continue;
			}
			if (date == null || TimeUtil.isSameDay(t.getStartTime(), date) || t.getStartTime().before(date)) {
				dwt = t;
				break;
			}
		}
		return dwt;
	}

	/**
	 * Sorts status objects with the latest start day first and, within a day, the latest modified
	 * first. Because days are compared and not times, two changes on the same day are ordered by
	 * modification. Types other than the two known deliverer models throw a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CommonDelivererStatusObjectModel, S extends CommonDelivererModel> List<T> getSortedStatusObjects(
			S s) {
		Iterable<? extends CommonDelivererStatusObjectModel> iter;
		int count;
		if (s instanceof DelivererModel) {
			DelivererModel deliverer = (DelivererModel) s;
			iter = deliverer.iterableDelivererStatusObject();
			count = deliverer.countDelivererStatusObject();
		} else if (s instanceof AreaDelivererModel) {
			AreaDelivererModel areaDeliverer = (AreaDelivererModel) s;
			iter = areaDeliverer.iterableAreaDelivererStatusObject();
			count = areaDeliverer.countAreaDelivererStatusObject();
		} else {
			throw new RuntimeException();
		}
		List<T> list = new ArrayList<>(count);
		for (CommonDelivererStatusObjectModel m : iter) {
			T t = (T) m;
			list.add(t);
		}
		Collections.sort(list, (s1, s2) -> {
			Date start1 = s1.getStartTime();
			Date start2 = s2.getStartTime();
			Tripel<Integer, Integer, Integer> day1 = start1 == null ? null : TimeUtil.getDateTripel(start1);
			Tripel<Integer, Integer, Integer> day2 = start2 == null ? null : TimeUtil.getDateTripel(start2);
			Date lastModifiedDate1 = s1.getLastModifiedDate();
			Date lastModifiedDate2 = s2.getLastModifiedDate();
			Long lTime1 = lastModifiedDate1 == null ? null : lastModifiedDate1.getTime();
			Long lTime2 = lastModifiedDate2 == null ? null : lastModifiedDate2.getTime();
			// The arguments are passed in reverse order (day2 before day1, lTime2 before lTime1),
			// which makes both keys descending.
			return new ComparatorBuilder().append(day2, day1, false).append(lTime2, lTime1, true).compare();
		});
		return list;
	}

	/**
	 * Planned minutes for date's weekday from the working time valid on that day. A NOT status or
	 * null minutes give 0. Without a working time, a SUB_CONTRACTOR gets 1440 (a full day) and
	 * anyone else 0.
	 */
	public static int getDayMinutes(CommonDelivererModel deliverer, Date date) {
		CommonDelivererWorkingTimesModel dwt = DelivererModelUtil.getCurrentWorkingTime(deliverer, date);
		Integer max = null;
		if (dwt == null) {
			CommonDelivererStatusObjectModel so = getCurrentStatusObject(deliverer, date);
			if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
				max = 24 * 60;
			}
		} else {
			switch (WeekDay.valueOf(TimeUtil.getDayOfWeek(date))) {
			case FRIDAY:
				max = dwt.getStatusFriday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesFriday();
				break;
			case MONDAY:
				max = dwt.getStatusMonday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesMonday();
				break;
			case SATURDAY:
				max = dwt.getStatusSaturday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesSaturday();
				break;
			case SUNDAY:
				max = dwt.getStatusSunday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesSunday();
				break;
			case THURSDAY:
				max = dwt.getStatusThursday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesThursday();
				break;
			case TUESDAY:
				max = dwt.getStatusTuesday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesTuesday();
				break;
			case WEDNESDAY:
				max = dwt.getStatusWednesday() == WorkingTimeStatus.NOT ? null : dwt.getDayMinutesWednesday();
				break;
			default:
				break;
			}
		}
		return max == null ? 0 : max;
	}

	/**
	 * Counts, per year, the working days of approved illness windows inside [startDate, endDate].
	 * Public holidays and free days are skipped. Example: window 20 Dec 2022 to 10 Jan 2023 with
	 * startDate 1 Jan 2023 is clipped to 1–10 Jan. Years run from startDate's year to endDate's
	 * year, or the current year, and each starts at 0.
	 */
	public static Map<Integer, Integer> calculateIllnessDays(CommonDelivererModel deliverer, Date startDate,
			Date endDate) {
		if (startDate == null) {
			return Collections.emptyMap();
		}
		List<Tupel<Date, Date>> sts = CollectionUtil.iterableToList(deliverer.iterableStatusTimeWindows())
				.stream()
				.filter(o -> o.getStatus() == DelivererStatus.ILLNESS && o.getProcess() == EntryProcess.ALLOWED)
				.sorted(new TimeComparator<CommonDelivererStatusTimeWindowModel>(true) {

					@Override
					protected List<Date> getTimes(CommonDelivererStatusTimeWindowModel o) {
						return StartTimeBasedModel.getTimes(o);
					}
				})
				.map(o -> {
					// Clipping works by day: a window starting on startDate's own day keeps its
					// original start.
					Date sd = o.getStartTime();
					if (startDate != null
							&& !TimeUtil.isSameDay(startDate, sd)
							&& sd.before(startDate)) {
						sd = startDate;
					}
					Date ed = o.getEndTime();
					if (endDate != null
							&& !TimeUtil.isSameDay(endDate, ed)
							&& ed.after(endDate)) {
						ed = endDate;
					}
					return new Tupel<Date, Date>(sd, ed);
				})
				.filter(
						o -> (TimeUtil.isSameDay(o.getElement1(), o.getElement2()) || o.getElement1().before(
								o.getElement2())))
				.collect(Collectors.toList());
		// All holiday settings are passed along, and countDaysWihtoutHolidays picks the one valid
		// for each day.
		Collection<? extends CommonDelivererHolidaySettingsModel> hss = CollectionUtil
				.iterableToList(deliverer.iterableHolidaySettings());
		int startYear = TimeUtil.get(startDate, Calendar.YEAR);
		int endYear = TimeUtil.get(endDate == null ? new Date() : endDate, Calendar.YEAR);
		Map<Integer, Integer> result = new HashMap<>();
		for (int year = startYear; year <= endYear; year++) {
			result.put(year, 0);
		}
		sts.forEach(o -> {
			Map<Integer, Integer> subMap = countDaysWihtoutHolidays(deliverer, o, hss);
			subMap.forEach((y, v) -> {
				Integer c = result.get(y);
				if (c != null) {
					result.put(y, c + v);
				}
			});
		});
		return result;
	}

	/**
	 * Documents of the given category that contain data and, when date is set, are valid on that
	 * day. They are sorted with TimeComparator(false) over (document date, last-modified date).
	 */
	public static <T extends CommonDelivererDocumentModel> List<T> findDocuments(Iterable<T> ts,
			DelivererDocumentType type, Date date) {
		List<T> result = StreamSupport.stream(ts.spliterator(), false).filter(o -> {
			boolean b = o != null && o.getData() != null && o.getCategory() == type;
			if (date != null) {
				b &= TimeUtil.isInDayInterval(date, o.getDate(), o.getValidTill());
			}
			return b;
		}).sorted(new TimeComparator<T>(false) {

			@Override
			protected List<Date> getTimes(T o) {
				return CollectionUtil.buildArrayList(o.getDate(), o.getLastModifiedDate());
			}
		}).collect(Collectors.toList());
		return result;
	}

	/**
	 * Same filter and order as findDocuments, working on the check records that only carry a
	 * has-data flag.
	 */
	private static List<DelivererDocumentForCheck> findDocument(
			Iterable<DelivererDocumentForCheck> ts,
			DelivererDocumentType type, Date date) {
		List<DelivererDocumentForCheck> result = StreamSupport.stream(ts.spliterator(), false)
				.filter(o -> {
					boolean b = o != null && o.isDataSet() && o.getCategory() == type;
					if (date != null) {
						b &= TimeUtil.isInDayInterval(date, o.getDate(), o.getValidTill());
					}
					return b;
				}).sorted(new TimeComparator<DelivererDocumentForCheck>(false) {

					@Override
					protected List<Date> getTimes(DelivererDocumentForCheck o) {
						return CollectionUtil.buildArrayList(o.getDate(), o.getLastModifiedDate());
					}
				}).collect(Collectors.toList());
		return result;
	}

	/**
	 * Decides whether the documents of one type are sufficient on date. OTHER counts as one
	 * document, so it never fails. When no valid document exists, the required minimum comes from
	 * the type's setup (0 if canWork, else 1, and 0 without a setup). Certain types then override
	 * it.
	 */
	public static <S extends CommonDelivererModel> boolean checkDocument(
			S s, Collection<DelivererDocumentForCheck> documents,
			DelivererDocumentType type, Date date,
			Country country,
			Collection<DelivererDocumentTypeSetupModel> setups,
			boolean parentalConsentCheckActive) {
		int count;
		if (type == DelivererDocumentType.OTHER) {
			count = 1;
		} else {
			count = findDocument(documents, type, date).size();
		}
		int min = 0;
		if (count == 0) {
			// Only the first setup entry for the type is used.
			for (DelivererDocumentTypeSetupModel setup : setups) {
				if (setup.getType() == type) {
					min = setup.getCanWork() ? 0 : 1;
					break;
				}
			}
			switch (type) {
			case CERTIFICATE_OF_RESIDENCE:
			case CERTIFICATE_OF_DEPLOYMENT:
				// mandatory if not EU country
				if (country == null || Country.getEu().contains(country)) {
					break;
				}
				CommonDelivererStatusObjectModel so = getCurrentStatusObject(s, date);
				if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
					min = 0;
					break;
				}
				min = 1;
				break;
			// Consent is required only when the check is enabled, the birthday is known and date's
			// day is before the birthday plus the MIN_AGE constant in years.
			case PARENTAL_CONSENT:
				if (!parentalConsentCheckActive) {
					min = 0;
					break;
				} else if (s.getBirthday() == null) {
					min = 0;
					break;
				}
				Date d0 = TimeUtil.normalize(date);
				Date d1 = TimeUtil.add(s.getBirthday(), Calendar.YEAR, PeppergisConstants.MIN_AGE);
				min = d0.before(d1) ? 1 : 0;
				break;
			default:
				break;
			}
		}
		return count >= min;
	}

	/**
	 * A deliverer is ready to work on date if it is not an applicant and a SUB_CONTRACTOR status
	 * object applies. Otherwise date must fall on or before the end working date, with release
	 * from work applied. The working status must be EMPLOYED or FIRED, or DOCUMENTS_MISSING when
	 * the country is not checked. No absence status may apply, and every document type must pass.
	 */
	public static <S extends CommonDelivererModel> boolean isReady(S s, Collection<DelivererDocumentForCheck> documents,
			Date date,
			List<DelivererDocumentTypeSetupModel> setups, boolean parentalConsentCheckActive,
			boolean checkCountry) {
		if (s == null || isApplicant(s, date, true)) {
			return false;
		}
		CommonDelivererStatusObjectModel so = getCurrentStatusObject(s, date);
		if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
			return true;
		}
		Date endWorkingDate = DelivererModelUtil.getEndWorkingDate(s, true);
		boolean b = date == null || endWorkingDate == null || TimeUtil.isSameDay(date, endWorkingDate)
				|| endWorkingDate.after(date);
		if (b) {
			// FIRED is accepted because the date check above already limits FIRED deliverers to
			// days up to their last working day.
			Tupel<DelivererWorkingStatus, DelivererStatus> ds = getCurrentStatus(s, date);
			boolean workingStatusOk = false;
			if (ds == null || ds.getElement1() == null) {
				return false;
			}
			switch (ds.getElement1()) {
			case EMPLOYED:
			case FIRED:
				workingStatusOk = true;
				break;
			case DOCUMENTS_MISSING:
				workingStatusOk = !checkCountry;
				break;
			default:
				break;
			}
			b = workingStatusOk && ds.getElement2() == null;
		}
		if (b) {
			b = checkAllDocuments(s, documents, date, setups, parentalConsentCheckActive, checkCountry);
		}
		return b;
	}

	/**
	 * Resolves the country once, only when checkCountry is set, and stops at the first document
	 * type that fails.
	 */
	public static <S extends CommonDelivererModel> boolean checkAllDocuments(S s,
			Collection<DelivererDocumentForCheck> documents, Date date,
			Collection<DelivererDocumentTypeSetupModel> setups, boolean parentalConsentCheckActive,
			boolean checkCountry) {
		Country country = checkCountry ? getCountry(s, date) : null;
		for (DelivererDocumentType ddt : DelivererDocumentType.values()) {
			if (!checkDocument(s, documents, ddt, date, country, setups, parentalConsentCheckActive)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the country from the current attribute whose key is "LPSTAA", mapping its integer
	 * choice value through CountryUtil.EU_SOCIAL_MAP. Any exception, such as a non-numeric value,
	 * is printed to standard error and ignored. Country.NONE is returned when nothing was found.
	 */
	public static <S extends CommonDelivererModel> Country getCountry(S s, Date date) {
		// A Holder is used because the lambdas below cannot assign a local variable.
		Holder<Country> result = new Holder<>();
		try {
			if (s instanceof DelivererModel) {
				AttributeUtil.getCurrentAttributes((DelivererModel) s, date).forEach((k, v) -> {
					if ("LPSTAA".equals(k.getKey())) {
						result.setElement(CountryUtil.EU_SOCIAL_MAP.get(Integer.valueOf(v.getStaticChoiceValue()
								.getValue())));
					}
				});
			} else if (s instanceof AreaDelivererModel) {
				AttributeUtil.getCurrentAttributes((AreaDelivererModel) s, date).forEach((k, v) -> {
					if ("LPSTAA".equals(k.getKey())) {
						result.setElement(CountryUtil.EU_SOCIAL_MAP.get(Integer.valueOf(v.getStaticChoiceValue()
								.getValue())));
					}
				});
			}
		} catch (Exception ex) {
			System.err.println("get country failed - " + s.getDelivererNumber());
		}
		return result.getElement() == null ? Country.NONE : result.getElement();
	}

	/**
	 * Uses the default age FULL_AGE, because no caller supplies a shared value.
	 */
	public static <S extends CommonDelivererModel> boolean isFullAge(S s, Date date) {
		return isFullAge(s, date, null);
	}

	/**
	 * True without a birthday, otherwise only strictly after the full-age date, so the birthday
	 * itself is not yet full age. isAdult, by contrast, accepts that day. date must not be null.
	 */
	public static <S extends CommonDelivererModel> boolean isFullAge(S s, Date date,
			CommonCaller commonCaller) {
		Date fullAge = getFullAge(s, commonCaller);
		return fullAge == null ? true : date.after(fullAge);
	}

	/**
	 * The age comes from the shared value STAFF_AGE_MIN when a caller is given and the value is
	 * present; it is parsed with Integer.parseInt, so a non-integer value throws. Returns the
	 * birthday plus that many years, or null without a birthday.
	 */
	public static <S extends CommonDelivererModel> Date getFullAge(S s, CommonCaller commonCaller) {
		int age = FULL_AGE;
		if (commonCaller != null) {
			Object o = commonCaller.fetchSharedValues().get("STAFF_AGE_MIN");
			age = o == null ? age : Integer.parseInt(o.toString());
		}
		return s.getBirthday() == null ? null : TimeUtil.add(s.getBirthday(), Calendar.YEAR, age);
	}

	/**
	 * Security still held on date. Before the loan date with a positive retention, the full
	 * security is held. After the retention period, or without a date, nothing is held. While
	 * open, the months from the loan date to the earlier of return date and date, plus one, are
	 * paid off at the monthly rate. Example: security 300 over 3 months gives a rate of 100; with
	 * one month between, 300 - 100·2 = 100.
	 */
	public static double calcLoanOpen(CommonDelivererLoanObjectRelationModel loanRel, Date date) {
		if (date == null) {
			return 0d;
		}
		if (!isOpen(loanRel, date)) {
			Date loanDate = loanRel.getLoanDate();
			if (loanDate != null && date.before(loanDate)) {
				int mr = NumericUtil.getIntegerValue(loanRel.getDelivererLoanObject().getMonthsRetention());
				if (mr > 0) {
					return NumericUtil.getIntegerValue(loanRel.getDelivererLoanObject().getSecurity());
				}
			}
			return 0d;
		}
		DelivererLoanObjectModel loan = loanRel.getDelivererLoanObject();
		Date rd = loanRel.getReturnDate();
		rd = rd != null && !rd.after(date) ? rd : date;
		int monthRate = calcMonthRate(loan);
		int monthGone = TimeUtil.countMonthsBetween(loanRel.getLoanDate(), rd) + 1;
		int used = monthRate * monthGone;
		int d = NumericUtil.getIntegerValue(loan.getSecurity()) - used;
		// Never negative, even when more months have passed than the rate schedule needs.
		return Math.max(0, d);
	}

	/**
	 * Open from the loan month until the loan date plus the retention months, judged with
	 * TimeUtil.countMonthsBetween in both directions. Without a loan date the loan is never open;
	 * a null date counts as open.
	 */
	private static boolean isOpen(CommonDelivererLoanObjectRelationModel loanRel, Date date) {
		Date loanDate = loanRel.getLoanDate();
		if (loanDate == null) {
			return false;
		}
		if (date == null) {
			return true;
		}
		int mr = NumericUtil.getIntegerValue(loanRel.getDelivererLoanObject().getMonthsRetention());
		boolean b = TimeUtil.countMonthsBetween(loanDate, date) >= 0;
		if (b) {
			Date endDate = TimeUtil.add(loanDate, Calendar.MONTH, mr);
			b &= TimeUtil.countMonthsBetween(date, endDate) >= 0;
		}
		return b;
	}

	/**
	 * Monthly rate as an int, with 0 when no rate can be computed.
	 */
	public static int calcMonthRate(DelivererLoanObjectModel loan) {
		double security = NumericUtil.getIntegerValue(loan.getSecurity());
		int mr = NumericUtil.getIntegerValue(loan.getMonthsRetention());
		return PrimitiveUtil.nullToZero(calcMonthRate(security, mr));
	}

	/**
	 * Rounds up so that the rates cover the whole security. Example: 1000 over 3 months gives
	 * 333.33, so 334. A null security, or months that are null or not positive, give null.
	 */
	public static Integer calcMonthRate(Double security, Integer mr) {
		if (mr == null || mr <= 0 || security == null) {
			return null;
		}
		double sSecurity = security / mr;
		return (int) Math.round(Math.ceil(sSecurity));
	}

	/**
	 * The final rate absorbs the rounding from calcMonthRate. Example: 1000 over 3 gives 1000 -
	 * 334·2 = 332, so 334 + 334 + 332 = 1000.
	 */
	public static Integer calcLastMonthRate(Double security, Integer mr) {
		Integer rate = calcMonthRate(security, mr);
		if (rate == null) {
			return null;
		}
		int v = rate * (mr - 1);
		return (int) Math.round(security) - v;
	}

	/**
	 * Rate due in date's month, limited to what is still open. Unlike calcLoanOpen, no +1 is
	 * added, so the months before this one are counted. Example: 1000 over 3 with 0, 1 and 2
	 * months gone gives 334, 334 and 332. Returns 0 when there is no date or the loan is not open.
	 */
	public static int calcMonthRate(CommonDelivererLoanObjectRelationModel loanRel, Date date) {
		if (date == null || !isOpen(loanRel, date)) {
			return 0;
		}
		DelivererLoanObjectModel loan = loanRel.getDelivererLoanObject();
		Date rd = loanRel.getReturnDate();
		rd = rd != null && !rd.after(date) ? rd : date;
		int monthRate = calcMonthRate(loan);
		int monthGone = TimeUtil.countMonthsBetween(loanRel.getLoanDate(), rd);
		int used = monthRate * monthGone;
		int security = NumericUtil.getIntegerValue(loan.getSecurity());
		int open = security - used;
		return monthRate < open ? monthRate : open;
	}

	public static boolean isAdult(CommonDelivererModel d, Date date) {
		Date birthDay = d.getBirthday();
		return isAdult(birthDay, date);
	}

	/**
	 * Without a birthday the deliverer counts as adult. The 18th birthday itself already counts.
	 */
	public static boolean isAdult(Date birthDay, Date date) {
		if (birthDay == null) {
			return true;
		}
		Date ref = TimeUtil.add(birthDay, Calendar.YEAR, FULL_AGE);
		return TimeUtil.isSameDay(ref, date) || ref.before(date);
	}

	/**
	 * Branch relation valid on date; a null deliverer gives null.
	 */
	public static <T extends CommonDelivererBranchModel, S extends CommonDelivererModel> T getDelivererBranch(
			S s, Date date) {
		T result = null;
		if (s == null) {
			return result;
		}
		// Reversed START_TIME_BASED_COMPARATOR order. A null date returns the last element of this
		// reversed list; otherwise the first one starting on or before the day of date wins.
		List<T> list = getDelivererBranchs(s);
		Collections.reverse(list);
		if (date == null) {
			return list.isEmpty() ? null : list.get(list.size() - 1);
		}
		for (T t : list) {
			// Entries without a start are remembered as the fallback while the search continues,
			// so a dated match replaces them.
			if (t.getStartTime() == null) {
				result = t;
				continue;
			}
			if (date == null || TimeUtil.isSameDay(date, t.getStartTime()) || t.getStartTime().getTime() < date.getTime()) {
				result = t;
				break;
			}
		}
		return result;
	}

	/**
	 * Branch relations in START_TIME_BASED_COMPARATOR order; T is set by an unchecked cast. A null
	 * deliverer gives the immutable empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CommonDelivererBranchModel, S extends CommonDelivererModel> List<T> getDelivererBranchs(
			S s) {
		return s == null ? Collections.emptyList() : StreamSupport
				.stream(s.<T> iterableBranchs().spliterator(), false)
				.map(o -> (T) o)
				.sorted(StartTimeBasedModel.START_TIME_BASED_COMPARATOR)
				.collect(Collectors.toList());
	}

	/**
	 * Branch of the relation valid on date, or null.
	 */
	public static <S extends CommonDelivererModel> BranchModel getBranch(S s, Date date) {
		CommonDelivererBranchModel b = getDelivererBranch(s, date);
		return b == null ? null : b.getBranch();
	}

	/**
	 * All distinct non-null branches in relation order; distinct keeps the first occurrence of
	 * each.
	 */
	public static <S extends CommonDelivererModel> List<BranchModel> getBranchs(S s) {
		return getDelivererBranchs(s).stream().map(o -> o.getBranch()).filter(o -> o != null).distinct()
				.collect(Collectors.toList());
	}

	/**
	 * Time-exact lookup; an entry starting later on the same day does not count yet.
	 */
	public static <T extends StartTimeBasedModel> T getCurrentValue(Iterable<T> values, Date date) {
		return getCurrentValue(values, date, false);
	}

	/**
	 * Sorts values and returns the last entry that has started by date; null if the first one
	 * starts later. With dayBased, an entry starting later on date's day counts as started.
	 * Example: starts 1 Jan and 1 Mar 10:00, date 1 Mar 08:00: time-exact gives 1 Jan, dayBased
	 * gives 1 Mar. Entries without a start always count as started.
	 */
	public static <T extends StartTimeBasedModel> T getCurrentValue(Iterable<T> values, Date date, boolean dayBased) {
		if (date == null)
			return null;
		List<T> valueList = CollectionUtil.iterableToList(values);
		if (valueList.isEmpty())
			return null;
		Collections.sort(valueList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		Iterator<T> iter = valueList.iterator();
		T pred = iter.next();
		if (pred.getStartTime() != null && pred.getStartTime().after(date)
				&& !(dayBased && TimeUtil.isSameDay(date, pred.getStartTime()))) {
			return null;
		}
		while (iter.hasNext()) {
			T succ = iter.next();
			if (succ.getStartTime() != null && succ.getStartTime().after(date)
					&& !(dayBased && TimeUtil.isSameDay(date, succ.getStartTime()))) {
				break;
			} else {
				pred = succ;
			}
		}
		return pred;
	}

	/**
	 * Location valid at date, matched by exact time.
	 */
	public static CommonDelivererLocationModel getCurrentLocation(CommonDelivererModel cdm, Date date) {
		return cdm == null ? null : getCurrentValue(cdm.iterableLocations(), date);
	}

	/**
	 * Max value set valid at date, matched by exact time.
	 */
	public static CommonDelivererMaxValueSetModel getCurrentMaxValueSet(CommonDelivererModel cdm, Date date) {
		return cdm == null ? null : getCurrentValue(cdm.iterableMaxValueSets(), date);
	}

	/**
	 * For each illness, retraining or vacation window that has not ended before today, asks the
	 * staff caller which areas are planned from the later of today and the window start to the end
	 * of the window's last day. Results are merged per day, and layers with empty area lists are
	 * dropped. A later window overwrites an earlier one's entry for the same day. Each qualifying
	 * window costs one call to the caller.
	 */
	public static Map<LocalDay, Map<Long, Collection<Long>>> getReplanMap(CommonDelivererModel deliverer,
			ModelEnviroment modelEnviroment) {
		Map<LocalDay, Map<Long, Collection<Long>>> replanMap = new TreeMap<>(new Comparator<LocalDay>() {

			@Override
			public int compare(LocalDay o1, LocalDay o2) {
				// A null key sorts before every other key.
				return o1 == null ? -1 : o1.compare(o2);
			}
		});
		Collection<DelivererStatus> dss = CollectionUtil.buildHashSet(DelivererStatus.ILLNESS,
				DelivererStatus.RETRAINING, DelivererStatus.VACATION);
		for (CommonDelivererStatusTimeWindowModel o : deliverer.iterableStatusTimeWindows()) {
			// Reset on each pass, so each window is checked from today and not from a previous
			// window's start.
			Date from = TimeUtil.normalize(new Date());
			if (!dss.contains(o.getStatus()) || o.getEndTime().before(from)) {
				continue;
			}
			if (o.getStartTime().after(from)) {
				from = TimeUtil.normalize(o.getStartTime());
			}
			StaffPlan sp = modelEnviroment.getAllCaller().getStaffCaller()
					.checkStaffPlan(deliverer, from, TimeUtil.getEndOfDay(o.getEndTime()));
			sp.getAreaMap().forEach((k, v) -> {
				Map<Long, Collection<Long>> noEmpty = new HashMap<>();
				v.forEach((layerId, areaIds) -> {
					if (areaIds != null && !areaIds.isEmpty()) {
						noEmpty.put(layerId, areaIds);
					}
				});
				replanMap.put(k, noEmpty);
			});
		}
		return replanMap;
	}

	/**
	 * True only when the deliverer has a linked customer (logistican or service provider) and its
	 * status object on date is a SUB_CONTRACTOR.
	 */
	public static boolean hasCustomerRel(CommonDelivererModel deliverer, Date date) {
		CustomerModel cm = null;
		if (deliverer instanceof DelivererModel) {
			cm = ((DelivererModel) deliverer).getLogistican();
		} else if (deliverer instanceof AreaDelivererModel) {
			cm = ((AreaDelivererModel) deliverer).getAreaDelivererServiceProvider();
		}
		if (cm != null) {
			CommonDelivererStatusObjectModel so = getCurrentStatusObject(deliverer, date);
			if (so != null && so.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Last day of a temporary employment: the start date moved forward by the given months, minus
	 * one day. If the target month is too short, the day is clamped to its end and is not reduced.
	 * Example: 15 Jan plus 6 months gives 14 Jul, and 31 Aug plus 6 months gives 28 Feb in a
	 * non-leap year.
	 */
	public static Date calculateEndWorkingDateForTemporary(Date startDate, int temporaryWorkMaxMonth) {
		if (startDate == null) {
			return null;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		TimeUtil.normalize(gc);
		int day = gc.get(Calendar.DAY_OF_MONTH);
		// Moving to the 1st before adding months keeps Calendar from changing the day; the
		// original day is applied again afterwards.
		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.add(Calendar.MONTH, temporaryWorkMaxMonth);
		int max = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
		int eDay = Math.min(day, max);
		gc.set(Calendar.DAY_OF_MONTH, eDay);
		if (day == eDay) {
			gc.add(Calendar.DATE, -1);
		}
		return gc.getTime();
	}

	public static Collection<AreaDelivererRegularDeliveryAreaRelationModel> getCurrentAreaDelivererRegularDeliveryAreaRelations(
			AreaDelivererModel deliverer, Date date) {
		return getCurrentAreaDelivererRegularDeliveryAreaRelations(deliverer, date, false);
	}

	/**
	 * Regular delivery-area relations valid on date. A relation must have started on or before
	 * date's day and must not have ended before it; without an end it is open. Unless
	 * ignoreWeekdays is set, the flag for date's weekday must be true, and null flags count as
	 * false. A null deliverer or date gives an empty list.
	 */
	public static Collection<AreaDelivererRegularDeliveryAreaRelationModel> getCurrentAreaDelivererRegularDeliveryAreaRelations(
			AreaDelivererModel deliverer,
			Date date, boolean ignoreWeekdays) {
		List<AreaDelivererRegularDeliveryAreaRelationModel> result = new LinkedList<>();
		if (deliverer == null || date == null) {
			return result;
		}
		int wd = TimeUtil.getDayOfWeek(date);
		for (AreaDelivererRegularDeliveryAreaRelationModel rel : deliverer.iterableRegularDeliveryAreaRelations()) {
			Date startTime = rel.getStartTime();
			Date endTime = rel.getEndTime();
			if (!(TimeUtil.isSameDay(startTime, date) || date.after(startTime))
					|| (endTime != null
							&& !(TimeUtil.isSameDay(endTime, date) || date.before(endTime)))) {
				continue;
			}
			boolean wdOk = true;
			if (!ignoreWeekdays) {
				wdOk = false;
				switch (wd) {
				case Calendar.SUNDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getSunday());
					break;
				case Calendar.MONDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getMonday());
					break;
				case Calendar.TUESDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getTuesday());
					break;
				case Calendar.WEDNESDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getWednesday());
					break;
				case Calendar.THURSDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getThursday());
					break;
				case Calendar.FRIDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getFriday());
					break;
				case Calendar.SATURDAY:
					wdOk = PrimitiveUtil.nullToFalse(rel.getSaturday());
					break;
				default:
					break;
				}
			}
			if (wdOk) {
				result.add(rel);
			}
		}
		return result;
	}

	/**
	 * Builds the full DTO, including the employment DTO and its factor DTOs as an array. The casts
	 * require createDto to return the full DTO types.
	 */
	public static AreaDelivererFullDto getFullDto(AreaDelivererModel deliverer) {
		AreaDelivererFullDto dFd = (AreaDelivererFullDto) deliverer.createDto();
		if (deliverer.getEmployment() != null) {
			AreaDelivererEmploymentFullDto deFd = (AreaDelivererEmploymentFullDto) deliverer.getEmployment().createDto();
			dFd.setEmployment(deFd);
			List<AreaDelivererFactorFullDto> dfFds = StreamSupport.stream(deliverer.getEmployment().iterableFactors()
					.spliterator(), false).map(f -> (AreaDelivererFactorFullDto) f.createDto())
					.collect(Collectors.toList());
			deFd.setFactors(dfFds.toArray(new AreaDelivererFactorFullDto[0]));
		}
		return dFd;
	}

	/**
	 * A blank deliverer number always means applicant. Without a date, every status object must be
	 * an applicant status or one of additionalStatus, and a deliverer with no status objects also
	 * qualifies. With a date, the working status on that day is tested against the same sets.
	 */
	public static boolean isApplicant(CommonDelivererModel d, Date date, boolean withConfirmation,
			Set<DelivererWorkingStatus> additionalStatus) {
		if (d == null) {
			return false;
		} else if (StringUtil.isBlank(d.getDelivererNumber())) {
			return true;
		} else if (date == null) {
			Collection<? extends CommonDelivererStatusObjectModel> statusObjects;
			if (d instanceof DelivererModel) {
				statusObjects = CollectionUtil.iterableToList(((DelivererModel) d).iterableDelivererStatusObject());
			} else if (d instanceof AreaDelivererModel) {
				statusObjects = CollectionUtil.iterableToList(((AreaDelivererModel) d)
						.iterableAreaDelivererStatusObject());
			} else {
				throw new RuntimeException();
			}
			return !statusObjects.stream().filter(s -> !(PeppergisConstants.APPLICANT_STATUS.contains(s
					.getDelivererWorkingStatus()) || additionalStatus.contains(s
					.getDelivererWorkingStatus()))).findAny().isPresent();
		} else {
			DelivererWorkingStatus status = getCurrentStatus(d, date).getElement1();
			return PeppergisConstants.APPLICANT_STATUS.contains(status) || additionalStatus.contains(status);
		}
	}

	/**
	 * Same check with no additional statuses.
	 */
	public static boolean isApplicant(CommonDelivererModel d, Date date, boolean withConfirmation) {
		return isApplicant(d, date, withConfirmation, Collections.emptySet());
	}

	/**
	 * Returns the applicant or deleted-applicant status on date, or null when the deliverer does
	 * not count. Only deliverers without a number count, and only with a date. With confirmation
	 * required, a record with a positive temporary UUID needs a confirmation date.
	 */
	private static DelivererWorkingStatus getApplicantStatus(CommonDelivererModel d, Date date,
			boolean withConfirmation) {
		DelivererWorkingStatus result = null;
		if (d == null) {
			return result;
		}
		boolean b = !withConfirmation || (d.getTempUUID() < 1l || d.getApplicantConfirmed() != null);
		b = b && StringUtil.isBlank(d.getDelivererNumber());
		if (b && date != null) {
			DelivererWorkingStatus status = getCurrentStatus(d, date).getElement1();
			if (PeppergisConstants.APPLICANT_STATUS.contains(status)
					|| PeppergisConstants.APPLICANT_DEL_STATUS.contains(status)) {
				result = status;
			}
		}
		return result;
	}

	/**
	 * Loads every area deliverer and deliverer from the tour caller, attaches their status objects
	 * in bulk before any status is read, and maps each one to its applicant status. Non-applicants
	 * map to null, which the HashMap allows.
	 */
	public static Map<CommonDelivererModel, DelivererWorkingStatus> getApplicants(
			ModelEnviroment modelEnviroment,
			Date date,
			boolean withConfirmation) {
		Collection<AreaDelivererModel> ads = modelEnviroment.getAllCaller().getTourCaller()
				.fetchAllAreaDeliverers(false);
		AreaDelivererModelImpl.attachAAreaDelivererStatusObjects(ads);
		Collection<DelivererModel> ds = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(false);
		DelivererModelImpl.attachADelivererStatusObjects(ds);
		Map<CommonDelivererModel, DelivererWorkingStatus> result = new HashMap<>();
		ads.forEach(o -> result.put(o, getApplicantStatus(o, date, withConfirmation)));
		ds.forEach(o -> result.put(o, getApplicantStatus(o, date, withConfirmation)));
		return result;
	}

	/**
	 * Deliverers whose applicant status is in status. A null collection gives an empty set, and
	 * non-applicants (null) only match when status contains null.
	 */
	public static Set<CommonDelivererModel> getApplicants(
			ModelEnviroment modelEnviroment,
			Date date,
			boolean withConfirmation,
			Collection<DelivererWorkingStatus> status) {
		Map<CommonDelivererModel, DelivererWorkingStatus> map = getApplicants(modelEnviroment, date, withConfirmation);
		return map.keySet().stream().filter(o -> status != null && status.contains(map.get(o)))
				.collect(Collectors.toSet());
	}

	/**
	 * End working date, or for a TEMPORARY status object on date without an explicit end, the
	 * start date plus maxMonth months.
	 */
	public static Date getEndWorkingDateConsiderTemporary(CommonDelivererModel d, Date date, int maxMonth,
			boolean considerReleasedFromWork) {
		Date endWorkingDate = getEndWorkingDate(d, considerReleasedFromWork);
		if (endWorkingDate == null) {
			Date startWorkingDate = getStartWorkingDate(d);
			CommonDelivererStatusObjectModel currentStatus = getCurrentStatusObject(d, date);
			if (startWorkingDate != null && currentStatus != null
					&& currentStatus.getDelivererWorkingType() == DelivererWorkingType.TEMPORARY) {
				endWorkingDate = calculateEndWorkingDateForTemporary(startWorkingDate, maxMonth);
			}
		}
		return endWorkingDate;
	}

	/**
	 * The release-from-work date takes part only when considerReleasedFromWork is set.
	 */
	public static Date getEndWorkingDate(CommonDelivererModel d, boolean considerReleasedFromWork) {
		Collection<? extends CommonDelivererStatusObjectModel> statusObjects = getStatusObjects(d);
		return getEndWorkingDate(statusObjects, considerReleasedFromWork ? d.getReleasedFromWorkDate() : null);
	}

	/**
	 * Last working day: the day before the first FIRED status object in reversed
	 * START_TIME_BASED_COMPARATOR order starts. A release from work replaces it when its previous
	 * day is earlier. If neither gives a date and the first object in that order is TEMPORARY, the
	 * temporary term ends the employment. Otherwise the result is null. Example: fired from 1 Apr
	 * ends on 31 Mar.
	 */
	private static Date getEndWorkingDate(Collection<? extends CommonDelivererStatusObjectModel> statusObjects,
			Date releasedFromWorkDate) {
		List<? extends CommonDelivererStatusObjectModel> statusObjectList = new ArrayList<>(statusObjects);
		Collections.sort(statusObjectList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		// Reversed so that the loop meets the FIRED entry that comes last in comparator order
		// first.
		Collections.reverse(statusObjectList);
		Date firedDate = null;
		for (CommonDelivererStatusObjectModel status : statusObjectList) {
			if (status == null || status.getDelivererWorkingStatus() == null) {
				continue;
			}
			switch (status.getDelivererWorkingStatus()) {
			case FIRED:
				// The fired status starts on the first day off, so the day before is the last
				// working day.
				firedDate = TimeUtil.add(status.getStartTime(), Calendar.DAY_OF_YEAR, -1);
				break;
			default:
				continue;
			}
			// Reached only after the FIRED case; other statuses continue the loop above.
			break;
		}
		if (releasedFromWorkDate != null) {
			Date sReleasedFromWorkDate = TimeUtil.add(releasedFromWorkDate, Calendar.DAY_OF_YEAR, -1);
			// The earlier of the two candidate end dates wins.
			if (firedDate == null || sReleasedFromWorkDate.before(firedDate)) {
				firedDate = sReleasedFromWorkDate;
			}
		}
		if (firedDate == null && !statusObjectList.isEmpty()) {
			CommonDelivererStatusObjectModel statusObject = statusObjectList.get(0);
			if (statusObject.getDelivererWorkingType() == DelivererWorkingType.TEMPORARY) {
				// The temporary term is counted from the first EMPLOYED start, using the months
				// read at class initialisation.
				Date startDate = getStartWorkingDate(statusObjects);
				firedDate = DelivererModelUtil.calculateEndWorkingDateForTemporary(startDate, temporaryWorkMaxMonths);
			}
		}
		return firedDate;
	}

	/**
	 * Start of the first EMPLOYED status object; see the list-based overload.
	 */
	public static Date getStartWorkingDate(CommonDelivererModel d) {
		Collection<? extends CommonDelivererStatusObjectModel> statusObjects = getStatusObjects(d);
		return getStartWorkingDate(statusObjects);
	}

	/**
	 * Start of the first EMPLOYED status object in START_TIME_BASED_COMPARATOR order, or null when
	 * there is none.
	 */
	public static Date getStartWorkingDate(Collection<? extends CommonDelivererStatusObjectModel> statusObjects) {
		List<? extends CommonDelivererStatusObjectModel> statusObjectList = new ArrayList<>(statusObjects);
		Collections.sort(statusObjectList, StartTimeBasedModel.START_TIME_BASED_COMPARATOR);
		for (CommonDelivererStatusObjectModel status : statusObjectList) {
			if (status == null || status.getDelivererWorkingStatus() == null) {
				continue;
			}
			switch (status.getDelivererWorkingStatus()) {
			case EMPLOYED:
				return status.getStartTime();
			default:
				continue;
			}
		}
		return null;
	}

	/**
	 * Copies the status objects of either deliverer model into a list; any other type throws a
	 * RuntimeException.
	 */
	private static Collection<? extends CommonDelivererStatusObjectModel> getStatusObjects(CommonDelivererModel deliverer) {
		Iterable<? extends CommonDelivererStatusObjectModel> sos;
		if (deliverer instanceof DelivererModel) {
			sos = ((DelivererModel) deliverer).iterableDelivererStatusObject();
		} else if (deliverer instanceof AreaDelivererModel) {
			sos = ((AreaDelivererModel) deliverer).iterableAreaDelivererStatusObject();
		} else {
			throw new RuntimeException();
		}
		return CollectionUtil.iterableToList(sos);
	}

	/**
	 * Maps the deliverer to ACTIVE, INACTIVE or NULL for the applicant view. A new record with a
	 * temporary UUID that is still unconfirmed is NULL straight away. A deleted-applicant status
	 * gives INACTIVE before anything else is checked. An unsaved record, an empty number or an
	 * applicant status gives ACTIVE.
	 */
	public static ApplicantStatus getApplicantStatus(CommonDelivererModel deliverer, Date date) {
		ApplicantStatus result = ApplicantStatus.NULL;
		DelivererWorkingStatus ws = DelivererModelUtil.getCurrentStatus(deliverer, date).getElement1();
		if (deliverer.getTempUUID() > 0 && ws == DelivererWorkingStatus.NEW
				&& deliverer.getApplicantConfirmed() == null) {
			return result;
		}
		boolean b = (deliverer.getTempUUID() < 1l && deliverer.getId() == null)
				|| StringUtil.isEmpty(deliverer.getDelivererNumber());
		if (PeppergisConstants.APPLICANT_DEL_STATUS.contains(ws)) {
			result = ApplicantStatus.INACTIVE;
		} else if (b || PeppergisConstants.APPLICANT_STATUS.contains(ws)) {
			result = ApplicantStatus.ACTIVE;
		}
		return result;
	}

	/**
	 * Same as getApplicantStatus, except that an applicant who already has an EMPLOYED status
	 * object starting the next day or later is shown as NULL. Example: date 10 May and EMPLOYED
	 * from 11 May give NULL.
	 */
	public static ApplicantStatus getShowingApplicantStatus(CommonDelivererModel deliverer, Date date) {
		ApplicantStatus as = getApplicantStatus(deliverer, date);
		if (as != ApplicantStatus.NULL) {
			Date from = TimeUtil.add(TimeUtil.normalize(date), Calendar.DAY_OF_MONTH, 1);
			List<CommonDelivererStatusObjectModel> ss = getSortedStatusObjects(deliverer);
			if (ss.stream().anyMatch(o -> {
				Date st = o.getStartTime();
				return o.getDelivererWorkingStatus() == DelivererWorkingStatus.EMPLOYED && st != null
						&& !st.before(from);
			})) {
				as = ApplicantStatus.NULL;
			}
		}
		return as;
	}

	/**
	 * Result of the applicant checks; NULL means the deliverer is not shown as an applicant.
	 */
	public static enum ApplicantStatus {
		ACTIVE,
		INACTIVE,
		NULL,
	};

	/**
	 * Lets resolveTimeIntervalConflicts create, detach, list and attach status windows for either
	 * deliverer model without knowing which one it has.
	 */
	public static interface DelivererStatusTimeWindowModelHandler<T extends CommonDelivererStatusTimeWindowModel, S extends CommonDelivererModel> {

		/**
		 * Returns a new window carrying only the non-time fields of orig; the caller sets the
		 * times and status.
		 */
		T createDelivererStatusTimeWindowModel(T orig);

		void removeDelivererStatusTimeWindowModel(T delivererStatusTimeWindow);

		Iterable<T> getDelivererStatusTimeWindowModels(S deliverer);

		void setDelivererStatusTimeWindowModel(T delivererStatusTimeWindow, S deliverer);
	}

	/**
	 * Handler for DelivererModel windows. Removing a window clears its deliverer link, and adding
	 * one sets it.
	 */
	public static final DelivererStatusTimeWindowModelHandler<DelivererStatusTimeWindowModel, DelivererModel> DELIVERER_STATUS_TIME_WINDOW_MODEL_HANDLER = new DelivererStatusTimeWindowModelHandler<DelivererStatusTimeWindowModel, DelivererModel>() {

		@Override
		public DelivererStatusTimeWindowModel createDelivererStatusTimeWindowModel(DelivererStatusTimeWindowModel orig) {
			// Copies holiday type and illness fields so that a split fragment keeps them, and
			// stamps the current user as editor.
			DelivererStatusTimeWindowModelImpl m = new DelivererStatusTimeWindowModelImpl();
			m.setHolidayType(orig.getHolidayType());
			m.setIllnessCertificate(orig.getIllnessCertificate());
			m.setIllnessChecked(orig.getIllnessChecked());
			m.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			m.setHistoryChangeType(HistoryChangeType.USER);
			return m;
		}

		@Override
		public void removeDelivererStatusTimeWindowModel(DelivererStatusTimeWindowModel delivererStatusTimeWindowModel) {
			delivererStatusTimeWindowModel.setDeliverer(null);
		}

		@Override
		public Iterable<DelivererStatusTimeWindowModel> getDelivererStatusTimeWindowModels(DelivererModel deliverer) {
			return deliverer.iterableStatusTimeWindows();
		}

		@Override
		public void setDelivererStatusTimeWindowModel(DelivererStatusTimeWindowModel delivererStatusTimeWindowModel,
				DelivererModel deliverer) {
			delivererStatusTimeWindowModel.setDeliverer(deliverer);
		}
	};

	/**
	 * Handler for AreaDelivererModel windows, with the same copy, detach and attach rules.
	 */
	public static final DelivererStatusTimeWindowModelHandler<AreaDelivererStatusTimeWindowModel, AreaDelivererModel> AREA_DELIVERER_STATUS_TIME_WINDOW_MODEL_HANDLER = new DelivererStatusTimeWindowModelHandler<AreaDelivererStatusTimeWindowModel, AreaDelivererModel>() {

		@Override
		public AreaDelivererStatusTimeWindowModel createDelivererStatusTimeWindowModel(AreaDelivererStatusTimeWindowModel orig) {
			AreaDelivererStatusTimeWindowModelImpl m = new AreaDelivererStatusTimeWindowModelImpl();
			m.setHolidayType(orig.getHolidayType());
			m.setIllnessCertificate(orig.getIllnessCertificate());
			m.setIllnessChecked(orig.getIllnessChecked());
			m.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			m.setHistoryChangeType(HistoryChangeType.USER);
			return m;
		}

		@Override
		public void removeDelivererStatusTimeWindowModel(
				AreaDelivererStatusTimeWindowModel delivererStatusTimeWindowModel) {
			delivererStatusTimeWindowModel.setDeliverer(null);
		}

		@Override
		public Iterable<AreaDelivererStatusTimeWindowModel> getDelivererStatusTimeWindowModels(
				AreaDelivererModel deliverer) {
			return deliverer.iterableStatusTimeWindows();
		}

		@Override
		public void setDelivererStatusTimeWindowModel(
				AreaDelivererStatusTimeWindowModel delivererStatusTimeWindowModel,
				AreaDelivererModel deliverer) {
			delivererStatusTimeWindowModel.setDeliverer(deliverer);
		}

	};

	/**
	 * Turns a holiday request into up to two NEW vacation windows. The requested days are paid
	 * while entitlement lasts and unpaid after that. Existing windows come from
	 * statusTimeWindowGetter. An overlap with a non-rejected vacation, or a range without any
	 * working day, raises the declared exceptions. Returns (paid window, unpaid window), either of
	 * which may be null.
	 */
	public static Tupel<CommonDelivererStatusTimeWindowModel, CommonDelivererStatusTimeWindowModel> splitHolidayRequest(
			CommonDelivererModel commonDeliverer,
			Date start,
			Date end,
			Date requestDate,
			String comment,
			Function<CommonDelivererModel, Collection<? extends CommonDelivererStatusTimeWindowModel>> statusTimeWindowGetter)
			throws DelivererStatusTimeWindowIntersectionException,
			DelivererStatusTimeWindowHolidayAllFixedHolidayException {
		Tupel<Tupel<Date, Date>, Tupel<Date, Date>> split = splitHolidayPaid(
				commonDeliverer,
				start,
				end,
				temporaryWorkMaxMonths,
				statusTimeWindowGetter.apply(commonDeliverer));
		Tupel<Date, Date> paidTupel = split.getElement1();
		Tupel<Date, Date> unpaidTupel = split.getElement2();
		CommonDelivererStatusTimeWindowModel paidHolidayDelivererStatusTimeWindow = null;
		CommonDelivererStatusTimeWindowModel unpaidHolidayDelivererStatusTimeWindow = null;
		if (paidTupel != null) {
			paidHolidayDelivererStatusTimeWindow = createHolidayTimeWindowRequest(
					commonDeliverer,
					paidTupel.getElement1(),
					paidTupel.getElement2(),
					requestDate,
					comment,
					HolidayType.PAID);
		}
		if (unpaidTupel != null) {
			unpaidHolidayDelivererStatusTimeWindow = createHolidayTimeWindowRequest(
					commonDeliverer,
					unpaidTupel.getElement1(),
					unpaidTupel.getElement2(),
					requestDate,
					comment,
					HolidayType.UNPAID);
		}
		return new Tupel<>(paidHolidayDelivererStatusTimeWindow, unpaidHolidayDelivererStatusTimeWindow);
	}

	/**
	 * NEW illness window for date to end; the certificate bytes are stored Base64-encoded.
	 */
	public static CommonDelivererStatusTimeWindowModel createIllnessTimeWindowRequest(
			CommonDelivererModel commonDeliverer,
			Date date,
			Date end,
			Date requestDate,
			String comment,
			byte[] disabilityCertification) {
		return createTimeWindowRequest(
				commonDeliverer,
				DelivererStatus.ILLNESS,
				date,
				end,
				requestDate,
				comment,
				null,
				disabilityCertification);
	}

	/**
	 * NEW vacation window of the given holiday type.
	 */
	public static CommonDelivererStatusTimeWindowModel createHolidayTimeWindowRequest(
			CommonDelivererModel commonDeliverer,
			Date date,
			Date end,
			Date requestDate,
			String comment,
			HolidayType holidayType) {
		return DelivererModelUtil.createTimeWindowRequest(
				commonDeliverer,
				DelivererStatus.VACATION,
				date,
				end,
				requestDate,
				comment,
				holidayType,
				null);
	}

	/**
	 * Creates a window of the model type matching the deliverer and links it to the deliverer.
	 * Process is NEW, the comment is HTML-wrapped and the creation date is requestDate. Illness
	 * windows also get their unchecked flag and the encoded certificate. Vacation windows get the
	 * holiday type.
	 */
	private static CommonDelivererStatusTimeWindowModel createTimeWindowRequest(
			CommonDelivererModel commonDeliverer,
			DelivererStatus status,
			Date date,
			Date end,
			Date requestDate,
			String comment,
			HolidayType holidayType,
			byte[] disabilityCertification) {
		CommonDelivererStatusTimeWindowModel delivererStatusTimeWindow = null;
		if (commonDeliverer instanceof AreaDelivererModel) {
			AreaDelivererStatusTimeWindowModel AreaDelivererStatusTimeWindowModel = new AreaDelivererStatusTimeWindowModelImpl();
			AreaDelivererStatusTimeWindowModel.setDeliverer((AreaDelivererModel) commonDeliverer);
			delivererStatusTimeWindow = AreaDelivererStatusTimeWindowModel;
		} else if (commonDeliverer instanceof DelivererModel) {
			DelivererStatusTimeWindowModel delivererStatusTimeWindowDo = new DelivererStatusTimeWindowModelImpl();
			delivererStatusTimeWindowDo.setDeliverer((DelivererModel) commonDeliverer);
			delivererStatusTimeWindow = delivererStatusTimeWindowDo;
		}
		delivererStatusTimeWindow.setProcess(EntryProcess.NEW);
		delivererStatusTimeWindow.setStartTime(date);
		delivererStatusTimeWindow.setComment(toHtml(comment));
		delivererStatusTimeWindow.setCreationDate(requestDate);
		delivererStatusTimeWindow.setEndTime(end);
		delivererStatusTimeWindow.setStatus(status);
		switch (status) {
		case ILLNESS:
			delivererStatusTimeWindow.setStatus(DelivererStatus.ILLNESS);
			byte[] data = null;
			// The certificate is copied before encoding, so later changes to the caller's array
			// cannot affect the stored value.
			if (disabilityCertification != null) {
				data = new byte[disabilityCertification.length];
				System.arraycopy(disabilityCertification, 0, data, 0, data.length);
			}
			String htmlString = toHtml(comment);
			delivererStatusTimeWindow.setComment(htmlString);
			delivererStatusTimeWindow.setIllnessChecked(false);
			delivererStatusTimeWindow.setIllnessCertificate(toBase64(data));
			break;
		case VACATION:
			delivererStatusTimeWindow.setHolidayType(holidayType);
			break;
		default:
			break;
		}
		return delivererStatusTimeWindow;
	}

	/**
	 * Splits start to end into a paid part and an unpaid part. Each working day that is not
	 * already booked uses one remaining day of its year, and the first working day with nothing
	 * left starts the unpaid part. Example: 2 days remaining and a request for Monday to Friday
	 * give paid Monday to Tuesday and unpaid Wednesday to Friday.
	 */
	private static Tupel<Tupel<Date, Date>, Tupel<Date, Date>> splitHolidayPaid(
			CommonDelivererModel commonDeliverer,
			Date start,
			Date end,
			int temporaryWorkMaxMonths,
			Collection<? extends CommonDelivererStatusTimeWindowModel> status)
					throws DelivererStatusTimeWindowIntersectionException,
					DelivererStatusTimeWindowHolidayAllFixedHolidayException {
		for (CommonDelivererStatusTimeWindowModel tw : status) {
			if (tw.getStatus() != DelivererStatus.VACATION || tw.getProcess() == EntryProcess.REJECTED) {
				continue;
			}
			Date twStart = tw.getStartTime();
			Date twEnd = tw.getEndTime();
			// Rejects any non-rejected vacation that shares a boundary day with the request,
			// encloses it, lies inside it, or contains its start or end. Only vacations that lie
			// fully before or fully after the request pass.
			if ((TimeUtil.isSameDay(start, twStart)
					|| TimeUtil.isSameDay(start, twEnd)
					|| TimeUtil.isSameDay(end, twStart)
					|| TimeUtil.isSameDay(end, twEnd))
					|| !((start.getTime() >= twStart.getTime() || end.getTime() <= twEnd.getTime())
							&& (start.getTime() <= twStart.getTime() || start.getTime() >= twEnd.getTime())
							&& (end.getTime() <= twStart.getTime() || end.getTime() >= twEnd.getTime()))) {
				throw new DelivererStatusTimeWindowIntersectionException(start, end, twStart, twEnd);
			}
		}
		// The year map is forced up to the request's end year, so requests into a future year
		// still get that year's entitlement.
		Integer forcedEndYear = TimeUtil.get(end, Calendar.YEAR);
		Map<Integer, DelivererModelUtil.YearHoliday> yearHolidayMap = calculateYearHoliday(
				commonDeliverer,
				temporaryWorkMaxMonths,
				forcedEndYear);
		Map<Integer, Integer> remainingMap = new HashMap<>();
		// Remaining days per year are entitlement plus carry-over minus used. Only ALLOWED paid
		// vacations count as used, so pending requests do not lower the figure.
		yearHolidayMap
				.forEach((year, yh) -> remainingMap.put(
						year,
						yh.getAviableHolidays() + yh.getFromLastYear() - yh.getUsedHolidays()));
		// Every day already booked by a non-rejected vacation, as (year, month, day), so such days
		// are neither charged again nor counted below.
		Set<Tripel<Integer, Integer, Integer>> alreadySet = status.stream().filter(
				tw -> tw.getStatus() == DelivererStatus.VACATION && tw.getProcess() != EntryProcess.REJECTED)
				.flatMap(tw -> {
					Date startTw = tw.getStartTime();
					Date endTw = tw.getEndTime();
					List<Tripel<Integer, Integer, Integer>> result = new LinkedList<>();
					GregorianCalendar gc1 = new GregorianCalendar();
					gc1.setTime(startTw);
					GregorianCalendar endGc1 = new GregorianCalendar();
					endGc1.setTime(endTw);
					while ((TimeUtil.isSameDay(gc1, endGc1) || gc1.getTimeInMillis() < endGc1.getTimeInMillis())) {
						result.add(TimeUtil.getDateTripel(gc1));
						gc1.add(GregorianCalendar.DATE, 1);
					}
					return result.stream();
				}).collect(Collectors.toSet());
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(start);
		GregorianCalendar endGc = new GregorianCalendar();
		endGc.setTime(end);
		Date split = null;
		boolean foundPayDay = false;
		boolean isNewHoliday = false;
		Tupel<Boolean, Boolean> holidayAndFree = new Tupel<>(true, true);
		while ((TimeUtil.isSameDay(gc, endGc) || gc.getTimeInMillis() < endGc.getTimeInMillis())) {
			if (alreadySet.contains(TimeUtil.getDateTripel(gc))) {
				gc.add(GregorianCalendar.DATE, 1);
				continue;
			}
			Date date = gc.getTime();
			Tupel<Boolean, Boolean> hf = checkHolidayAndFree(commonDeliverer, date);
			if (!hf.getElement1() && !hf.getElement2()) {
				isNewHoliday = true;
				int year = gc.get(GregorianCalendar.YEAR);
				Integer remaining = remainingMap.get(year);
				// A year without figures has nothing remaining, so its first working day starts
				// the unpaid part.
				if (remaining == null) {
					remaining = 0;
				}
				if (remaining <= 0) {
					split = date;
					break;
				}
				remainingMap.put(year, remaining - 1);
				foundPayDay = true;
			}
			// Records whether every day examined was a public holiday or free; the exception below
			// reports both flags.
			holidayAndFree.setElement1(holidayAndFree.getElement1() && hf.getElement1());
			holidayAndFree.setElement2(holidayAndFree.getElement2() && hf.getElement2());
			gc.add(GregorianCalendar.DATE, 1);
		}
		if (!isNewHoliday) {
			throw new DelivererStatusTimeWindowHolidayAllFixedHolidayException(
					holidayAndFree.getElement1(),
					holidayAndFree.getElement2());
		}
		// No split means the whole range is paid. A split after at least one paid day and later
		// than the first day gives two parts, divided on the day before the split. Otherwise the
		// whole range is unpaid.
		if (split == null) {
			return new Tupel<>(new Tupel<Date, Date>(start, end), null);
		} else if (foundPayDay && !TimeUtil.isSameDay(start, split)) {
			return new Tupel<>(new Tupel<Date, Date>(start, TimeUtil.add(split, Calendar.DAY_OF_YEAR, -1)),
					new Tupel<Date, Date>(split, end));
		} else {
			return new Tupel<>(null, new Tupel<Date, Date>(start, end));
		}
	}

	/**
	 * Holiday figures per year from the first EMPLOYED start to forcedEndYear, or else to the end
	 * working date's year or the current year. The deliverer's own settings and vacation windows
	 * are used. The map is empty when the deliverer was never employed.
	 */
	public static Map<Integer, YearHoliday> calculateYearHoliday(CommonDelivererModel deliverer,
			int temporaryWorkMaxMonths,
			Integer forcedEndYear) {
		Date startDate = getStartWorkingDate(deliverer);
		if (startDate == null) {
			return Collections.emptyMap();
		}
		// Release from work is ignored here, so entitlement runs to the fired date or the
		// temporary end.
		Date endDate = getEndWorkingDate(deliverer, false);
		int startYear = TimeUtil.get(startDate, Calendar.YEAR);
		int endYear = forcedEndYear == null ? TimeUtil.get(endDate == null ? new Date() : endDate, Calendar.YEAR)
				: forcedEndYear;
		Collection<? extends CommonDelivererHolidaySettingsModel> holidaySettings = CollectionUtil
				.iterableToList(deliverer.iterableHolidaySettings());
		Collection<? extends CommonDelivererStatusTimeWindowModel> usedHolidays = CollectionUtil
				.iterableToStream(deliverer.iterableStatusTimeWindows())
				.filter(tw -> tw.getStatus() == DelivererStatus.VACATION).collect(Collectors.toList());
		Map<Integer, Integer> holidayMap = calculateHolidays(holidaySettings, startYear, endYear, startDate, endDate);
		Map<Integer, Integer> usedHolidayMap = calculateUsedHolidays(deliverer, usedHolidays,
				holidaySettings, startYear, endYear);
		Map<Integer, YearHoliday> result = new HashMap<>();
		int fromLastYear = 0;
		for (int year = startYear; year <= endYear; year++) {
			int holidays = holidayMap.get(year);
			int usedHolidayCount = usedHolidayMap.get(year);
			result.put(year, new YearHoliday(holidays, fromLastYear, usedHolidayCount));
			fromLastYear = holidays + fromLastYear - usedHolidayCount;
		}
		return result;
	}

	public static String toHtml(String comment) {
		if (StringUtil.isBlank(comment)) {
			return comment;
		}
		// Escaping comes before the newline replacement so the inserted <br> stays markup.
		// Example: "a<b" and a newline then "c" becomes "...<body>a&lt;b<br>c</body></html>".
		// Blank input is returned as given.
		String escaped = StringEscapeUtils.escapeHtml(comment);
		escaped = escaped.replace("\n", "<br>");
		// Escaped text is wrapped in a minimal HTML document with an empty title.
		StringBuilder sb = new StringBuilder("<html><head><title></title></head><body>").append(escaped);
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * Basic Base64 without line breaks; null stays null.
	 */
	public static String toBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Reduces each document to a check record with id, a has-data flag, last-modified date, date,
	 * valid-till and category, so the document data itself is not held.
	 */
	public static Collection<DelivererDocumentForCheck> transformDocumentsToCheckDocuments(
			Iterable<? extends CommonDelivererDocumentModel> docs) {
		return CollectionUtil.createStream(
				docs).map(
				d -> new DelivererDocumentForCheck(
						d.getId(),
						d.getData() != null,
						d.getLastModifiedDate(),
						d.getDate(),
						d.getValidTill(),
						d.getCategory())).collect(
				Collectors.toList());
	}

	/**
	 * Builds check records for each distinct deliverer. Documents already loaded are converted
	 * locally, cached entries from alreadyFound are reused, and the rest are fetched in one caller
	 * request. The fetched lists are stored in the result and in alreadyFound.
	 */
	public static <T extends CommonDelivererModel> Map<T, Collection<DelivererDocumentForCheck>> getDocumentsToCheckDocumentMap(
			Collection<T> ts, ModelEnviroment modelEnviroment,
			Map<T, Collection<DelivererDocumentForCheck>> alreadyFound) {
		Map<T, Collection<DelivererDocumentForCheck>> result = new HashMap<>();
		List<T> toFetch = new LinkedList<>();
		ts.stream().distinct().forEach(t -> {
			if (t.isDocumentsInitialized()) {
				result.put(t, transformDocumentsToCheckDocuments(t.iterableDocuments()));
			} else {
				Collection<DelivererDocumentForCheck> checks = alreadyFound == null ? null : alreadyFound.get(t);
				if (checks == null) {
					toFetch.add(t);
				} else {
					result.put(t, checks);
				}
			}
		});
		if (!toFetch.isEmpty()) {
			List<Collection<DelivererDocumentForCheck>> list = modelEnviroment.getAllCaller().getStaffCaller()
					.getDocumentsForCheck((List) toFetch);
			Iterator<Collection<DelivererDocumentForCheck>> iter = list.iterator();
			toFetch.forEach(d -> {
				Collection<DelivererDocumentForCheck> col = iter.next();
				ArrayList<DelivererDocumentForCheck> colList = new ArrayList<>(col);
				result.put(d, colList);
				if (alreadyFound != null) {
					alreadyFound.put(d, colList);
				}
			});
		}
		return result;
	}

	/**
	 * For the given year and month, returns the payments booked for that month and the scheduled
	 * months up to and including it that have no recorded payment, each with its rate.
	 */
	@SuppressWarnings("unchecked")
	public static <S extends CommonDelivererLoanObjectRelationModel, U extends CommonDelivererLoanObjectRelationPaymentModel> Tupel<Collection<U>, List<Tupel<Tupel<Integer, Integer>, Integer>>> calculateLoan(
			int year, int month,
			S s) {
		Map<Tupel<Integer, Integer>, Integer> regularLoanPayments = DelivererModelUtil.getRegularLoanPayments(s);
		Iterable<U> payments = (Iterable<U>) (Iterable) s.iterablePayments();
		Tupel<List<Tupel<Tupel<Integer, Integer>, Integer>>, Collection<U>> openLoans = DelivererModelUtil
				.calculatePayments(
						regularLoanPayments,
						payments,
						year,
						month);
		Collection<U> payed = openLoans.getElement2();
		List<Tupel<Tupel<Integer, Integer>, Integer>> openPayments = openLoans.getElement1();
		return new Tupel<>(payed, openPayments);
	}

	/**
	 * A payment is keyed by its own (year, month) and counts for the month reached after its month
	 * skip. Example: a March payment with skip 2 counts for May. GregorianCalendar reads the month
	 * as zero-based. Schedule entries are walked in insertion order up to the target month and
	 * reported as open when no payment has their key.
	 */
	private static <U extends CommonDelivererLoanObjectRelationPaymentModel> Tupel<List<Tupel<Tupel<Integer, Integer>, Integer>>, Collection<U>> calculatePayments(
			Map<Tupel<Integer, Integer>, Integer> regularLoanPayments, Iterable<U> payments,
			int year,
			int month) {
		Map<Tupel<Integer, Integer>, U> paymentMap = new HashMap<>();
		List<U> paymentsForThisMonth = new LinkedList<>();
		payments.forEach(u -> {
			Integer pYear = u.getYear();
			Integer pMonth = u.getMonth();
			paymentMap.put(new Tupel<>(pYear, pMonth), u);
			int skip = u.getMonthSkip();
			GregorianCalendar gc = new GregorianCalendar(pYear, pMonth, 1);
			gc.add(Calendar.MONTH, skip);
			int rYear = gc.get(Calendar.YEAR);
			int rMonth = gc.get(Calendar.MONTH);
			if (year == rYear && month == rMonth) {
				paymentsForThisMonth.add(u);
			}
		});
		List<Tupel<Tupel<Integer, Integer>, Integer>> open = new LinkedList<>();
		if (!regularLoanPayments.isEmpty()) {
			Iterator<Tupel<Integer, Integer>> iter = regularLoanPayments.keySet().iterator();
			Tupel<Integer, Integer> current = iter.next();
			// Stops at the first scheduled month after the target, because the schedule is
			// chronological.
			while (current.getElement1() < year
					|| (current.getElement1() == year && current.getElement2() <= month)) {
				U payment = paymentMap.get(current);
				if (payment == null) {
					open.add(new Tupel<>(current, regularLoanPayments.get(current)));
				}
				if (!iter.hasNext()) {
					break;
				}
				current = iter.next();
			}
		}
		return new Tupel<>(open, paymentsForThisMonth);
	}

	/**
	 * Schedule of rates from the first of the loan month, one month per step, until calcMonthRate
	 * returns 0 once the loan is no longer open. The LinkedHashMap keeps the months in
	 * chronological order for calculatePayments.
	 */
	private static <S extends CommonDelivererLoanObjectRelationModel> Map<Tupel<Integer, Integer>, Integer> getRegularLoanPayments(
			S s) {
		Date date = s.getLoanDate();
		date = TimeUtil.setDay(date, 1);
		int rate = DelivererModelUtil.calcMonthRate(s, date);
		Map<Tupel<Integer, Integer>, Integer> result = new LinkedHashMap<>();
		while (rate != 0) {
			Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(date);
			result.put(new Tupel<Integer, Integer>(day.getElement1(), day.getElement2()), rate);
			date = TimeUtil.add(date, Calendar.MONTH, 1);
			rate = DelivererModelUtil.calcMonthRate(s, date);
		}
		return result;
	}

}
