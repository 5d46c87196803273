/*
 * Shows every PDF model from the base caller in a single-selection list, with a name field below
 * it. In editable mode it also shows add, remove and show buttons. Selecting an entry copies its
 * name into the field, and typing in the field renames the selected model at once, so the list
 * always renders current names. setEnabled is the single place that decides which controls are
 * active, and the selection listener calls it on every selection change.
 */
package de.alrevio.peppergis.client.gui.pdf;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PdfModel;
import de.alrevio.peppergis.client.model.base.PdfModelImpl;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public class PdfListChooserPane extends JPanel {

	private static final long serialVersionUID = -7070312235506140746L;

	/**
	 * List backed by a DefaultListModel of PdfModel entries; the actions and listeners cast its
	 * model and values on that basis.
	 */
	private JList pdfs;
	private JTextField name;

	/**
	 * These three actions are created only when editable is true and stay null otherwise.
	 */
	private AddPdfAction addPdfAction;
	private RemovePdfAction removePdfAction;
	private ShowPdfAction showPdfAction;

	private ModelEnviroment modelEnviroment;

	private boolean editable;
	
	public PdfListChooserPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}
	
	
	public PdfListChooserPane(ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		this.editable = editable;
		this.modelEnviroment = modelEnviroment;
		buildLayout(editable);
	}

	private void loadPdfs() {
		// Appends models in the order the collection returns them and does not clear the list
		// first, so it is called once, at the end of buildLayout.
		Collection<PdfModel> pdfs = this.modelEnviroment.getAllCaller().getBaseCaller().getAllPdfs();
		DefaultListModel dlm = (DefaultListModel) this.pdfs.getModel();
		for (PdfModel pdfModel : pdfs) {
			dlm.addElement(pdfModel);
		}
	}

	private void buildLayout(boolean editable) {
		this.pdfs = new JList(new DefaultListModel());
		this.pdfs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.pdfs.addListSelectionListener(new PdfListSelectionListener());
		// Wraps the list's default renderer and supplies only the text, which is the model name.
		this.pdfs.setCellRenderer(new AbstractStringListCellRenderer(this.pdfs.getCellRenderer()) {

			@Override
			protected String getString(Object value) {
				PdfModel pdfModel = (PdfModel) value;
				return pdfModel.getName();
			}

		});
		add(new JScrollPane(this.pdfs), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new SpringLayout());

		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")),
				BorderLayout.WEST);
		this.name = new JTextField(10);
		this.name.getDocument().addDocumentListener(new PdfDocumentListener());
		// setEnabled(true) at the end of buildLayout overrides this; with no selection yet, the
		// field starts read-only even in editable mode.
		this.name.setEditable(editable);
		namePanel.add(this.name, BorderLayout.CENTER);
		bottomPanel.add(namePanel);

		JPanel buttonPanel = new JPanel(new FlowLayout());

		if (editable) {
			JButton add = new JButton(this.addPdfAction = new AddPdfAction());
			buttonPanel.add(add);

			JButton remove = new JButton(this.removePdfAction = new RemovePdfAction());
			buttonPanel.add(remove);

			JButton showPdf = new JButton(this.showPdfAction = new ShowPdfAction());
			buttonPanel.add(showPdf);
		}

		bottomPanel.add(buttonPanel);

		// Two rows and one column: the name row above the button row.
		SpringUtilities.makeCompactGrid(bottomPanel, 2, 1, 2, 2, 2, 2);

		add(bottomPanel, BorderLayout.SOUTH);

		// Runs after the actions exist, because in editable mode setEnabled uses them without null
		// checks.
		setEnabled(true);
		loadPdfs();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (editable){
			// Remove, show and name editing need a selected entry; add needs only the pane to be
			// enabled.
			boolean selected = enabled && !this.pdfs.isSelectionEmpty();
			this.addPdfAction.setEnabled(enabled);
			this.name.setEditable(selected);
			this.removePdfAction.setEnabled(selected);
			this.showPdfAction.setEnabled(selected);
		}
		else{
			this.name.setEditable(false);
			// the actions are only created in editable mode
			if (this.showPdfAction != null) {
				this.showPdfAction.setEnabled(enabled);
			}
		}
	}

	private class AddPdfAction extends AbstractAction {
		private static final long serialVersionUID = -2089813091300724011L;

		public AddPdfAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			// Removes the default filters so that PDF is the only filter offered.
			for (FileFilter fileFilter : fc.getChoosableFileFilters()) {
				fc.removeChoosableFileFilter(fileFilter);
			}
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter first;
			fc.addChoosableFileFilter(first = new FileNameExtensionFilter("PDF", "pdf"));
			fc.setFileFilter(first);
			// Opens in the directory last used, when that property names a directory that still
			// exists.
			String directory = ModelEnviroment.getProperties().getProperty("global.file.directory");
			if (directory != null) {
				File dir = new File(directory);
				if (dir.exists()) {
					fc.setCurrentDirectory(dir);
				}
			}
			int d = fc.showOpenDialog(PdfListChooserPane.this);

			if (d == JFileChooser.APPROVE_OPTION) {
				File dir = fc.getCurrentDirectory();
				try {
					// Stores the directory for the next chooser; if the canonical path cannot be
					// resolved, the old value stays.
					ModelEnviroment.getProperties().setProperty("global.file.directory", dir.getCanonicalPath());
				} catch (IOException e1) {
					// do nothing
				}

				File file = fc.getSelectedFile();
				PdfModel pdfModel = new PdfModelImpl();
				// New entries start with a default name, which the user is expected to overwrite.
				pdfModel.setName(ModelEnviroment.getMessageResolver().resolveMessage("messages.pdfs.newPdf"));
				try {
					// Reads the whole file into memory; a read failure is rethrown unchecked and
					// nothing is added to the list.
					byte[] data = FileUtils.readFileToByteArray(file);
					pdfModel.setData(data);
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}

				DefaultListModel dlm = (DefaultListModel) PdfListChooserPane.this.pdfs.getModel();
				dlm.addElement(pdfModel);

				// Selecting the new entry fires the selection listener, which copies the default
				// name into the field. The text is then selected and focused so the first
				// keystroke replaces it.
				PdfListChooserPane.this.pdfs.setSelectedValue(pdfModel, true);
				PdfListChooserPane.this.name.select(0, PdfListChooserPane.this.name.getText().length());
				PdfListChooserPane.this.name.requestFocusInWindow();
			}
		}

	}

	private class RemovePdfAction extends AbstractAction {
		private static final long serialVersionUID = 4820863861952262954L;

		private RemovePdfAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		public void actionPerformed(ActionEvent e) {

			// This action is enabled only while an entry is selected (see setEnabled), so a
			// selected value exists here.
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			pdfModel.delete();
			DefaultListModel dlm = (DefaultListModel) PdfListChooserPane.this.pdfs.getModel();
			// Removing the selected element clears the selection, and the listener then disables
			// remove and show again.
			dlm.removeElement(pdfModel);

		}

	}

	private class ShowPdfAction extends AbstractAction {

		private static final long serialVersionUID = 1994271550870533460L;

		public ShowPdfAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.show"));
		}

		public void actionPerformed(ActionEvent e) {
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			try {
				// Hands the stored bytes to PdfUtil; any failure is rethrown as an unchecked
				// exception.
				PdfUtil.showPdf(new ByteArrayInputStream(pdfModel.getData()));
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

	}

	/**
	 * Every document change writes the whole field text into the selected model, then schedules a
	 * list repaint so the renderer shows the new name.
	 */
	private class PdfDocumentListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			pdfModel.setName(PdfListChooserPane.this.name.getText());
			PdfListChooserPane.this.pdfs.repaint(1);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			pdfModel.setName(PdfListChooserPane.this.name.getText());
			PdfListChooserPane.this.pdfs.repaint(1);

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			pdfModel.setName(PdfListChooserPane.this.name.getText());
			PdfListChooserPane.this.pdfs.repaint(1);
		}

	}

	private class PdfListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Re-evaluates the controls against the new selection state while keeping the current
			// enabled flag.
			setEnabled(isEnabled());
			PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
			if (pdfModel != null) {
				// Setting the text fires the document listener, which writes the same name back to
				// this model.
				PdfListChooserPane.this.name.setText(pdfModel.getName());
			}
		}
	}

	public Long getSelectedPdfModelId() {
		PdfModel pdfModel = (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
		return pdfModel == null ? null : pdfModel.getId();
	}

	public PdfModel getSelectedPdf() {
		return (PdfModel) PdfListChooserPane.this.pdfs.getSelectedValue();
	}

}
