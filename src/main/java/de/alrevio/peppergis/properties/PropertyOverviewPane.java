/*
 * Builds the top-level properties screen: one outer tab per CSV source and one inner tab per
 * group, each holding a PropertiesEditor, all editing a single Properties object owned here.
 * Changing any tab makes every editor save its pending value and redisplay its selection. The load
 * and save buttons read a .properties file into the shared object, or write out only the values
 * that differ from the defaults. Subclasses add further buttons through getAdditionalActions.
 */
package de.alrevio.peppergis.properties;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class PropertyOverviewPane extends JPanel {
	private static final long serialVersionUID = -3509884332104218782L;

	private PropertyGroupDescriptor propertyGroupDescriptor;

	private Properties properties;

	private List<PropertiesEditor> propertyEditors;

	public PropertyOverviewPane(Collection<Tupel<String, InputStream>> in) {
		super(new BorderLayout());
		propertyGroupDescriptor = new PropertyGroupDescriptor(in);
		properties = new Properties();
		buildLayout();
	}

	private void buildLayout() {
		TabChangeListener tabChangeListener = new TabChangeListener();
		Map<String, Map<String, List<PropertyDescriptor>>> groupMap = propertyGroupDescriptor.getGroupMap();
		JTabbedPane outerTabbedPane = new JTabbedPane();
		propertyEditors = new ArrayList<PropertiesEditor>();
		for (Map.Entry<String, Map<String, List<PropertyDescriptor>>> entry : groupMap.entrySet()) {
			JTabbedPane tabbedPane = new JTabbedPane();
			Map<String, List<PropertyDescriptor>> map = entry.getValue();
			// Inner tabs are sorted alphabetically by group name because the group map has no
			// order.
			SortedSet<String> keys = new TreeSet<String>(map.keySet());
			for (String key : keys) {
				List<PropertyDescriptor> value = map.get(key);
				PropertiesEditor propertyEditor = new PropertiesEditor(value, properties);
				tabbedPane.addTab(key, propertyEditor);
				propertyEditors.add(propertyEditor);
				tabbedPane.addChangeListener(tabChangeListener);
			}
			outerTabbedPane.addTab(entry.getKey(), tabbedPane);
		}
		outerTabbedPane.addChangeListener(tabChangeListener);
		add(outerTabbedPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel2 = new JPanel(new FlowLayout());
		JButton loadLocalButton = new JButton(new LoadLocalAction());
		JButton saveLocalButton = new JButton(new SaveLocalAction());
		buttonPanel2.add(loadLocalButton);
		buttonPanel2.add(saveLocalButton);
		// Called during the constructor, so a subclass implementation runs before that subclass's
		// own fields are initialised.
		for (Action action : getAdditionalActions()) {
			buttonPanel2.add(new JButton(action));
		}
		buttonPanel.add(buttonPanel2, BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);

		// Two passes: find the widest preferred list width, then apply it to every editor so the
		// lists line up across tabs, e.g. widths 120 and 180 both become 180.
		int maxWidth = 0;
		for (PropertiesEditor propertiesEditor : propertyEditors) {
			int width = propertiesEditor.getPreferredListWidth();
			maxWidth = Math.max(maxWidth, width);
		}
		for (PropertiesEditor propertiesEditor : propertyEditors) {
			propertiesEditor.setPreferredListWidth(maxWidth);
		}
	}

	protected abstract Action[] getAdditionalActions();

	/**
	 * Replaces rather than merges: keys absent from the file fall back to their defaults when each
	 * editor refreshes.
	 */
	protected void loadProperties(Reader reader) throws IOException {
		properties.clear();
		properties.load(reader);
		for (PropertiesEditor propertiesEditor : propertyEditors) {
			propertiesEditor.refresh();
		}
	}

	/**
	 * Editors save first so the value currently being edited is included. The copy then drops each
	 * entry whose value equals its descriptor default, e.g. default "10" with value "10" is
	 * dropped and "12" is kept; keys with no descriptor compare against null and stay. Keys are
	 * collected first and removed after the enumeration, so the table is not changed while it is
	 * walked.
	 */
	protected Properties getCurrentProperties() {
		Properties props;
		Map<String, String> defaultValueMap = propertyGroupDescriptor.getDefaultValueMap();
		for (PropertiesEditor propertiesEditor : propertyEditors) {
			propertiesEditor.save();
		}
		props = new Properties();
		props.putAll(properties);
		Set<String> toRemove = new HashSet<String>();
		for (Enumeration<Object> keys = props.keys(); keys.hasMoreElements();) {
			String nextElement = keys.nextElement().toString();
			String defaultValue = defaultValueMap.get(nextElement);
			String currentValue = props.getProperty(nextElement.toString());
			if (new EqualsBuilder().append(defaultValue, currentValue).isEquals()) {
				toRemove.add(nextElement);
			}
		}
		for (String key : toRemove) {
			props.remove(key);
		}
		return props;
	}

	public void updateProperties() {
		for (PropertiesEditor propertiesEditor : propertyEditors) {
			propertiesEditor.updatePropertyValue();
		}
	}

	/**
	 * Loads a chosen .properties file; try-with-resources closes the reader, and an IOException is
	 * shown in a message dialog instead of propagating.
	 */
	private class LoadLocalAction extends AbstractAction {
		private static final long serialVersionUID = 7768358012920167275L;

		public LoadLocalAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.properties.loadLocal"));
		}

		public void actionPerformed(ActionEvent e) {
			JFileChooser jf = new JFileChooser();
			jf.setAcceptAllFileFilterUsed(false);
			jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jf.addChoosableFileFilter(new FileNameExtensionFilter("Properties", "properties"));
			int result = jf.showOpenDialog(PropertyOverviewPane.this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = jf.getSelectedFile();
				try (FileReader reader = new FileReader(file)) {
					loadProperties(reader);
				}
				catch (IOException e1) {
					JOptionPane.showMessageDialog(PropertyOverviewPane.this, e1.getMessage());
				}
			}
		}
	}

	private class SaveLocalAction extends AbstractAction {
		private static final long serialVersionUID = -4051042261309335791L;

		public SaveLocalAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.properties.saveLocal"));
		}

		public void actionPerformed(ActionEvent e) {
			JFileChooser jf = new JFileChooser();
			jf.setAcceptAllFileFilterUsed(false);
			jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jf.addChoosableFileFilter(new FileNameExtensionFilter("Properties", "properties"));
			int result = jf.showSaveDialog(PropertyOverviewPane.this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File file = jf.getSelectedFile();
				// The values are gathered before the file is opened; store then writes an empty
				// comment line and a timestamp line ahead of the entries.
				Properties props = getCurrentProperties();
				try (FileWriter writer = new FileWriter(file)) {
					props.store(writer, "");
				}
				catch (IOException e1) {
					JOptionPane.showMessageDialog(PropertyOverviewPane.this, e1.getMessage());
				}
			}
		}
	}

	/**
	 * Registered on the outer pane and on each inner pane, so switching tabs at either level
	 * writes pending edits into the shared Properties.
	 */
	private class TabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			updateProperties();
		}
	}
}
