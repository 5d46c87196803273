/*
 * Holds a binary value as a byte array and offers three buttons to view, load and clear it. "Show"
 * writes the bytes to a temporary file, using an extension chosen by the subclass, and passes that
 * file to the subclass's show method. "..." opens a file chooser configured by the subclass and
 * loads the chosen file as the new value. "X" clears the value. The value and the editable flag
 * together decide which buttons are enabled. Every setValue and setEditable call notifies the
 * registered listeners, whether or not anything changed.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractFileBasedValuePane extends JPanel {

	private static final long serialVersionUID = -4014128283108699932L;

	private Action show;

	private Action set;

	private Action remove;

	private byte[] data;

	private boolean editable;

	private List<ValueChangeListener> changeListeners = new ArrayList<ValueChangeListener>();

	/**
	 * Create the panel.
	 */
	public AbstractFileBasedValuePane() {
		super(new FlowLayout());
		// buildLayout must run before setValue(null), because setValue dereferences the three
		// actions. setValue(null) then sets the initial enablement: show and remove are off, and
		// set is off because editable starts false.
		buildLayout();
		setValue(null);
	}

	private void buildLayout() {
		show = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.show")) {
			private static final long serialVersionUID = 8430799342379604229L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null or zero-length value does nothing, so no empty temporary file is ever
				// created or shown.
				if (data != null && data.length != 0) {
					try {
						String ext = getExtForShow(data);
						File file;

						// The file name is "service" plus a generated part plus "." and the
						// extension, so an extension of "pdf" gives a name ending in ".pdf".
						file = File.createTempFile("service", "." + ext);

						FileOutputStream fos = new FileOutputStream(file);
						IOUtils.copy(new ByteArrayInputStream(data), fos);
						fos.flush();
						fos.close();

						// The file is kept until the JVM exits rather than deleted right away, so
						// whatever show opens it with can still read it.
						file.deleteOnExit();

						show(file);
					} catch (IOException ex) {
						// An IOException from choosing the extension, writing the file or showing
						// it becomes a warning dialog instead of propagating.
						JOptionPane.showMessageDialog(SwingUtils.findWindowParent(AbstractFileBasedValuePane.this), ModelEnviroment
								.getMessageResolver().resolveMessage("messages.image.notReadable"), ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.warning"), JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		};
		add(new JButton(show));
		set = new AbstractAction("...") {
			private static final long serialVersionUID = -4852627052662835373L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result means the user cancelled, and the current value is left unchanged.
				File file = FileChooseUtil.chooseOpenFile(SwingUtils.findWindowOrInternalFrameParent(AbstractFileBasedValuePane.this),
						getOpenFileFilters(), getToPreselectFilterIndex());
				if (file != null) {
					try {
						byte[] data = FileUtils.readFileToByteArray(file);
						setValue(data);
					} catch (IOException ex) {
						// Read failures are rethrown unchecked, so unlike the show path no dialog
						// appears.
						throw new RuntimeException(ex);
					}
				}
			}
		};
		add(new JButton(set));
		remove = new AbstractAction("X") {

			private static final long serialVersionUID = -5878967181434688897L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setValue(null);
			}
		};
		add(new JButton(remove));

		// All three actions start disabled; the constructor's setValue(null) recomputes them
		// afterwards.
		show.setEnabled(false);
		set.setEnabled(false);
		remove.setEnabled(false);
	}

	public void setValue(byte[] data) {
		// The event is built before the field is assigned, so it carries both the new value and
		// the previous one.
		ValueChangeEvent e = new ValueChangeEvent(this, ValueChangeEvent.Type.REPLACE, data, this.data, null);
		this.data = data;
		// Show is enabled for any non-null value, including an empty array, which the show action
		// then ignores.
		show.setEnabled(data != null);
		set.setEnabled(editable);
		remove.setEnabled(editable && this.data != null);
		changeListeners.forEach(o -> o.valueChanged(e));
	}

	protected abstract String getExtForShow(byte[] content) throws IOException;

	protected abstract List<Tupel<String, String[]>> getOpenFileFilters();

	protected abstract Integer getToPreselectFilterIndex();

	protected abstract void show(File file) throws IOException;

	public void setEditable(boolean b) {
		// Sends an UPDATE event whose values are the new and old editable flags as Booleans; show
		// keeps its state because viewing does not need editing rights.
		ValueChangeEvent e = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, b, this.editable, null);
		this.editable = b;
		set.setEnabled(b);
		remove.setEnabled(b && this.data != null);
		changeListeners.forEach(o -> o.valueChanged(e));
	}

	public byte[] getValue() {
		return data;
	}

	public void addChangeListener(ValueChangeListener l) {
		changeListeners.add(l);
	}
}
