/*
 * Combines a tabbed editor for a service's mobile input mask with a preview bar along the bottom.
 * Both tabs, the value pane and the done-condition pane, receive the same ServiceModel, and
 * setEditable, clear, setValue and adaptValuesToModel are passed on to each of them. The preview
 * button writes both panes into the held service, reads the service's mobile input mask XML and
 * publishes it through the base caller. The id it gets back is shown next to the read-only master
 * URL. Preview stays disabled until setValue supplies a non-null service.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class ServiceMobileMaskEditPane extends JPanel implements
		EditableSubComponent<ServiceModel> {

	private static final long serialVersionUID = 5580820131122564142L;

	private ServiceMobileMaskValueEditPane serviceMobileMaskValueEditPane;
	private ServiceMobileMaskDoneConditionEditPane serviceMobileMaskDoneConditionEditPane;
	private JTextField previewId;
	/**
	 * Service from the last setValue. The preview action writes the current edits into this object
	 * before publishing it.
	 */
	private ServiceModel service;

	private PreviewAction previewAction;

	private ModelEnviroment modelEnviroment;

	public ServiceMobileMaskEditPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JTabbedPane tabbedPane = new JTabbedPane();
		serviceMobileMaskValueEditPane = new ServiceMobileMaskValueEditPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.mobileMask"),
				serviceMobileMaskValueEditPane);
		serviceMobileMaskDoneConditionEditPane = new ServiceMobileMaskDoneConditionEditPane();
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.doneCondition"),
				serviceMobileMaskDoneConditionEditPane);

		add(tabbedPane, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.preview")),
				BorderLayout.WEST);
		// Read-only display of ModelEnviroment.MASTER_URL, shown beside the preview id field.
		JTextField url = new JTextField(ModelEnviroment.MASTER_URL);
		url.setEditable(false);
		panel.add(url, BorderLayout.CENTER);
		JPanel subPanel = new JPanel(new BorderLayout());
		previewId = new JTextField(5);
		previewId.setEditable(false);
		subPanel.add(previewId, BorderLayout.CENTER);
		subPanel.add(new JButton(previewAction = new PreviewAction()), BorderLayout.EAST);
		// Starts disabled so that the preview cannot run before a service has been set.
		previewAction.setEnabled(false);
		panel.add(subPanel, BorderLayout.EAST);
		add(panel, BorderLayout.SOUTH);

	}

	@Override
	public void setEditable(boolean b) {
		serviceMobileMaskValueEditPane.setEditable(b);
		serviceMobileMaskDoneConditionEditPane.setEditable(b);
	}

	@Override
	public boolean isEditable() {
		// Reports editable only when both tabs are editable.
		return serviceMobileMaskValueEditPane.isEditable() && serviceMobileMaskDoneConditionEditPane.isEditable();
	}

	@Override
	public void clear() {
		serviceMobileMaskValueEditPane.clear();
		serviceMobileMaskDoneConditionEditPane.clear();
		// Disables preview and drops the id of the earlier preview, because no service is loaded
		// any more.
		previewAction.setEnabled(false);
		previewId.setText("");
	}

	@Override
	public void setValue(ServiceModel t) {
		service = t;
		serviceMobileMaskValueEditPane.setValue(t);
		serviceMobileMaskDoneConditionEditPane.setValue(t);
		// Preview is possible only for a non-null service. The old id is cleared because it
		// belonged to the previous service.
		previewAction.setEnabled(t != null);
		previewId.setText("");
	}

	@Override
	public void adaptValuesToModel(ServiceModel t) throws UpdateFailedException {
		serviceMobileMaskValueEditPane.adaptValuesToModel(t);
		serviceMobileMaskDoneConditionEditPane.adaptValuesToModel(t);
	}

	private class PreviewAction extends AbstractAction {

		private static final long serialVersionUID = -8836194242507596371L;

		public PreviewAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.preview"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Flushes the unsaved edits from both panes into the service so the published XML
				// matches what is on screen. actionPerformed cannot declare the checked exception,
				// so a failed update is rethrown unchecked and nothing is published.
				adaptValuesToModel(service);
			} catch (UpdateFailedException e1) {
				throw new RuntimeException(e1);
			}
			String xml = service.getMobileInputMaskXml();

			Integer previewId = modelEnviroment.getAllCaller().getBaseCaller().publishMobileMaskPreview(xml);
			// A null id from the publish call leaves the field empty.
			ServiceMobileMaskEditPane.this.previewId.setText(previewId == null ? "" : previewId.toString());
		}

	}

	/**
	 * Passes a refresh of the service's own attributes on to both tabs.
	 */
	public void refreshServiceValues() {
		serviceMobileMaskValueEditPane.refreshServiceValues();
		serviceMobileMaskDoneConditionEditPane.refershServiceValues();
	}

}
