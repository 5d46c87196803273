/*
 * Presents a modal dialog, shown over the editor panel's window, that lets the user pick uploaded
 * PMD areas and download them into the edited base layer. The chooser pane fetches the area list
 * when the dialog is constructed, so a failure there surfaces as a ClientImportException from the
 * constructor. The OK action downloads each selected entry through the import caller and clears
 * the edit renderer's buckets model. It then lists the downloaded shortcuts in a message and
 * selects and centres those areas. On an import failure it shows an error instead, and either way
 * the dialog is disposed.
 */
package de.alrevio.peppergis.simplebasearea.gui.pmd;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.util.datatypes.Tupel;

public class PmdDownloadAreaDialog extends CommonDialog {
	
	private static final long serialVersionUID = -1888303406439359242L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	private PmdDownloadAreaChooserPane pmdDownloadAreaChooserPane;

	public PmdDownloadAreaDialog(BaseLayerEditorPanel baseLayerEditorPanel) throws ClientImportException {
		super(SwingUtils.findWindowParent(baseLayerEditorPanel), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.avaiableAreas"),ModalityType.APPLICATION_MODAL);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// Built before buildLayout is called; getMainComponent returns this field, which is still
		// null until this assignment.
		pmdDownloadAreaChooserPane = new PmdDownloadAreaChooserPane(this.baseLayerEditorPanel.getModelEnviroment());
		buildLayout();
	}
	
	@Override
	protected Action getOkAction() {
		
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 3462937149481253809L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Downloads one entry per selected Tupel, passing its two names. If any download
				// throws, the rest are skipped, and areas fetched so far are neither shown nor
				// selected.
				try {
					Collection<Tupel<String, String>> selected = pmdDownloadAreaChooserPane.getSelected();
					List<AreaObjectModel> areas = new LinkedList<AreaObjectModel>();
					for (Tupel<String, String> tupel : selected) {
						
						Collection<AreaObjectModel> areaObjects = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getImportCaller().downloadPmdAreas(baseLayerEditorPanel.getEditBaseLayer(), 
								tupel.getElement1(), tupel.getElement2());
						areas.addAll(areaObjects);
					}
					// Reached only after every download has succeeded.
					baseLayerEditorPanel.getEditBaseLayerRenderer().getBucketsModel().clear();
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
							createSuccessfulDownloadMessagePane(areas),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.message"),
							JOptionPane.INFORMATION_MESSAGE);
					// Selection has to happen before centring, since the centre action works on
					// the selected area objects; it reuses the OK click's event.
					baseLayerEditorPanel.select(areas);
					baseLayerEditorPanel.getCenterSelectedAreaObjectsAction().actionPerformed(e);
				} catch (ClientImportException ex) {
					ErrorMessages errorMessages = ex.getErrorMessages();
					// Shows the resolved error messages joined by newlines when the exception
					// carries any; otherwise it falls back to the exception's message.
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(PmdDownloadAreaDialog.this),
							errorMessages != null && errorMessages.hasErrors() ? 
									ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n") : ex.getMessage(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				// Runs after both success and failure, so the dialog always closes once OK has
				// been handled.
				dispose();
				
				

			}
		};
	}

	@Override
	protected Component getMainComponent() {
		return pmdDownloadAreaChooserPane;
	}

	@Override
	protected Action getCancelAction() {
		
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {	
			private static final long serialVersionUID = 929643342653872445L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				PmdDownloadAreaDialog.this.dispose();
				
			}

		};
	}
	
	/**
	 * The heading passes the area count into the message key, and the list shows one shortcut per
	 * area. With nothing selected, the count is 0 and the list is empty.
	 */
	private JComponent createSuccessfulDownloadMessagePane(Collection<AreaObjectModel> areaObjects) {
		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.downloaded", areaObjects.size())),BorderLayout.NORTH);
		Vector<String> names = new Vector<String>(areaObjects.size());
		for (AreaObjectModel areaObjectModel : areaObjects) {
			names.add(areaObjectModel.getShortcut());
		}
		// A raw JList built over the Vector of shortcut strings.
		JList list = new JList(names);
		messagePanel.add(new JScrollPane(list));
		return messagePanel;
	}
}
