/*
 * Builds the panel that lists Ferag configurations in an editable list with an edit pane, shown in
 * the centre of a BorderLayout. The constructor first builds the list and then fills it from the
 * external systems caller, and this order matters because fillValues writes into the list field.
 * Each selected entry is edited in a FeragConfigSingleConfigurationPane. Removing an entry unlinks
 * and deletes its configuration relations and its package-size top add-ons before deleting the
 * configuration, and new entries start with fixed default values. close delegates to the list and
 * returns its result.
 */
package de.alrevio.peppergis.configuration.gui.externalsystems.ferag;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModelImpl;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class FeragConfigConfigurationPane extends JPanel {

	private static final long serialVersionUID = -559553413648763093L;
	/**
	 * Created in buildLayout, and every later method depends on it being set.
	 */
	private AbstractEditableJListWithEditPane<FeragConfigModel> list;

	public FeragConfigConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
		fillValues(modelEnviroment);
	}

	private void fillValues(ModelEnviroment modelEnviroment) {
		this.list.setElements(
				modelEnviroment.getAllCaller().getExternalSystemsCaller().fetchAllFeragConfigurations());
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		this.list = new AbstractEditableJListWithEditPane<FeragConfigModel>(modelEnviroment, true, true,
				false) {

			private static final long serialVersionUID = -1425559666323962007L;

			@Override
			protected EditableSubComponent<FeragConfigModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new FeragConfigSingleConfigurationPane();
			}

			@Override
			protected void remove(FeragConfigModel t) {
				// The relations and add-ons are copied into lists first, so they are not iterated
				// live while being detached and deleted.
				CollectionUtil.iterableToList(t.iterableConfigRels()).forEach(r -> {
					r.setConfig(null);
					r.setDistributionOrderDeliveryPoi(null);
					r.setLayer(null);
					r.delete();
				});
				// Each top add-on is unlinked from the configuration before deletion, just like
				// the relations above.
				CollectionUtil.iterableToList(t.iterableFeragPackageSizeTopAddOns()).forEach(pstao -> {
					pstao.setFeragConfig(null);
					pstao.delete();
				});
				t.delete();
			}

			@Override
			protected String getStringRepresentation(FeragConfigModel t) {
				return t.getName();
			}

			@Override
			protected Tupel<FeragConfigModel, Integer> createNewElement() {
				// Defaults are one layer and a packaging limit of 1, empty text fields, monitoring
				// DONT_CARE, overlap NEUTRAL and a hidden package note.
				FeragConfigModel config = new FeragConfigModelImpl();
				config.setFeragCompanyName("");
				config.setFeragLayerCount(1);
				config.setFeragMonitoring(FeragMonitoringType.DONT_CARE);
				config.setFeragOverlap(FeragOverlapType.NEUTRAL);
				config.setFeragPackageNoteVisible(false);
				config.setFeragPackagingLimit(1);
				config.setFeragPhoneNumber("");
				config.setFeragReferenceNumber("");
				// The second tuple element is left null for new configurations.
				return new Tupel<>(config, null);
			}
		};
		add(this.list, BorderLayout.CENTER);
	}

	/**
	 * Callers such as the dialog call this before finishing or rolling back the transaction.
	 */
	public boolean close() {
		return this.list.close();
	}
}
