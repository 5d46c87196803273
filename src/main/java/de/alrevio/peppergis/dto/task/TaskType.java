/*
 * Each task kind maps to a bean name, a method name and an ordered parameter type list, which
 * together identify the method to call for that kind. Each of the three lookups switches on the
 * same two constants.
 */
package de.alrevio.peppergis.dto.task;

import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;

import org.ralsarix.util.datatypes.Quad;

public enum TaskType {
	REVIEW_AREA_TOUR, CALCULATE_HISTORY_TOUR;

	public String getBeanName() {
		switch (this) {
		case REVIEW_AREA_TOUR:
			return "plainTourBoImpl";
		case CALCULATE_HISTORY_TOUR:
			return "plainWageBoImpl";
		// Unreachable for the current constants; it is hit only if a constant is added without a
		// matching case.
		default:
			throw new RuntimeException("invalid task type");
		}
	}

	public String getMethodName() {
		switch (this) {
		case REVIEW_AREA_TOUR:
			return "reviewAreaToursCallable";
		case CALCULATE_HISTORY_TOUR:
			return "createHistoryAreaToursCallable";
		default:
			throw new RuntimeException("invalid task type");
		}
	}

	public Class<?>[] getParameterTypes() {
		switch (this) {
		case REVIEW_AREA_TOUR:
			// The order and exact types must match the target method's signature. The boolean
			// entries are the primitive class, which is distinct from Boolean.class.
			return new Class<?>[] { CollectionDto.class, CollectionDto.class, TourExportFormat.class, Quad.class, PdfStoringType.class, boolean.class, boolean.class, String.class };
		case CALCULATE_HISTORY_TOUR:
			return new Class<?>[] { HistoryAreaTourSearchDto.class };
		default:
			throw new RuntimeException("invalid task type");
		}
	}
}
