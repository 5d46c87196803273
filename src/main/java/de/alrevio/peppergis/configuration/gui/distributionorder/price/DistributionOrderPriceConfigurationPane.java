/*
 * Builds the price configuration screen as a horizontal split, with the parameter selectors on the
 * left and the price table on the right. It creates one price context and hands the same object to
 * both sides. The left pane then passes each change of the chosen format, product or medium to the
 * table through a listener registered once during layout.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DistributionOrderPriceConfigurationPane extends JPanel {

	private static final long serialVersionUID = 7877362547181649620L;

	public DistributionOrderPriceConfigurationPane(ModelEnviroment modelEnviroment,
			DistributionOrderConfigurationContext context) {
		super(new BorderLayout());

		buildLayout(modelEnviroment, context);
	}

	private void buildLayout(ModelEnviroment modelEnviroment,
			DistributionOrderConfigurationContext context) {

		// Created here, not received, so both panes below get the very same instance.
		DistributionOrderPriceContext priceContext = new DistributionOrderPriceContext(modelEnviroment);
		
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		DistributionOrderPriceConfigurationParameterPane parameterPane = 
				new DistributionOrderPriceConfigurationParameterPane(modelEnviroment, context, priceContext);
		split.setLeftComponent(parameterPane);

		DistributionOrderPriceConfigurationTablePane tablePane = 
				new DistributionOrderPriceConfigurationTablePane(modelEnviroment, context, priceContext);
		// This registration is the only link built here between the two panes, so without it the
		// table pane gets no parameter-change events from the left side.
		parameterPane.addPriceParametersChangeListener(tablePane.getPriceSelectionChangeListener());
		split.setRightComponent(tablePane);

		add(split, BorderLayout.CENTER);
	}

	public void close() {

	}

}
