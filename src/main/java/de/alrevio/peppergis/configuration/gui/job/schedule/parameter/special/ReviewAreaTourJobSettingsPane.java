/*
 * Reuses the review-area tour pane as a job settings editor. It passes null as the second
 * constructor argument and overrides isWithFixedDateOnly to return false.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.review.ReviewAreaTourPane;

public class ReviewAreaTourJobSettingsPane extends ReviewAreaTourPane{

	private static final long serialVersionUID = 8009240485278879519L;

	public ReviewAreaTourJobSettingsPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, null);
	}

	@Override
	protected boolean isWithFixedDateOnly() {
		return false;
	}
}
