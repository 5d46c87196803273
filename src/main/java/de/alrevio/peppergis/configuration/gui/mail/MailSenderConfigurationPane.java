/*
 * Panel that lists every mail sender configuration in an editable list with an edit pane for each
 * entry, plus a copy button. The constructor builds the list, then loads all configurations from
 * the base caller into it. The anonymous list subclass defines how entries are edited, labelled,
 * created with defaults and deleted. It also vetoes deleting stored configurations for which the
 * server reports errors. Copy is enabled only while an entry is selected, and close flushes the
 * edit pane through adaptValuesToModel.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.MailConfigModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class MailSenderConfigurationPane extends JPanel {
	private static final long serialVersionUID = 4352558933311813520L;

	private AbstractEditableJListWithEditPane<MailConfigModel> mailConfigs;
	private ModelEnviroment modelEnviroment;

	private Action copyAction;

	public MailSenderConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;

		buildLayout();

		// The layout is built first because setElements needs the list created in buildLayout.
		List<MailConfigModel> mailConfigs = this.modelEnviroment.getAllCaller()
				.getBaseCaller().fetchAllMailConfigs();

		this.mailConfigs.setElements(mailConfigs);
	}

	private void buildLayout() {
		// Created before the list, because the list's getAdditionalEastActions adds this action to
		// its buttons.
		copyAction =new CopyAction();

		mailConfigs = new AbstractEditableJListWithEditPane<MailConfigModel>(
				modelEnviroment, true, true, false) {
			private static final long serialVersionUID = 165644137067917241L;

			@Override
			protected EditableSubComponent<MailConfigModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new SingleMailSenderConfigurationPane(modelEnviroment);
			}

			@Override
			protected void remove(MailConfigModel t) {
				t.delete();
			}

			@Override
			protected String getStringRepresentation(MailConfigModel t) {
				return t.getName();
			}

			// New entries start with authentication and STARTTLS on, port 587, empty strings for
			// the text fields and no socket factory. The tuple's Integer is null.
			@Override
			protected Tupel<MailConfigModel, Integer> createNewElement() {

				MailConfigModel model = new MailConfigModelImpl();
				model.setAuth(true);
				model.setFromAddress("");
				model.setHost("");
				model.setName("");
				model.setPassword("");
				model.setPort(587);
				model.setProtocols("");
				model.setSocketFactory(null);
				model.setStartTls(true);

				return new Tupel<MailConfigModel, Integer>(model, null);
			}

			// Removal proceeds only if the base check passes and no stored entry is blocked.
			// Entries without an id are left out of the server check, so if every selected entry
			// is unsaved, or the server returns no errors, removal is allowed.
			@Override
			protected boolean checkRemove(Collection<MailConfigModel> deletes) {
				if (super.checkRemove(deletes)) {

					List<MailConfigModel> toCheck = deletes.stream()
							.filter(m -> m.getId() != null)
							.collect(Collectors.toList());

					if (toCheck.isEmpty())
						return true;
					Map<MailConfigModel, List<Tupel<String, Serializable[]>>> errors = MailSenderConfigurationPane.this.modelEnviroment
							.getAllCaller().getBaseCaller()
							.checkMailConfigsForDelete(toCheck);
					if (errors.isEmpty())
						return true;

					// Builds one block per blocked configuration, sorted by name and then by id. A
					// block reads like "Main:\n\t<message>\n", with each message resolved from the
					// key and arguments in its tuple. Because blocks are joined with "\n",
					// consecutive blocks are separated by an empty line.
					String text = errors
							.keySet()
							.stream()
							.sorted((m1, m2) -> new ComparatorBuilder().<String> append(m1.getName(), m2.getName())
									.append(m1.getId(), m2.getId()).compare())
							.map(m -> {
								StringBuilder error = new StringBuilder(
										m.getName()).append(":\n");
								errors.get(m)
										.forEach(
												t -> error
														.append("\t")
														.append(ModelEnviroment
																.getMessageResolver()
																.resolveMessage(
																		t.getElement1(),
																		t.getElement2()))
														.append("\n"));
								return error;
							}).collect(Collectors.joining("\n"));

					// The read-only area sits in a scroll pane so long lists stay readable. A
					// caret position of 0 keeps the view at the first line.
					JTextArea area = new JTextArea(5, 80);
					area.setText(text);
					area.setEditable(false);

					area.setCaretPosition(0);
					JOptionPane
							.showMessageDialog(
									SwingUtils.findWindowOrInternalFrameParent(MailSenderConfigurationPane.this),
									new JScrollPane(area),
									ModelEnviroment.getMessageResolver()
											.resolveMessage("messages.error"),
									JOptionPane.PLAIN_MESSAGE);
					// Any reported error cancels the whole removal, including unsaved entries in
					// the same selection.
					return false;
				} else
					return false;
			}

			@Override
			protected List<Action> getAdditionalEastActions() {
				List<Action> actions = new LinkedList<Action>(
						super.getAdditionalEastActions());
				actions.add(copyAction);
				return actions;
			}
		};

		add(mailConfigs, BorderLayout.CENTER);

		// Keeps copy enabled exactly while an element is selected.
		mailConfigs.addSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				copyAction.setEnabled(mailConfigs.getSelectedElement() != null);
			}
		});
	}

	private class CopyAction extends AbstractAction {
		private static final long serialVersionUID = -1199857274246749766L;

		public CopyAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.copy"));

			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Flushes the edit pane first so the copy picks up field values not yet adapted to the
			// selected model.
			try {
				mailConfigs.adaptValuesToModel();
			} catch (EditableSubComponent.UpdateFailedException e1) {
				throw new RuntimeException(e1);
			}

			MailConfigModel mailConfig = mailConfigs.getSelectedElement();

			// Copies each listed field and appends "_Kopie" to the name, so "Office" becomes
			// "Office_Kopie". No id is set on the copy, so checkRemove treats it as unsaved, while
			// the uid is carried over.
			MailConfigModel copy = new MailConfigModelImpl();
			copy.setAuth(mailConfig.getAuth());
			copy.setFromAddress(mailConfig.getFromAddress());
			copy.setHost(mailConfig.getHost());
			copy.setName(mailConfig.getName() + "_Kopie");
			copy.setPassword(mailConfig.getPassword());
			copy.setPort(mailConfig.getPort());
			copy.setProtocols(mailConfig.getProtocols());
			copy.setSocketFactory(mailConfig.getSocketFactory());
			copy.setStartTls(mailConfig.getStartTls());
			copy.setUid(mailConfig.getUid());

			mailConfigs.addElement(copy);
		}
	}

	/**
	 * Flushes the edit pane into the model; the dialog's OK action calls this before checking for
	 * changes. An update failure propagates to the caller.
	 */
	public void close() throws EditableSubComponent.UpdateFailedException {
		mailConfigs.adaptValuesToModel();
	}

}
