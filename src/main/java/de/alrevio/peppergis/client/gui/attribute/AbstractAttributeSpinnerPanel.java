/*
 * Builds a row with a checkbox on the left and one or more spinners on the right, where the
 * checkbox decides whether a value exists at all. Subclasses create each spinner's model and
 * convert between the spinners and a value of type S. getValue returns null while the box is
 * unticked, and setValue(null) unticks it. The spinners are editable only when the panel is
 * enabled and the box is ticked.
 */
package de.alrevio.peppergis.client.gui.attribute;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeListener;

/**
 * T seeds the spinner models; S is the value written to and read from the spinners.
 */
public abstract class AbstractAttributeSpinnerPanel<T, S> extends JPanel {

	private static final long serialVersionUID = 8676365412572947280L;
	private JCheckBox checkBox;

	private JSpinner[] spinner;
	/**
	 * Panel-level enabled state, kept apart from the checkbox so that ticking the box never
	 * enables the spinners of a disabled panel.
	 */
	private boolean enabled = true;

	public AbstractAttributeSpinnerPanel(final T t, int spinnerCount) {

		this(t, spinnerCount, null);
	}
	
	public AbstractAttributeSpinnerPanel(final T t, int spinnerCount, String[] labels) {

		super(new BorderLayout());
		buildLayout(t, spinnerCount, labels);
	}

	private void buildLayout(final T t, int spinnerCount, String[] labels) {
		checkBox = new JCheckBox();
		checkBox.setSelected(true);
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean b = checkBox.isSelected();
				for (JSpinner spinner : spinner) {
					spinner.setEnabled(enabled && b);
				}
			}
		});

		add(checkBox, BorderLayout.WEST);

		spinner = new JSpinner[spinnerCount];

		JPanel fPanel = new JPanel(new FlowLayout());
		
		for (int i = 0; i < spinnerCount; i++) {
			// createSpinner and modifySpinner run during construction, so subclass overrides run
			// before the subclass's own fields are initialised.
			spinner[i] = createSpinner(t, i);
			spinner[i].setEnabled(true);
			fPanel.add(spinner[i]);
			// Labels are optional and may be fewer than the spinners; label i is placed right
			// after spinner i.
			if(labels != null && labels.length > i)
				fPanel.add(new JLabel(labels[i]));
		}
		modifySpinner(spinner, t);

		JPanel iPanel = new JPanel(new BorderLayout());
		// Puts the spinners against the right edge of the centre area.
		iPanel.add(fPanel, BorderLayout.EAST);
		
		add(iPanel, BorderLayout.CENTER);
	}

	protected JSpinner createSpinner(final T t, int i) {

		return new JSpinner(createSpinnerModel(t, i));
	}

	/**
	 * Hook to adjust the spinners once all of them exist; the default does nothing.
	 */
	protected void modifySpinner(JSpinner[] spinner, final T t) {

	}

	protected abstract SpinnerModel createSpinnerModel(T t, int i);

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		checkBox.setEnabled(enabled);

		// getValue is null while the box is unticked, so the spinners come on only when the panel
		// is enabled and a value is present. This calls the subclass getValue, which may commit
		// spinner edits.
		boolean b = enabled && getValue() != null;
		for (JSpinner spinner : spinner) {
			spinner.setEnabled(b);
		}
	}

	public void setValue(S value) {
		if (value == null) {
			checkBox.setSelected(false);
			// The subclass setter still receives null and decides what the spinners show.
			setValue(spinner, null);
			for (JSpinner spinner : spinner) {
				spinner.setEnabled(false);
			}
		} else {
			checkBox.setSelected(true);
			for (JSpinner spinner : spinner) {
				// The spinners follow the panel flag and are enabled before the value is written.
				spinner.setEnabled(enabled);
			}
			setValue(spinner, value);
		}
	}

	protected abstract void setValue(JSpinner[] spinner2, S value);

	public S getValue() {
		if (!checkBox.isSelected()) {
			return null;
		}
		return getValue(spinner);
	}

	protected abstract S getValue(JSpinner[] spinner2);

	/**
	 * One listener receives both checkbox toggles and spinner changes.
	 */
	public void addChangeListener(ChangeListener cl) {
		checkBox.addChangeListener(cl);
		for (JSpinner js : spinner)
			js.addChangeListener(cl);
	}
}
