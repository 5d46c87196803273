/*
 * Shows a Fieldset. Its field editors are built into AbstractFieldsetPanel's grid in the north
 * area, a row of buttons for its actions sits in the south, and a titled border is added when the
 * fieldset has a title.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.assistant.model.Fieldset;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.ralsarix.swing.ButtonBox;

public class FieldsetPanel extends AbstractFieldsetPanel {
	private static final long serialVersionUID = -2053341644587902696L;
	private Fieldset fieldset;

	public FieldsetPanel(Fieldset fieldset, Layout layout) {
		super(new BorderLayout());
		List<Action> actions = fieldset.getActions();
		
		JPanel widgetPanel=new JPanel();
		add(widgetPanel,BorderLayout.NORTH);
		
		if(!actions.isEmpty()) {
			ButtonBox box = new ButtonBox();
			
			for (Action action : actions) {
				box.add(new JButton(action));	
			}
			add(box,BorderLayout.SOUTH);
		}
		// The fieldset must be set before createGroup, because createGroup calls extractElements,
		// which reads it.
		this.fieldset = fieldset;
		createGroup(widgetPanel, layout);
		String title = fieldset.getTitle();
		if(title!=null)
			setBorder(new TitledBorder(title));
	}
	@Override
	protected List<EditorInformation> extractElements() {
		Collection<Field<?>> fields = fieldset.getFields();
		List<EditorInformation> elements = new ArrayList<>(fields.size());
		// Raw types let each wildcard field be passed to its own editor. Every call builds new
		// components, and createComponent adds another value listener to the field each time.
		for (Field field : fieldset.getFields()) {
			Editor editor=field.getEditor();
			elements.add(new EditorInformation(editor.createComponent(field), field.getTitle(), editor.needsTitle(), editor.getBorderLayoutAlign()));
		}
		return elements;
	}
}
