/*
 * Configures the SFTP connection data of ABB transmission configurations in a dialog built on
 * AbstractSftpConfigurationDialog. Most overrides map one generic dialog field (host, port, user,
 * password, directory, name) to the matching getter or setter of AbbTransmissionConfigModel.
 * Elements are loaded from the external systems caller, and new ones start with empty text fields,
 * directory "/" and port 22. Removing an element first detaches and deletes its configuration
 * relations and then deletes the configuration itself.
 */
package de.alrevio.peppergis.configuration.gui.externalsystems.abb;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigModelImpl;
import de.alrevio.peppergis.configuration.gui.common.sftp.AbstractSftpConfigurationDialog;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

public class AbbSftpConfigurationDialog extends AbstractSftpConfigurationDialog<AbbTransmissionConfigModel> {

	private static final long serialVersionUID = 4653878153856378004L;

	public AbbSftpConfigurationDialog(ModelEnviroment modelEnviroment, Component parent) {
		// The dialog title is resolved from the message bundle key rather than given as literal
		// text.
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.externalsystems.abb.sftpConfiguration"));
	}

	@Override
	protected String getDirectory(AbbTransmissionConfigModel t) {
		return t.getSftpDirectory();
	}

	@Override
	protected String getPassword(AbbTransmissionConfigModel t) {
		return t.getSftpPassword();
	}

	@Override
	protected String getUser(AbbTransmissionConfigModel t) {
		return t.getSftpUser();
	}

	@Override
	protected Integer getPort(AbbTransmissionConfigModel t) {
		return t.getSftpPort();
	}

	@Override
	protected String getHost(AbbTransmissionConfigModel t) {
		return t.getSftpHost();
	}

	@Override
	protected String getName(AbbTransmissionConfigModel t) {
		return t.getName();
	}

	@Override
	protected void setDirectory(AbbTransmissionConfigModel t, String text) {
		t.setSftpDirectory(text);
	}

	@Override
	protected void setPassword(AbbTransmissionConfigModel t, String string) {
		t.setSftpPassword(string);

	}

	@Override
	protected void setUser(AbbTransmissionConfigModel t, String text) {
		t.setSftpUser(text);
	}

	@Override
	protected void setPort(AbbTransmissionConfigModel t, Integer value) {
		t.setSftpPort(value);
	}

	@Override
	protected void setHost(AbbTransmissionConfigModel t, String text) {
		t.setSftpHost(text);
	}

	@Override
	protected void setName(AbbTransmissionConfigModel t, String text) {
		t.setName(text);
	}

	@Override
	protected void remove(AbbTransmissionConfigModel t) {
		// The relations are copied into a list first, so the loop does not walk the live iterable
		// while each relation is being detached and deleted.
		CollectionUtil.createStream(t.iterableConfigRels()).collect(Collectors.toList()).forEach(r -> {
			r.setConfig(null);
			r.setDistributionOrderDeliveryPoi(null);
			r.setLayer(null);
			r.delete();
		});

		t.delete();
	}

	@Override
	protected String getStringRepresentation(AbbTransmissionConfigModel t) {
		// The list shows the configuration by its name, the same value that getName returns.
		return t.getName();
	}

	@Override
	protected AbbTransmissionConfigModel createNewElement() {
		// New configurations get non-null defaults, so the dialog fields start with empty text
		// rather than null.
		AbbTransmissionConfigModel t = new AbbTransmissionConfigModelImpl();

		t.setName("");
		// The root directory and port 22, the standard SSH/SFTP port, are the starting values for
		// the directory and port fields.
		t.setSftpDirectory("/");
		t.setSftpHost("");
		t.setSftpPassword("");
		t.setSftpPort(22);
		t.setSftpUser("");

		return t;
	}

	@Override
	protected List<AbbTransmissionConfigModel> getElements() {
		// Returns what the external systems caller delivers, with no filtering or sorting here.
		return getModelEnviroment().getAllCaller().getExternalSystemsCaller().fetchAllAbbTransmissionConfigurations();
	}

}
