/*
 * Carries the result of a wage export: generated content as byte arrays keyed by string, error
 * messages, the HistoryAreaTourDto objects involved, and five sorted sets of shortcut strings. One
 * group of constructors fills content, errors and dtos; the other fills only the five shortcut
 * sets and leaves the rest null. The shortcut getters never return null: each replaces a null
 * field with a new empty TreeSet, so a caller adding to the returned set changes this object's
 * state.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class WageExportDto implements Serializable
{
	private static final long serialVersionUID = -8105380848106771L;
	private Map<String, byte[]> content;
	private ErrorMessages errorMessages;
	private Collection<HistoryAreaTourDto> dtos;
	/**
	 * The initial TreeSets iterate in natural String order; constructors and setters may replace
	 * them with other sets, including null.
	 */
	private SortedSet<String> failedShortcuts = new TreeSet<>();
	private SortedSet<String> successFullShortcuts = new TreeSet<>();
	private SortedSet<String> emptyShortcuts = new TreeSet<>();
	private SortedSet<String> noProductShortcuts = new TreeSet<>();
	private SortedSet<String> noShowShortcuts = new TreeSet<>();

	/**
	 * Leaves content, errorMessages and dtos null, while the five shortcut sets keep their empty
	 * TreeSets.
	 */
	public WageExportDto()
	{
		super();
	}

	public WageExportDto(Map<String, byte[]> content, ErrorMessages errorMessages)
	{
		// Passes an immutable empty list so getDtos is non-null on this path; adding to that list
		// throws UnsupportedOperationException.
		this(content, errorMessages, Collections.<HistoryAreaTourDto> emptyList());
	}

	public WageExportDto(Map<String, byte[]> content, ErrorMessages errorMessages, Collection<HistoryAreaTourDto> dtos)
	{
		super();
		this.content = content;
		this.errorMessages = errorMessages;
		this.dtos = dtos;
	}

	/**
	 * @param successFullShortcuts
	 * @param failedShortcuts
	 * @param emptyShortcuts
	 * @param noProductShortcuts
	 * @param noShowShortcuts
	 */
	public WageExportDto(SortedSet<String> successFullShortcuts, SortedSet<String> failedShortcuts, SortedSet<String> emptyShortcuts, SortedSet<String> noProductShortcuts, SortedSet<String> noShowShortcuts)
	{
		super();
		// Stores the given sets by reference, so later changes by the caller show up here; a null
		// argument is tolerated because the matching getter replaces it with an empty set.
		this.successFullShortcuts = successFullShortcuts;
		this.failedShortcuts = failedShortcuts;
		this.emptyShortcuts = emptyShortcuts;
		this.noProductShortcuts = noProductShortcuts;
		this.noShowShortcuts = noShowShortcuts;
	}

	/**
	 * @return the content
	 */
	public Map<String, byte[]> getContent()
	{
		return this.content;
	}

	/**
	 * @return the errorMessages
	 */
	public ErrorMessages getErrorMessages()
	{
		return errorMessages;
	}

	/**
	 * @return the dtos
	 */
	public Collection<HistoryAreaTourDto> getDtos()
	{
		return dtos;
	}

	/**
	 * @return the failedShortcuts
	 */
	public SortedSet<String> getFailedShortcuts()
	{
		// A null can arrive through setFailedShortcuts or the five-set constructor; replacing it
		// here guarantees callers a non-null set.
		if (failedShortcuts == null)
		{
			failedShortcuts = new TreeSet<>();
		}
		return failedShortcuts;
	}

	/**
	 * @return the successFullShortcuts
	 */
	public SortedSet<String> getSuccessFullShortcuts()
	{
		if (successFullShortcuts == null)
		{
			successFullShortcuts = new TreeSet<>();
		}
		return successFullShortcuts;
	}

	/**
	 * @param failedShortcuts the failedShortcuts to set
	 */
	public void setFailedShortcuts(SortedSet<String> failedShortcuts)
	{
		// Stores the reference without copying; passing null is recovered by getFailedShortcuts.
		this.failedShortcuts = failedShortcuts;
	}

	/**
	 * @param successFullShortcuts the successFullShortcuts to set
	 */
	public void setSuccessFullShortcuts(SortedSet<String> successFullShortcuts)
	{
		this.successFullShortcuts = successFullShortcuts;
	}

	/**
	 * @return the emptyShortcuts
	 */
	public SortedSet<String> getEmptyShortcuts()
	{
		if (this.emptyShortcuts == null)
		{
			this.emptyShortcuts = new TreeSet<>();
		}
		return this.emptyShortcuts;
	}

	/**
	 * @param emptyShortcuts the emptyShortcuts to set
	 */
	public void setEmptyShortcuts(SortedSet<String> emptyShortcuts)
	{
		this.emptyShortcuts = emptyShortcuts;
	}

	/**
	 * @return the noProductShortcuts
	 */
	public SortedSet<String> getNoProductShortcuts()
	{
		if (this.noProductShortcuts == null)
		{
			this.noProductShortcuts = new TreeSet<>();
		}
		return this.noProductShortcuts;
	}

	/**
	 * @param noProductShortcuts the noProductShortcuts to set
	 */
	public void setNoProductShortcuts(SortedSet<String> noProductShortcuts)
	{
		this.noProductShortcuts = noProductShortcuts;
	}

	/**
	 * @return the noShowShortcuts
	 */
	public SortedSet<String> getNoShowShortcuts()
	{
		if (this.noShowShortcuts == null)
		{
			this.noShowShortcuts = new TreeSet<>();
		}
		return this.noShowShortcuts;
	}

	/**
	 * @param noShowShortcuts the noShowShortcuts to set
	 */
	public void setNoShowShortcuts(SortedSet<String> noShowShortcuts)
	{
		this.noShowShortcuts = noShowShortcuts;
	}
}
