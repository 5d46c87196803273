/*
 * Lists all images in a single-selection list next to a name field and a preview, with Add and
 * Remove buttons when editable. Selecting an image fills the name field and the preview. Each edit
 * to the name field is written straight into the selected ImageModel by the document listener.
 * Adding reads a file filtered to GIF, JPEG or PNG, gives it a unique default name and selects it.
 * check reports blank or duplicate names, and removing an image calls delete on its model. All
 * edits act directly on the listed model objects.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.ImageModelImpl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.StringUtil;

public class ImageListChooserPane extends JPanel {

	private static final long serialVersionUID = -7019003583243294507L;

	/**
	 * Raw JList backed by a DefaultListModel of ImageModel entries; the other methods rely on that
	 * model type when they cast it.
	 */
	private JList images;
	private JTextField name;
	private JLabel imagePreview;
	/**
	 * Both actions are created only when editable, which is why setEnabled touches them only in
	 * that case.
	 */
	private AddImageAction addImageAction;
	private RemoveImageAction removeImageAction;

	private ModelEnviroment modelEnviroment;

	private boolean editable;

	public ImageListChooserPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}

	public ImageListChooserPane(ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		this.editable = editable;
		this.modelEnviroment = modelEnviroment;
		buildLayout(editable);
		// loadImages has to run after buildLayout because it fills the list model that buildLayout
		// creates.
		loadImages();
	}

	private void loadImages() {
		Collection<ImageModel> images = modelEnviroment.getAllCaller().getBaseCaller().getAllImages();
		DefaultListModel dlm = (DefaultListModel) this.images.getModel();
		for (ImageModel imageModel : images) {
			dlm.addElement(imageModel);
		}
	}

	@SuppressWarnings({ "serial", "unchecked" })
	private void buildLayout(boolean editable) {
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		JPanel listPanel = new JPanel(new BorderLayout());
		images = new JList(new DefaultListModel());
		images.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		images.addListSelectionListener(new ImageListSelectionListener());
		// Renders each list entry as its image name only.
		images.setCellRenderer(new AbstractStringListCellRenderer(images.getCellRenderer()) {

			@Override
			protected String getString(Object value) {
				ImageModel imageModel = (ImageModel) value;
				return imageModel.getName();
			}

		});

		JScrollPane scroll = new JScrollPane(images);
		listPanel.add(scroll, BorderLayout.CENTER);

		if (editable) {
			JPanel buttonPanel = new JPanel(new BorderLayout());
			JButton add = new JButton(addImageAction = new AddImageAction());
			buttonPanel.add(add, BorderLayout.EAST);
			JButton remove = new JButton(removeImageAction = new RemoveImageAction());
			buttonPanel.add(remove, BorderLayout.WEST);
			listPanel.add(buttonPanel, BorderLayout.SOUTH);
		}

		split.setLeftComponent(listPanel);

		JPanel imagePanel = new JPanel(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")
				+ " "), BorderLayout.WEST);
		name = new JTextField(10);
		name.getDocument().addDocumentListener(new ImageDocumentListener());
		// The name field starts read-only; in editable mode, setEnabled makes it editable once an
		// image is selected.
		name.setEditable(false);
		topPanel.add(name, BorderLayout.CENTER);
		imagePanel.add(topPanel, BorderLayout.NORTH);

		imagePreview = new JLabel();
		imagePreview.setVerticalAlignment(SwingConstants.CENTER);
		imagePreview.setHorizontalAlignment(SwingConstants.CENTER);
		imagePanel.add(new JScrollPane(imagePreview), BorderLayout.CENTER);
		split.setRightComponent(imagePanel);
		add(split, BorderLayout.CENTER);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (editable) {
			// The name field and Remove are active only while the pane is enabled and an image is
			// selected, while Add depends only on enabled.
			boolean selected = enabled && !images.isSelectionEmpty();
			addImageAction.setEnabled(enabled);
			name.setEditable(selected);
			removeImageAction.setEnabled(selected);
		}
	}

	/**
	 * Returns defaultName if no listed image uses it, otherwise defaultName_1, _2, and so on,
	 * restarting the scan after each collision. With "New" and "New_1" listed, the first pass
	 * finds "New", the second finds "New_1", and the third pass accepts "New_2".
	 */
	private String getNewName(final String defaultName) {
		String newName = defaultName;
		int suffixCount = 1;

		@SuppressWarnings("unchecked")
		DefaultListModel<ImageModel> dlm = (DefaultListModel<ImageModel>) images.getModel();
		for (boolean found;;) {
			found = true;
			for (int i = 0; i < dlm.getSize(); i++) {
				ImageModel element = dlm.getElementAt(i);
				if (element.getName().equals(newName)) {
					newName = defaultName + "_" + suffixCount;
					suffixCount++;
					found = false;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		return newName;
	}

	/**
	 * Copies the field text into the selected model on every edit, then repaints the list so the
	 * new name shows. The selection listener's setText also runs through here and writes the name
	 * back into the model.
	 */
	private void fireChanged() {
		ImageModel imageModel = (ImageModel) images.getSelectedValue();
		if (imageModel == null) {
			return;
		}
		imageModel.setName(name.getText());
		this.images.repaint(1);
	}

	/**
	 * Returns an empty collection when the list is empty. Because errors is a set, each kind of
	 * error appears at most once. Blank names are not added to names, so two blank names give only
	 * gui.image.nameEmpty. Names "a", "a" and "" give both nameInvalid and nameEmpty.
	 */
	public Collection<String> check() {
		@SuppressWarnings("unchecked")
		DefaultListModel<ImageModel> dlm = (DefaultListModel<ImageModel>) images.getModel();
		Collection<String> errors = new HashSet<String>();

		final Collection<String> names = new HashSet<String>();
		for (int i = 0; i < dlm.size(); i++) {
			final String s = dlm.elementAt(i).getName();
			if (StringUtil.isBlank(s)) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.image.nameEmpty"));
			} else if (names.contains(s)) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.image.nameInvalid"));
			} else {
				names.add(s);
			}
		}

		return errors;
	}

	@SuppressWarnings("unchecked")
	private class RemoveImageAction extends AbstractAction {

		private static final long serialVersionUID = 4820863861952262954L;

		private RemoveImageAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		public void actionPerformed(ActionEvent e) {
			ImageModel imageModel = (ImageModel) images.getSelectedValue();
			if (imageModel == null) {
				return;
			}
			// The model's delete is called before the entry leaves the list, and nothing happens
			// when no image is selected.
			imageModel.delete();
			DefaultListModel dlm = (DefaultListModel) images.getModel();
			dlm.removeElement(imageModel);
		}
	}

	@SuppressWarnings("unchecked")
	private class AddImageAction extends AbstractAction {

		private static final long serialVersionUID = 6657036072270732347L;

		private AddImageAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		public void actionPerformed(ActionEvent e) {

			final JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			// Removing every default filter, including accept-all, leaves only the three image
			// filters, with GIF selected first.
			for (final FileFilter fileFilter : fc.getChoosableFileFilters()) {
				fc.removeChoosableFileFilter(fileFilter);
			}
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter first;
			fc.addChoosableFileFilter(first = new FileNameExtensionFilter("GIF", "gif", "GIF"));
			fc.addChoosableFileFilter(new FileNameExtensionFilter("JPEG", "jpg", "jpeg", "JPG", "JPEG"));
			fc.addChoosableFileFilter(new FileNameExtensionFilter("PNG", "png", "PNG"));
			fc.setFileFilter(first);

			// The last used directory is kept in the shared properties and reused only if it still
			// exists.
			String directory = ModelEnviroment.getProperties().getProperty("global.file.directory");
			if (directory != null) {
				File dir = new File(directory);
				if (dir.exists()) {
					fc.setCurrentDirectory(dir);
				}
			}
			final int result = fc.showOpenDialog(ImageListChooserPane.this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File dir = fc.getCurrentDirectory();
				try {
					// Stores the canonical path of the chooser's directory; if resolving it fails,
					// the previous value is kept.
					ModelEnviroment.getProperties().setProperty("global.file.directory", dir.getCanonicalPath());
				} catch (IOException ex) {
					// do nothing
				}
				final File file = fc.getSelectedFile();
				ImageModel imageModel = new ImageModelImpl();
				imageModel.setName(getNewName(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.images.newImage")));
				try {
					byte[] data = FileUtils.readFileToByteArray(file);
					imageModel.setData(data);
				} catch (IOException ex) {
					// A read failure is rethrown unchecked before the new model is added, so the
					// list stays unchanged.
					throw new RuntimeException(ex);
				}
				DefaultListModel dlm = (DefaultListModel) images.getModel();
				dlm.addElement(imageModel);
				// Selecting the new entry fires the selection listener, which fills the name field
				// and preview. The default name is then selected and focused so typing replaces
				// it.
				images.setSelectedValue(imageModel, true);
				name.select(0, name.getText().length());
				name.requestFocusInWindow();
			}
		}
	}

	private class ImageListSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Refreshes whether the name field and Remove are usable for the new selection. With
			// no selection, the field and preview keep their previous contents.
			setEnabled(isEnabled());
			ImageModel imageModel = (ImageModel) images.getSelectedValue();
			if (imageModel != null) {
				name.setText(imageModel.getName());
				byte data[] = imageModel.getData();
				// Null or empty data clears the preview instead of building an icon.
				imagePreview.setIcon(data == null || data.length == 0 ? null : new ImageIcon(data));
			}
		}
	}

	private class ImageDocumentListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			fireChanged();
		}

		public void insertUpdate(DocumentEvent e) {
			fireChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			fireChanged();
		}

	}

	/**
	 * Returns null when nothing is selected.
	 */
	public Long getSelectedImageModelId() {
		ImageModel imageModel = (ImageModel) images.getSelectedValue();
		return imageModel == null ? null : imageModel.getId();
	}

	public ImageModel getSelectedImage() {
		return (ImageModel) images.getSelectedValue();
	}

}
