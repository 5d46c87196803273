/*
 * Editable combo box that holds objects of type O but shows and matches them by the strings
 * toDisplayString makes. An AutoCompleteTextField over the data list serves as the editor. The
 * model lists display strings, writes the chosen item's string into the editor and keeps the
 * object itself. While setSelectedItem runs, the isFired flag holds back contents-changed and
 * action events as well as nested selection calls.
 */
package de.alrevio.peppergis.client.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.ralsarix.util.StringUtil;

public abstract class AbstractAutoCompleteComboBox<O> extends JComboBox {

	private static final long serialVersionUID = -7972787658860298714L;

	protected class AutoCompleteComboxBoxModel extends DefaultComboBoxModel {

		private static final long serialVersionUID = -591004235276789357L;

		/**
		 * Holds the chosen object itself, separate from DefaultComboBoxModel's own selection,
		 * which this class never sets.
		 */
		private Object selectedObject;

		private AutoCompleteComboxBoxModel(final Object[] items) {
			super(items);
		}

		@Override
		public String getElementAt(int index) {
			return toDisplayString(super.getElementAt(index));
		}

		@Override
		protected void fireContentsChanged(Object source, int index0, int index1) {
			if (!isFired)
				super.fireContentsChanged(source, index0, index1);
		}

		/**
		 * Writes the display string into the editor first. No contents-changed event is sent
		 * because the superclass method is not called.
		 */
		@Override
		public void setSelectedItem(Object anObject) {
			String displayString = toDisplayString(anObject);
			autoTextFieldEditor.getAutoTextFieldEditor()
					.setText(displayString);
			selectedObject = anObject;
		}

		@Override
		public Object getSelectedItem() {
			return selectedObject;
		}

	}

	private class AutoTextFieldEditor extends BasicComboBoxEditor {
		private AutoTextFieldEditor(List<O> items) {
			editor = new AutoCompleteTextField<O>(items,
					AbstractAutoCompleteComboBox.this);
			// getBackground here is the combo box's own; the editor gets a plain Color made from
			// its RGB value, without alpha.
			Color background = getBackground();
			editor.setBackground(new Color(background.getRGB()));
		}

		private AutoCompleteTextField<O> getAutoTextFieldEditor() {
			return (AutoCompleteTextField<O>) editor;
		}
	}

	private AutoTextFieldEditor autoTextFieldEditor;
	private AutoCompleteComboxBoxModel model;
	private List<O> datas;
	private boolean isFired = false;

	public AbstractAutoCompleteComboBox() {
		this(Collections.<O> emptyList());
	}

	public AbstractAutoCompleteComboBox(List<O> datas) {
		this(datas, false, false);
	}

	public AbstractAutoCompleteComboBox(List<O> datas, boolean emptyItem,
			boolean caseSensitive) {
		super();
		autoTextFieldEditor = new AutoTextFieldEditor(datas);
		autoTextFieldEditor.getAutoTextFieldEditor().setCaseSensitive(
				caseSensitive);
		setEditor(autoTextFieldEditor);
		setEditable(true);
		// Inserts null at the front of the caller's own list, so that list must accept additions
		// when emptyItem is true.
		if (emptyItem) {
			datas.add(0, null);
		}
		this.datas = datas;
		model = new AutoCompleteComboxBoxModel(
				datas.toArray());
		super.setModel(model);
	}

	public abstract String toDisplayString(Object object);

	/**
	 * Maps a string back to the first item in datas with an equal display string, for example
	 * "Berlin" to the item shown as Berlin. An unmatched string or null gives null, and any other
	 * object is returned as it is.
	 */
	@SuppressWarnings("unchecked")
	private O getObject(Object object) {
		O o = null;

		if ((object == null || object instanceof String) && datas != null) {
			for (Object data : datas) {
				if (StringUtil.getNotNull(toDisplayString(data)).equals(object)) {
					o = (O) data;
					break;
				}
			}
		}
		else {
			o = (O) object;
		}

		return o;
	}

	public List<O> getAll() {
		return datas;
	}

	public List<O> getDataList() {
		return autoTextFieldEditor.getAutoTextFieldEditor().getDataList();
	}

	public void setDataList(List<O> datas) {
		// The list is wrapped read-only, so addItem builds a new list instead of adding to datas.
		this.datas = Collections.unmodifiableList(datas);
		rebuild();
	}

	public void clear() {
		model.removeAllElements();
		model.setSelectedItem(null);
		setDataList(new ArrayList<O>());
	}

	/**
	 * Only the editor and the installed model see the filtered list; datas and getAll keep the
	 * full list.
	 */
	public void setFiltered(List<O> datas) {
		autoTextFieldEditor.getAutoTextFieldEditor().setDataList(datas);
		model = new AutoCompleteComboxBoxModel(
				datas.toArray());
		super.setModel(new AutoCompleteComboxBoxModel(
				datas.toArray()));
	}

	public void rebuild() {
		autoTextFieldEditor.getAutoTextFieldEditor().setDataList(datas);
		model = new AutoCompleteComboxBoxModel(
				datas.toArray());
		super.setModel(new AutoCompleteComboxBoxModel(
				datas.toArray()));
	}

	@Override
	public void addItem(Object item) {
		ArrayList<O> arrayList = new ArrayList<O>(datas);
		arrayList.add((O) item);
		setDataList(arrayList);
	}

	/**
	 * isFired blocks nested selection and, through the overrides of fireContentsChanged and
	 * fireActionEvent, holds back those events until the selection is set.
	 */
	@Override
	public void setSelectedItem(Object data) {
		if (!isFired) {
			isFired = true;
			super.setSelectedItem(getObject(data));
			isFired = false;
		}
	}

	/**
	 * A typed string held by the model is resolved to its data item through getObject.
	 */
	@Override
	public O getSelectedItem() {
		return getObject(super.getSelectedItem());
	}

	@Override
	protected void fireActionEvent() {
		if (!isFired)
			super.fireActionEvent();
	}
}
