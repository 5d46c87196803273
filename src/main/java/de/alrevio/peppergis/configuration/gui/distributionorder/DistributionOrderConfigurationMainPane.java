/*
 * A panel with five configuration tabs, all built around one shared context object. Switching tabs
 * writes the shell tab's fields into its model and refreshes it. It then closes every tab and
 * refreshes the shared context, so other tabs see edits made elsewhere. The dialog uses close to
 * decide whether it may shut, and checkForSave to decide whether to save.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.util.message.MessageResolver;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DistributionOrderConfigurationMainPane extends JPanel {

	private static final long serialVersionUID = 3855269903926086700L;

	private JTabbedPane tabPane;

	private DistributionOrderConfigurationContext context;

	private DistributionOrderFormatConfigurationPane distributionOrderFormatConfigurationPane;

	private DistributionOrderProductConfigurationPane distributionOrderProductConfigurationPane;

	private DistributionOrderProjectConfigurationPane distributionOrderProjectConfigurationPane;

	private DefaultDistributionOrderPriceConfigurationPane distributionOrderPriceConfigurationPane;

	private DistributionOrderShellConfigurationPane distributionOrderShellConfigurationPane;

	/**
	 * Create the panel.
	 */
	public DistributionOrderConfigurationMainPane(ModelEnviroment modelEnviroment) {

		super(new BorderLayout());

		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {

		// Created before the tabs, because each tab's constructor receives it.
		context = new DistributionOrderConfigurationContext(modelEnviroment);

		tabPane = new JTabbedPane();

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		tabPane.addTab(messageResolver.resolveMessage("messages.distributionOrder.formats"), distributionOrderFormatConfigurationPane = new DistributionOrderFormatConfigurationPane(
				modelEnviroment, context));

		tabPane.addTab(messageResolver.resolveMessage("messages.default.products"), distributionOrderProductConfigurationPane = new DistributionOrderProductConfigurationPane(
				modelEnviroment, context));

		tabPane.addTab(messageResolver.resolveMessage("messages.default.projects"),
				distributionOrderProjectConfigurationPane = new DistributionOrderProjectConfigurationPane(modelEnviroment, context));

		tabPane.addTab(messageResolver.resolveMessage("messages.default.prices"), distributionOrderPriceConfigurationPane = new DefaultDistributionOrderPriceConfigurationPane(
				modelEnviroment, context));

		// This constructor takes the context first and the environment second, the reverse of the
		// other tabs.
		tabPane.addTab(messageResolver.resolveMessage("messages.distributionorder.shell"), distributionOrderShellConfigurationPane = new DistributionOrderShellConfigurationPane(
				context, modelEnviroment));

		// Order matters: the shell values are written to the model before close and the context
		// refresh run. The result of close is ignored here.
		tabPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// refresh the shell component

				distributionOrderShellConfigurationPane.adaptValuesToModel();
				distributionOrderShellConfigurationPane.refresh();
				close();
				context.refresh();
			}
		});

		add(tabPane, BorderLayout.CENTER);
	}

	public boolean close() {

		boolean allClosed = true;

		// The non-short-circuit &= makes every tab's close run even after one returns false.
		// Example: if the format tab returns false, the product, project and shell tabs still
		// close, and the method returns false.
		allClosed &= distributionOrderFormatConfigurationPane.close();

		allClosed &= distributionOrderProductConfigurationPane.close();

		allClosed &= distributionOrderProjectConfigurationPane.close();

		// The price tab is closed, but its result does not count toward the returned value.
		distributionOrderPriceConfigurationPane.close();

		allClosed &= distributionOrderShellConfigurationPane.close();

		return allClosed;
	}

	public Boolean checkForSave() {
		// Only the shell tab decides. It returns null for invalid input, true to save, and false
		// to close without saving.
		return distributionOrderShellConfigurationPane.checkForSave();
	}
}
