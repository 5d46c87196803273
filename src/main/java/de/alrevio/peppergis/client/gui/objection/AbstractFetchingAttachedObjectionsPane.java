/*
 * Implements the pane's data hook with a server query. A subclass supplies a search DTO, this
 * method fills it with the current status and date filters, and it is passed to the base caller's
 * fetchObjections.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public abstract class AbstractFetchingAttachedObjectionsPane extends
		AbstractAttachedObjectionsPane {

	private static final long serialVersionUID = 3386252299060833051L;

	public AbstractFetchingAttachedObjectionsPane(boolean displayType,
			ModelEnviroment modelEnviroment) {
		super(displayType, modelEnviroment);
	}

	@Override
	protected List<ObjectionModel> update(Set<ObjectionStatus> status,
			 Date from, Date till) {
		ObjectionSearchDto dto = getDto();
		// With no DTO there is nothing to search, so the table shows no rows.
		if (dto == null) {
			return Collections.emptyList();
		}
		dto.setStatusSet(status);
		dto.setFrom(from);
		dto.setTill(till);
		// The fetched collection is copied into a new list that the pane owns.
		return new ArrayList<ObjectionModel>(getModelEnvironment().getAllCaller().getBaseCaller()
				.fetchObjections(dto));
	}

	protected abstract ModelEnviroment getModelEnvironment();

	protected abstract ObjectionSearchDto getDto();

}
