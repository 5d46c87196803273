/*
 * Splits the wage view into a search pane on the left and a result list of history area tours on
 * the right. Search results reach the result pane through an anonymous subclass of the search
 * pane, and setHistoryAreaTours lets other code push a list in directly.
 */
package de.alrevio.peppergis.wage.gui.history;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.wage.gui.history.search.AbstractWageSearchPane;
import de.alrevio.peppergis.wage.gui.history.search.HistoryAreaTourSearchResultPane;

import java.util.List;

import javax.swing.JSplitPane;

public class WageOverviewPane extends JSplitPane {

	private static final long serialVersionUID = 8826989276915166290L;

	private AbstractWageSearchPane wageSearchPane;

	private HistoryAreaTourSearchResultPane historyAreaTourSearchResultPane;

	private ModelEnviroment modelEnviroment;

	public WageOverviewPane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		this.modelEnviroment = modelEnviroment;

		wageSearchPane = new AbstractWageSearchPane(modelEnviroment) {

			private static final long serialVersionUID = -2490877047902330303L;

			@Override
			protected void doSearchResult(List<HistoryAreaTourModel> hTours) {
				historyAreaTourSearchResultPane.setResults(hTours, modelEnviroment);

			}
		};

		setLeftComponent(wageSearchPane);

		historyAreaTourSearchResultPane = new HistoryAreaTourSearchResultPane(modelEnviroment);

		setRightComponent(historyAreaTourSearchResultPane);

		// Loading all AreaDeliverers in the background
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				modelEnviroment.getAreaDeliverers(false);
			}
		});
		// The load runs on its own thread, and nothing here waits for it or uses its result, so
		// GUI setup continues at once.
		thread.start();
	}

	public void setHistoryAreaTours(List<HistoryAreaTourModel> models) {
		historyAreaTourSearchResultPane.setResults(models, modelEnviroment);
	}
}
