/*
 * Swing panel where the user types or pastes a list of entries, picks the separator between them
 * and, optionally, ticks a start-text box. The four separator radio buttons share one button
 * group, with line break preselected. A button inserts clipboard text at the caret, using
 * getClipboardText. getShortcuts reads the chosen separator, splits the text into a set of
 * distinct entries and pairs that set with the checkbox state.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.text.DefaultTextFieldPopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.ralsarix.util.datatypes.Tupel;

public class AreaTextInsertPane extends JPanel
{

	private static final long serialVersionUID = -4837835119503469425L;

	private JTextArea areaField;
	private JRadioButton breakOption;
	private JRadioButton commaOption;
	private JRadioButton semicolonOption;
	private JRadioButton tabOption;
	/**
	 * Created only when the constructor gets withStartText true; otherwise it stays null, and
	 * getShortcuts then reports false.
	 */
	private JCheckBox startText;

	public AreaTextInsertPane(boolean withStartText)
	{
		super(new BorderLayout());
		buildLayout(withStartText);
	}

	private void buildLayout(boolean withStartText)
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		JPanel optionPanel = new JPanel(new GridLayout(1, 4));
		this.breakOption = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.lineBreak"));
		buttonGroup.add(this.breakOption);
		optionPanel.add(this.breakOption);
		this.commaOption = new JRadioButton(",");
		buttonGroup.add(this.commaOption);
		optionPanel.add(this.commaOption);
		this.semicolonOption = new JRadioButton(";");
		buttonGroup.add(this.semicolonOption);
		optionPanel.add(this.semicolonOption);
		this.tabOption = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tab"));
		buttonGroup.add(this.tabOption);
		optionPanel.add(this.tabOption);
		if (withStartText)
		{
			this.startText = new JCheckBox();
		}

		// Preselecting line break gives getShortcuts a separator before the user has picked one.
		this.breakOption.setSelected(true);

		JPanel outerOptionPanel = new JPanel(new BorderLayout());
		outerOptionPanel.add(optionPanel, BorderLayout.WEST);
		// Labels and components are built as parallel arrays of equal length, one key per
		// component; the start-text row exists only with the checkbox.
		String[] messageKeys = !withStartText ? new String[]
		{ "messages.parameter.delimiter" } : new String[]
		{ "messages.parameter.delimiter", "messages.text.startText" };
		Component[] components = !withStartText ? new Component[]
		{ outerOptionPanel } : new Component[]
		{ outerOptionPanel, this.startText };
		JPanel settingsPanel = SwingUtils.buildBlockPanel(messageKeys, components,
				ModelEnviroment.getMessageResolver(), 5, 5, 5, 5).getElement1();
		add(settingsPanel, BorderLayout.NORTH);

		this.areaField = new JTextArea(20, 30);
		this.areaField.addMouseListener(new DefaultTextFieldPopupMenu.PopupMouseListener(this.areaField));
		add(new JScrollPane(this.areaField), BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel flowPanel = new JPanel(new FlowLayout());
		flowPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.insertFromClipboard"))
		{

			private static final long serialVersionUID = -7323622440846279393L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The text goes in at the caret and does not replace a selection; a null result
				// (no text content or no clipboard access) leaves the area unchanged.
				String clipboardText = getClipboardText();
				if (clipboardText != null)
				{
					try
					{
						AreaTextInsertPane.this.areaField.getDocument().insertString(
								AreaTextInsertPane.this.areaField.getCaretPosition(), clipboardText, null);
						AreaTextInsertPane.this.areaField.requestFocus();
					}
					catch (BadLocationException e1)
					{
					}
				}
			}
		}));
		southPanel.add(flowPanel, BorderLayout.WEST);
		add(southPanel, BorderLayout.SOUTH);
	}

	public Tupel<Collection<String>, Boolean> getShortcuts()
	{
		String separator = null;
		if (this.breakOption.isSelected())
		{
			separator = "\n";
		}
		else if (this.commaOption.isSelected())
		{
			separator = ",";
		}
		else if (this.semicolonOption.isSelected())
		{
			separator = ";";
		}
		else if (this.tabOption.isSelected())
		{
			separator = "\t";
		}

		String text = this.areaField.getText();
		// Removing carriage returns lets Windows line ends split cleanly, so "A\r\nB" split on
		// "\n" gives "A" and "B" with no trailing "\r".
		text = text.replace("\r", "");

		// StringTokenizer treats consecutive separators as one and yields no empty tokens, and the
		// set drops duplicates; tokens are not trimmed and HashSet keeps no order. With ";",
		// "A;B;;A" gives {"A","B"}; with ",", "A, B" gives "A" and " B".
		StringTokenizer st = new StringTokenizer(text, separator);
		Set<String> result = new HashSet<String>();
		while (st.hasMoreTokens())
		{
			result.add(st.nextToken());
		}

		return new Tupel<Collection<String>, Boolean>(result, this.startText != null && this.startText.isSelected());
	}

	private String getClipboardText()
	{
		String clipboardText;

		try
		{
			// Asking for stringFlavor returns a String, so the cast holds; non-text content raises
			// UnsupportedFlavorException and a headless environment raises HeadlessException, and
			// both become null.
			clipboardText = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (HeadlessException | UnsupportedFlavorException | IOException e1)
		{
			clipboardText = null;
		}
		return clipboardText;
	}

}
