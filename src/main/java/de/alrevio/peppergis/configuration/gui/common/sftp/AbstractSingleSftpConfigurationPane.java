/*
 * Form for one entry with name, host, port, user, password and directory fields, implementing
 * EditableSubComponent so a list can load an element into it, copy the fields back, clear it and
 * lock it. Reading and writing the element go through abstract getters and setters, so the form
 * itself holds no element. buildLayout lays the label and field pairs out in a four-column
 * SpringLayout grid, padding it when the cell count is not a multiple of four.
 */
package de.alrevio.peppergis.configuration.gui.common.sftp;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public abstract class AbstractSingleSftpConfigurationPane<T> extends JPanel
		implements EditableSubComponent<T> {

	private static final long serialVersionUID = -9199603757650366509L;
	private JTextField name;
	private JTextField host;
	private JSpinner port;
	private JTextField user;
	private JPasswordField password;
	private JTextField directory;
	/**
	 * Mirrors the last setEditable call; starts true to match the fields' default state.
	 */
	private boolean editable = true;

	public AbstractSingleSftpConfigurationPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {

		int textColumns = 15;

		JPanel panel = new JPanel(new SpringLayout());
		// Counts label and field pairs, including the blank separator pair, to size the grid.
		int tupelCount = 0;

		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.name"));
		labelUnifier.add(label);
		panel.add(label);

		name = new JTextField(textColumns);
		compUnifier.add(name);
		panel.add(name);
		tupelCount++;

		// separator
		label = new JLabel();
		labelUnifier.add(label);
		panel.add(label);
		label = new JLabel();
		compUnifier.add(label);
		panel.add(label);
		tupelCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.host"));
		labelUnifier.add(label);
		panel.add(label);

		host = new JTextField(textColumns);
		compUnifier.add(host);
		panel.add(host);
		tupelCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.port"));
		labelUnifier.add(label);
		panel.add(label);
		// Port range 0 to 65535 with default 22; clear and setValue fall back to the same 22, so
		// these must be changed together.
		port = new JSpinner(new SpinnerNumberModel(22, 0, 65535, 1));
		SwingUtils.enlargePreferredWidth(port , 50.0F);

		compUnifier.add(port);
		panel.add(port);
		tupelCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.user"));
		labelUnifier.add(label);
		panel.add(label);

		user = new JTextField(textColumns);
		compUnifier.add(user);
		panel.add(user);
		tupelCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.user.password"));
		labelUnifier.add(label);
		panel.add(label);

		password = new JPasswordField(textColumns);
		compUnifier.add(password);
		panel.add(password);
		tupelCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.directory"));
		labelUnifier.add(label);
		panel.add(label);

		directory = new JTextField(textColumns);
		compUnifier.add(directory);
		panel.add(directory);
		tupelCount++;

		// Widths are unified over the pairs added so far; the padding labels added below come
		// after this call.
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();

		// Each pair takes two cells, so rows is pairs times two divided by four, rounded up. With
		// the seven pairs here, 14 cells give 3 rows with remainder 2, so padding is added and
		// rows becomes 4.
		int columns = 4;
		int rows = tupelCount * 2 / columns;
		int mod = tupelCount * 2 % columns;
		if (mod != 0) {
			for (int i = mod; i < columns; i++) {
				label = new JLabel();
				labelUnifier.add(label);
				panel.add(label);
				label = new JLabel();
				compUnifier.add(label);
				panel.add(label);
			}
			rows++;
		}

		SpringUtilities.makeCompactGrid(panel, rows, columns, 5, 5, 5, 5);

		// NORTH keeps the grid at its preferred height at the top instead of stretching it
		// vertically.
		add(panel, BorderLayout.NORTH);

	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		name.setEditable(editable);
		host.setEditable(editable);
		// JSpinner has no setEditable, so the port is locked by disabling it.
		port.setEnabled(editable);
		user.setEditable(editable);
		password.setEditable(editable);
		directory.setEditable(editable);
	}

	@Override
	public void clear() {
		name.setText("");
		host.setText("");
		port.setValue(22);
		user.setText("");
		password.setText("");
		directory.setText("");
	}

	@Override
	public void setValue(T t) {
		// A null element blanks every field and resets the port to 22.
		if (t == null) {
			clear();
		} else {
			name.setText(getName(t));

			String host = getHost(t);
			this.host.setText(host);

			Integer port = getPort(t);
			// A missing port shows the default 22 instead of leaving the spinner unchanged.
			this.port.setValue(port == null ? 22 : port);

			user.setText(getUser(t));
			password.setText(getPassword(t));
			directory.setText(getDirectory(t));
		}
	}

	protected abstract String getDirectory(T t);

	protected abstract String getPassword(T t);

	protected abstract String getUser(T t);

	protected abstract Integer getPort(T t);

	protected abstract String getHost(T t);

	protected abstract String getName(T t);

	@Override
	public void adaptValuesToModel(T t) throws UpdateFailedException {
		// All fields are read before any setter runs; empty fields give empty strings, not null.
		String name = this.name.getText();
		String host = this.host.getText();
		String user = this.user.getText();
		// The model was built from int arguments, so its value is an Integer.
		Integer port = (Integer) this.port.getValue();
		// The password field hands out a char array, turned into a String for the setter.
		String password = new String(this.password.getPassword());
		String directory = this.directory.getText();
		
		setName(t, name);
		setHost(t, host);
		setPort(t, port);
		setUser(t, user);
		setPassword(t, password);
		setDirectory(t, directory);
	}

	protected abstract void setDirectory(T t, String text);

	protected abstract void setPassword(T t, String password);

	protected abstract void setUser(T t, String text);

	protected abstract void setPort(T t, Integer value);

	protected abstract void setHost(T t, String text);

	protected abstract void setName(T t, String text);

	@Override
	public boolean isEditable() {
		return editable;
	}

}
