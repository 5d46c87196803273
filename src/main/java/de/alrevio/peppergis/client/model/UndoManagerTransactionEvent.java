/*
 * Event object that carries, besides its source, a mutable list of special storing DTOs and a flag
 * saying that undo is forced. Subclasses add their own payload.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;

import java.util.Collection;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

public class UndoManagerTransactionEvent extends EventObject {

	private static final long serialVersionUID = -3560158527357059232L;

	private List<CommonStoringSpecialDto> specials = new LinkedList<>();

	private boolean undoForced = false;

	public UndoManagerTransactionEvent(Object source) {
		super(source);
	}

	public void addSpecial(CommonStoringSpecialDto special) {
		this.specials.add(special);
	}

	public void addSpecials(Collection<CommonStoringSpecialDto> specials) {
		this.specials.addAll(specials);
	}

	/**
	 * Returns the live list, so anything a caller adds shows up in this event.
	 */
	public List<CommonStoringSpecialDto> getSpecials() {
		return specials;
	}

	public void setUndoForced(boolean undoForced) {
		this.undoForced = undoForced;
	}

	public boolean isUndoForced() {
		return undoForced;
	}

}
