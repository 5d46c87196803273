/*
 * Two-button Swing panel that holds a byte array as its value. The first button writes the bytes
 * to a temporary file, naming it with an extension the subclass chooses, and hands that file to
 * the subclass to display. The second button lets the user pick a file whose contents become the
 * new value. Subclasses supply the extension, the open-file filters, the preselected filter index
 * and the display routine. Both actions start disabled, so setValue and setEditable decide which
 * buttons can be used.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAttributeFileBasedValuePane extends JPanel {

	private static final long serialVersionUID = -4014128283108699932L;

	private Action show, set;

	private byte[] data;
	
	private boolean editable;

	public AbstractAttributeFileBasedValuePane() {
		// One row with two equal cells puts the show and choose buttons side by side, in the order
		// buildLayout adds them.
		super(new GridLayout(1, 2));

		buildLayout();
	}

	protected abstract String getExtForShow(byte[] data) throws IOException;

	private void buildLayout() {
		show = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.show")) {

			private static final long serialVersionUID = 8430799342379604229L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String ext = getExtForShow(data);
					// The temp file gets the subclass extension, so a value detected as "png" is
					// written to a file like service…png.
					File file = File.createTempFile("service", "." + ext);
					FileOutputStream fos = new FileOutputStream(file);
					IOUtils.copy(new ByteArrayInputStream(data), fos);
					fos.flush();
					fos.close();

					// The file is removed only at JVM shutdown, so it is still on disk while
					// show() uses it.
					file.deleteOnExit();
					show(file);
				} catch (IOException ex) {
					// An IOException from detecting the extension, writing the file or showing it
					// ends here as a warning dialog instead of propagating.
					JOptionPane.showMessageDialog(SwingUtils
							.findWindowParent(AbstractAttributeFileBasedValuePane.this),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.image.notReadable"),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.warning"),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		add(new JButton(show));

		set = new AbstractAction("...") {

			private static final long serialVersionUID = -4852627052662835373L;

			@Override
			public void actionPerformed(ActionEvent e) {
				File file = FileChooseUtil.chooseOpenFile(AbstractAttributeFileBasedValuePane.this,
						getOpenFileFilters(), getToPreselectFilterIndex());

				// A null result leaves the current value unchanged.
				if (file != null) {
					try {
						byte[] data = FileUtils.readFileToByteArray(file);
						// Going through setValue re-evaluates both buttons for the new bytes.
						setValue(data);
					} catch (IOException ex) {
						throw new RuntimeException(ex);
					}
				}
			}
		};
		add(new JButton(set));

		show.setEnabled(false);
		set.setEnabled(false);
	}

	public void setValue(byte[] data) {
		this.data = data;
		// Null data disables the show button, since there is nothing to write out.
		show.setEnabled(data != null);
		// The editable flag is re-applied here, so only setEditable decides whether the value can
		// be replaced.
		set.setEnabled(editable);
	}
	
	public void setEditable(boolean b) {
		this.editable = b;
		set.setEnabled(b);
	}
	
	public byte[] getValue() {
		return this.data;
	}

	protected abstract List<Tupel<String, String[]>> getOpenFileFilters();

	protected abstract Integer getToPreselectFilterIndex();

	protected abstract void show(File file) throws IOException;

}
