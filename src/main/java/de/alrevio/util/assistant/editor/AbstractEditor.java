/*
 * Binds a Field to Swing components in both directions. createComponent stores the field and
 * registers a listener that copies each field change into the value component. It then asks the
 * subclass for three components: the one to place in a layout, the one to focus, and the one
 * holding the value. The inner listener classes copy the component's value back into the field on
 * an action, a change event or focus loss, and subclasses attach whichever they need.
 * createComponent must run first, because the getters, the listeners and setEnabled all use the
 * fields it sets.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractEditor<T, S extends Field<T>, C extends Component, CV extends Component, CF extends Component> implements Editor<T, S> {

	private Field<T> field;
	private C component;
	private CF focusableComponent;
	private CV valueComponent;

	@Override
	public final C createComponent(S field) {
		this.field = field;
        EditorValueChangeListener listener = new EditorValueChangeListener();
        // The listener is registered before the components exist, so it relies on valueComponent
        // being set by the time the field next changes.
        field.addValueChangeListener(listener);
        // Element 1 is the returned outer component, element 2 receives focus, and element 3 is
        // the one read and written for the value; an editor may pass the same component for all
        // three.
        Tripel<C, CF, CV> tripel = createOuterComponent(field);
        this.component = tripel.getElement1();
        this.focusableComponent = tripel.getElement2();
        this.valueComponent = tripel.getElement3();
        return component;
	}

	@Override
	public final CF getFocusableComponent() {
		return this.focusableComponent;
	}

	public final C getComponent() {
		return this.component;
	}

	protected abstract Tripel<C,CF,CV> createOuterComponent(S field);

	protected abstract T getValueFromComponent(CV component);

	protected abstract void setValueInComponent(T value, CV component);

	protected T getValueFromComponent() {
		return getValueFromComponent(valueComponent);
	}

	protected void setValueInComponent(T value) {
		setValueInComponent(value, valueComponent);
	}

	protected T getValue(){
		return this.field.getValue();
	}

	protected void setValue(T value){
		this.field.setValue(value);
	}

	@Override
	public String getBorderLayoutAlign() {
		return BorderLayout.CENTER;
	}
	
	
	public class EditorValueChangeListener implements ValueChangeListener {
		@Override
		public void valueChanged(ValueChangeEvent e) {
			setValueInComponent(field.getValue());
		}
	}
	public class EditorActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			field.setValue(getValueFromComponent());
		}
	}
	public class EditorChangeListener implements ChangeListener{
		@Override
		public void stateChanged(ChangeEvent e) {
			field.setValue(getValueFromComponent());
		}
	}
	public class EditorFocusListener implements FocusListener{
		@Override
		public void focusGained(FocusEvent e) {}
		@Override
		public void focusLost(FocusEvent e) {
			// Commits the value when focus leaves, so text typed without pressing Enter still
			// reaches the field.
			field.setValue(getValueFromComponent());
		}
	}

	@Override
	public void setEnabled(boolean b) {
		// Only the outer component is switched; any child components keep their own enabled state.
		this.component.setEnabled(b);
	}

}
