/*
 * Merit block panel for tour-based blocks. It shows the tour message as the title and fetches the
 * tour by id from the common caller to get its name.
 */
package de.alrevio.peppergis.client.deliverer.history.reward.single;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;
import de.alrevio.peppergis.dto.merit.TourDescriptor;

import java.util.Collection;
import java.util.Collections;

import org.ralsarix.util.StringUtil;

public class TourMeritBlockPane extends AbstractMeritBlockPane<TourDescriptor> {

	private static final long serialVersionUID = 1921092775327690610L;

	public TourMeritBlockPane(TourDescriptor t, MeritBlockDto block,
			MeritContinuationType continuationType,
			ModelEnviroment modelEnviroment) {
		super(t, block, continuationType, modelEnviroment);
	}

	@Override
	protected String getObjectTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
	}

	@Override
	protected String getObjectName(TourDescriptor t,
			ModelEnviroment modelEnviroment) {
		String name = "";
		Long tourId = t.getTourId();
		// Returns an empty name when the descriptor has no tour id, when the fetch returns
		// nothing, or when the tour's name is null; each new panel makes its own fetch.
		if (tourId != null) {
			Collection<TourModel> tours = modelEnviroment.getAllCaller().getCommonCaller()
					.fetchModelsById(TourModel.class, Collections.singletonList(tourId));
			if (!tours.isEmpty()) {
				TourModel tour = tours.iterator().next();
				name = StringUtil.nullToEmpty(tour.getName());
			}
		}
		return name;
	}

}
