/*
 * Shows the area layers of the two freehand generation types in a list whose edit side is a single
 * shell-settings pane; entries cannot be added or removed. close and adaptValuesToModel delegate
 * to the list's close, and refresh to the shell-settings pane. Before saving, checkForSave finds
 * layers whose newest shell setting lacks a required value and asks the user whether to go on. The
 * constructor must call buildLayout before setElements, since buildLayout creates layerListPane.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderShellConfigurationPane extends JPanel {

	private static final long serialVersionUID = -1427244177607610381L;

	private AbstractEditableJListWithEditPane<AreaLayerModel> layerListPane;

	private ModelEnviroment modelEnviroment;
	private DistributionOrderConfigurationContext context;

	/**
	 * The same instance is returned by every createEditComponent call, so all layers share one
	 * editor.
	 */
	private DistributionOrderSingleShellConfigurationPane distributionOrderSingleShellConfigurationPane;

	public DistributionOrderShellConfigurationPane(DistributionOrderConfigurationContext context, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.context = context;
		buildLayout();
		// Layers are fetched once here; refresh does not reload this list.
		layerListPane.setElements(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND }));
	}

	private void buildLayout() {
		distributionOrderSingleShellConfigurationPane = new DistributionOrderSingleShellConfigurationPane(context, modelEnviroment);
		

		layerListPane = new AbstractEditableJListWithEditPane<AreaLayerModel>(modelEnviroment, false, false, false) {

			private static final long serialVersionUID = -7359402331790172520L;

			@Override
			protected EditableSubComponent<AreaLayerModel> createEditComponent(ModelEnviroment modelEnviroment) {
				return distributionOrderSingleShellConfigurationPane;
			}

			@Override
			protected void remove(AreaLayerModel t) {
			}

			@Override
			protected String getStringRepresentation(AreaLayerModel t) {
				return t.getDisplayname();
			}

			@Override
			protected Tupel<AreaLayerModel, Integer> createNewElement() {
				return null;
			}

			@Override
			protected boolean isRemoveAble(AreaLayerModel t) {
				return false;
			}
			
		};

		this.add(layerListPane, BorderLayout.CENTER);
	}

	/**
	 * Discards the result of close, unlike the close method below.
	 */
	public void adaptValuesToModel() {
		layerListPane.close();
	}

	public void refresh() {
		distributionOrderSingleShellConfigurationPane.refresh();
	}

	public boolean close() {
		return layerListPane.close();
	}

	/**
	 * Tri-state result: true when nothing is incomplete or the user answers Yes, false for No,
	 * null for Cancel or when the dialog is closed, which falls into the default branch.
	 */
	public Boolean checkForSave() {
		// layers whose most recently modified shell setting is incomplete
		List<AreaLayerModel> layers = layerListPane.getElements().stream().filter(l -> {
				// Sorted by last-modified date with s2 before s1, i.e. newest first, so findFirst
				// yields the most recent setting or null when the layer has none.
				DistributionOrderShellSettingModel shellSetting = StreamSupport.stream(l.iterableDistributionOrderShellSettings().spliterator(), false).sorted((s1, s2) -> new ComparatorBuilder().append(s2.getLastModifiedDate(), s1.getLastModifiedDate(), true).compare()).findFirst().orElse(null);
				// Layers without any shell setting are not reported as incomplete.
				return shellSetting != null && !checkShellSetting(shellSetting);
			}).sorted((l1, l2) -> new ComparatorBuilder().append(l1.getDisplayname(), l2.getDisplayname()).append(l1.getId(), l2.getId()).compare())
			.collect(Collectors.toList());
		if(layers.isEmpty()) {
			return true;
		}
		// Layer names are joined with ", " in display-name order, ties broken by id, so the
		// message lists them in a stable order.
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.shell.configuration.askIncomplete", StringUtil.implode(layers, ", ", l -> {
			return l.getDisplayname();
		})), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		switch (d) {
		case JOptionPane.YES_OPTION:
			return true;
		case JOptionPane.NO_OPTION:
			return false;
		default:
			return null;
		}
	}

	private boolean checkShellSetting(DistributionOrderShellSettingModel shellSetting) {
		// Complete only when all seven values are non-null; a single missing one marks the layer.
		return shellSetting.getDistributionOrderDeliveryTourCreationType() != null 
				&& shellSetting.getCustomer() != null 
				&& shellSetting.getCustomerLocation() != null 
				&& shellSetting.getCustomerContact() != null
				&& shellSetting.getDistributionOrderFormatProductRelation() != null
				&& shellSetting.getDistributionOrderCountingType() != null
				&& shellSetting.getOrderPriceType() != null
				;
	}

}
