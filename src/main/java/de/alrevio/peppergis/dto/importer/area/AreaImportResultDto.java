/*
 * Collects the outcome of an area import: error messages, the imported area count, keys of areas
 * that already existed, a log text and the imported keys in sorted order. isError is computed from
 * the error messages rather than stored, so adding an error to the object returned by
 * getErrorMessages marks the result as failed.
 */
package de.alrevio.peppergis.dto.importer.area;

import de.alrevio.peppergis.dto.importer.ResultDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class AreaImportResultDto implements ResultDto {

	private static final long serialVersionUID = -7292568769325754923L;

	private ErrorMessages errorMessages = new ErrorMessages();

	/**
	 * Stays null until setImportedAreaCount is called.
	 */
	private Integer importedAreaCount;

	/**
	 * Returned live by its getter, as is importedKeys; callers fill both directly.
	 */
	private Set<String> alreadyExistingAreaKeys = new HashSet<>();

	private String log;

	private SortedSet<String> importedKeys = new TreeSet<>();

	@Override
	public ErrorMessages getErrorMessages() {
		return errorMessages;
	}

	@Override
	public boolean isError() {
		return errorMessages.hasErrors();
	}

	public Integer getImportedAreaCount() {
		return importedAreaCount;
	}

	public void setImportedAreaCount(Integer areaCount) {
		importedAreaCount = areaCount;
	}

	public Set<String> getAlreadyExistingAreaKeys() {
		return alreadyExistingAreaKeys;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}

	public SortedSet<String> getImportedKeys() {
		return importedKeys;
	}
}
