/*
 * Base Swing panel for editing an offer, with a customer tab, an area tab, a general settings tab
 * and any extension tabs a subclass adds. The constructor builds the tabs once. getOfferModel then
 * reads all three panes to produce an offer model paired with a subclass-specific extension model.
 * fillWithValuesFromOffer pushes an existing offer back into the settings and area panes.
 * Subclasses choose the extension model and tabs, and may replace the area and settings panes
 * through the create methods. This class changes models but never stores them; OfferDialog wraps
 * those changes in an undo transaction.
 */
package de.alrevio.peppergis.offer.gui;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.MultiAreaObjectSelectionPane;
import de.alrevio.peppergis.client.gui.customer.CustomerSearchPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.offer.OfferAreaRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.offer.OfferModelImpl;
import de.alrevio.peppergis.offer.gui.extension.ExtensionPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractOfferPane<T extends Model> extends JPanel {

	private static final long serialVersionUID = -7060103489191596079L;

	private CustomerSearchPane customerSearchPane;

	private MultiAreaObjectSelectionPane multiAreaObjectSelectionPane;

	private OfferSettingsPane offerSettingsPane;

	private ModelEnviroment modelEnviroment;

	public AbstractOfferPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// buildLayout runs inside the constructor, so overrides of getExtensionComponents,
		// createAreaObjectSelectionPane and createOfferSettingsPane execute before any subclass
		// field initializer or constructor body and must not rely on subclass state.
		buildLayout();
	}

	protected void buildLayout() {
		JTabbedPane tabbedPane = new JTabbedPane();
		customerSearchPane = new CustomerSearchPane(modelEnviroment, true, true);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), customerSearchPane);

		multiAreaObjectSelectionPane = createAreaObjectSelectionPane();
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"),
				multiAreaObjectSelectionPane);

		offerSettingsPane = createOfferSettingsPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.common"),
				offerSettingsPane);

		// Extension tabs are appended after the three fixed tabs, in list order.
		List<ExtensionPane> tupels = getExtensionComponents();
		for (ExtensionPane tupel : tupels) {
			tabbedPane.addTab(tupel.getTabName(), tupel.getComponent());
		}
		add(tabbedPane, BorderLayout.CENTER);
	}

	protected OfferSettingsPane createOfferSettingsPane(ModelEnviroment modelEnviroment) {
		return new OfferSettingsPane(modelEnviroment);
	}

	protected MultiAreaObjectSelectionPane createAreaObjectSelectionPane() {
		return new MultiAreaObjectSelectionPane(modelEnviroment, DateProvider.NOW_DATE_PROVIDER);
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	@SuppressWarnings("rawtypes")
	protected abstract List<ExtensionPane> getExtensionComponents();

	/**
	 * Reuses the offer stored under the number from createOfferNumber, or creates a new unsaved
	 * one with that number, then overwrites its customer, area relations and settings from the
	 * panes. The extension model is obtained before the areas are adapted because
	 * adaptAreaValuesToModel receives it. The returned pair holds the offer and the extension,
	 * which is null for DefaultOfferPane.
	 */
	public Tupel<OfferModel, T> getOfferModel() {
		String offerNumber = createOfferNumber();
		OfferModel offerModel = modelEnviroment.getAllCaller().getOfferCaller().getOfferByNumber(offerNumber);
		if (offerModel == null) {
			offerModel = new OfferModelImpl();
			offerModel.setOfferNumber(offerNumber);
		}
		offerModel.setCustomer(customerSearchPane.getAdaptedCustomer(false));
		T extension = createOrGetExtensionModel(offerModel);
		adaptAreaValuesToModel(offerModel, extension);
		offerSettingsPane.adaptOfferToModel(offerModel);
		return new Tupel<>(offerModel, extension);
	}

	protected String createOfferNumber() {
		return customerSearchPane.getOfferNumber();
	}

	protected abstract T createOrGetExtensionModel(OfferModel offer);

	/**
	 * Replaces all area relations of the offer with one fresh relation per area currently
	 * selected. Old relations are first deleted one by one and then the list is cleared, so no
	 * relation to a deselected area remains. An empty selection leaves the offer with no area
	 * relations. Overrides also receive the extension model.
	 */
	protected void adaptAreaValuesToModel(OfferModel offerModel, T extension) {
		Collection<AreaObjectModel> areaObjectModels = multiAreaObjectSelectionPane.getSelectedAreaObjects();
		for (OfferAreaRelationModel offerAreaRelationModel : offerModel.iterableOfferAreaRelations()) {
			offerAreaRelationModel.delete();
		}
		offerModel.clearOfferAreaRelations();
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			OfferAreaRelationModel offerAreaRelationModel = new OfferAreaRelationModelImpl();
			offerAreaRelationModel.setOffer(offerModel);
			offerAreaRelationModel.setArea(areaObjectModel);
			offerModel.addOfferAreaRelation(offerAreaRelationModel);
		}
	}

	/**
	 * Loads an offer into the settings and area panes only; the customer pane keeps its current
	 * content. The list is presized to the relation count and collects each relation's area in
	 * iteration order.
	 */
	protected void fillWithValuesFromOffer(OfferModel offer) {
		offerSettingsPane.fillWithValuesFromOffer(offer);
		List<AreaObjectModel> areaObjects = new ArrayList<>(offer.countOfferAreaRelations());
		for (OfferAreaRelationModel offerAreaRelationModel : offer.iterableOfferAreaRelations()) {
			areaObjects.add(offerAreaRelationModel.getArea());
		}
		multiAreaObjectSelectionPane.setSelectedAreaObjects(areaObjects);
	}

	protected MultiAreaObjectSelectionPane getMultiAreaObjectSelectionPane() {
		return multiAreaObjectSelectionPane;
	}

	protected CustomerSearchPane getCustomerSearchPane() {
		return customerSearchPane;
	}

	/**
	 * Print and save validate the same customer values; OfferDialog shows a missing-fields warning
	 * when either returns false.
	 */
	public boolean checkForPrint() {
		return customerSearchPane.checkCustomerValues();
	}

	public boolean checkForSave() {
		return customerSearchPane.checkCustomerValues();
	}

	protected OfferSettingsPane getOfferSettingsPane() {
		return offerSettingsPane;
	}
}
