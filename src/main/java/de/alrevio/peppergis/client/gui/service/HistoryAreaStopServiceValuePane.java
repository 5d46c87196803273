/*
 * Shows one tab per service order relation of a history area stop, each holding a relation value
 * pane for that order's service. setValue clears the tabs, then creates the panes in order of
 * service order name and keeps them in a map from relation to pane. adaptValuesToModel walks that
 * map, writing each pane back into its own relation.
 */
package de.alrevio.peppergis.client.gui.service;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class HistoryAreaStopServiceValuePane extends JPanel implements EditableSubComponent<HistoryAreaStopModel> {

	private static final long serialVersionUID = 4489023604138748429L;
	private JTabbedPane serviceTabs;
	private boolean editable = true;
	/**
	 * Starts as the immutable empty map and is reset to it by clear; setValue swaps in a HashMap
	 * before any put.
	 */
	private Map<HistoryAreaStopServiceOrderRelationModel,HistoryAreaStopServiceRelationValuePane> attributePanes = Collections.emptyMap();
	private ModelEnviroment modelEnviroment;

	public HistoryAreaStopServiceValuePane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		serviceTabs = new JTabbedPane();
		add(serviceTabs, BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		// Only panes that already exist are toggled; the stored flag decides whether panes created
		// by the next setValue are editable.
		attributePanes.values().forEach(ap -> ap.setEnabled(b));
		this.editable = b;
	}

	@Override
	public void clear() {
		serviceTabs.removeAll();
		revalidate();
		attributePanes = Collections.emptyMap();
	}

	@Override
	public void setValue(HistoryAreaStopModel t) {
		clear();

		if (t != null) {
			attributePanes = new HashMap<>();
			// Tabs are ordered by service order name through ComparatorBuilder.
			CollectionUtil.createStream(t.iterableServiceOrderRelations()).sorted((sor1, sor2) -> {
				ServiceOrderModel serviceOrder1 = sor1.getServiceOrder();
				ServiceOrderModel serviceOrder2 = sor2.getServiceOrder();
				return new ComparatorBuilder().append(serviceOrder1.getName(), serviceOrder2.getName()).compare();
			}).forEach(sor -> {
				ServiceOrderModel serviceOrder = sor.getServiceOrder();
				HistoryAreaStopServiceRelationValuePane historyAreaStopServiceRelationValuePane = new HistoryAreaStopServiceRelationValuePane(serviceOrder.getService(), modelEnviroment, isEditable());
				serviceTabs.addTab(serviceOrder.getName(), historyAreaStopServiceRelationValuePane);
				attributePanes.put(sor, historyAreaStopServiceRelationValuePane);
			});

			revalidate();
		}
	}

	@Override
	public void adaptValuesToModel(HistoryAreaStopModel t) throws UpdateFailedException {
		for(Map.Entry<HistoryAreaStopServiceOrderRelationModel, HistoryAreaStopServiceRelationValuePane> entry : attributePanes.entrySet())
		{
			// DENY is passed as the obligatory check, and an UpdateFailedException from any pane
			// leaves the loop and reaches the caller, so later relations are not written.
			entry.getValue().adaptValuesToModel(entry.getKey(), AbstractAttributeValuePane.ObligatoryType.DENY);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
