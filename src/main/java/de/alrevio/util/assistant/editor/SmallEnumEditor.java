/*
 * Edits an enum field with a horizontal radio-button panel built from an enum class and name
 * generator that a subclass supplies. Every selection, through either selection method of the
 * panel, is written straight into the field. Only newly selected items are passed on as change
 * events.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.event.ChangeEvent;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tripel;

public abstract class SmallEnumEditor<E extends Enum<E>>
		extends
		AbstractEditor<E, Field<E>, EnumRadioEditorPanel<E>, EnumRadioEditorPanel<E>, EnumRadioEditorPanel<E>> {

	public SmallEnumEditor() {
	}

	@Override
	public boolean needsTitle() {
		return true;
	}

	@Override
	protected Tripel<EnumRadioEditorPanel<E>, EnumRadioEditorPanel<E>, EnumRadioEditorPanel<E>> createOuterComponent(
			Field<E> field) {
		EnumRadioEditorPanel<E> enumRadioEditorPanel = new EnumRadioEditorPanel<E>(getEnumClass(), getNameGenerator()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected int getAxis() {
				return BoxLayout.LINE_AXIS;
			}

			// Both selection paths are overridden so the field stays in step with the panel,
			// whichever path the panel uses.
			@Override
			public void setSelected(E selected) {
				super.setSelected(selected);
				field.setValue(selected);
			}

			@Override
			protected void setSelectedInternal(E selected) {
				super.setSelectedInternal(selected);
				field.setValue(selected);
			}
		};

		// Preselects the field's current value, which also writes that value back into the field
		// through the override above.
		enumRadioEditorPanel.setSelected(field.getValue());

		ItemListener listener = new ItemListener() {
			private EditorChangeListener changeListener = new EditorChangeListener();

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Switching buttons also fires a DESELECTED event for the old button; filtering on
				// SELECTED reports each switch once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					changeListener.stateChanged(new ChangeEvent(e.getSource()));
				}
			}
		};
		enumRadioEditorPanel.addItemListener(listener);

		return new Tripel<>(enumRadioEditorPanel, enumRadioEditorPanel, enumRadioEditorPanel);
	}

	@Override
	protected E getValueFromComponent(EnumRadioEditorPanel<E> component) {
		return component.getSelected();
	}

	@Override
	protected void setValueInComponent(E value, EnumRadioEditorPanel<E> component) {
		component.setSelected(value);
	}

	protected boolean getWithEmpty() {
		return false;
	}

	protected abstract NameGenerator<E> getNameGenerator();

	protected abstract Class<E> getEnumClass();

}
