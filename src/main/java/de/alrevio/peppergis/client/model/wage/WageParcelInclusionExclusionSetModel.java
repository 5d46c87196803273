/*
 * Declares the contract for a set of inclusion/exclusion entries that belongs to one
 * WageParameterModel and holds a WeekDay and a preferExclusion flag. Its entries are a child
 * collection with count, iterate, add, remove, clear, empty, contains and initialized members.
 * WageParcelInclusionExclusionModelImpl calls add and remove on this interface when an entry's
 * parent set changes.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Iterator;

public interface WageParcelInclusionExclusionSetModel extends Model {

	public WageParameterModel getWageParameter();

	public void setWageParameter(WageParameterModel wageParameter);

	public int countWageParcelInclusionExclusions();

	public Iterator<WageParcelInclusionExclusionModel> iterateWageParcelInclusionExclusions();

	public Iterable<WageParcelInclusionExclusionModel> iterableWageParcelInclusionExclusions();

	public void addWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion);

	public void removeWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion);

	public void clearWageParcelInclusionExclusions();

	public boolean isWageParcelInclusionExclusionsEmpty();

	public boolean containsWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion);

	public boolean isWageParcelInclusionExclusionsInitialized();

	public WeekDay getWeekDay();

	public void setWeekDay(WeekDay weekDay);

	public Boolean getPreferExclusion();

	public void setPreferExclusion(Boolean preferExclusion);

}
