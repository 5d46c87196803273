/*
 * Builds the panel for one wizard page as a list of entries. Each named fieldset becomes a nested
 * fieldset panel, while the fields of anonymous fieldsets are placed directly, each with its own
 * editor component. The page also supplies the components shown above and below the list.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class PagePanel extends AbstractFieldsetPanel {

	private static final long serialVersionUID = -8472988325256590483L;
	private Page page;

	public PagePanel(Page page) {
		this.page = page;
		createGroup(this, AbstractFieldsetPanel.Layout.LIST);
	}
		
	@Override
	protected List<EditorInformation> extractElements() {
		List<EditorInformation> elements = new LinkedList<>();
        for (Fieldset fieldset : page.getFieldsets()) {
            if (!fieldset.isAnonymous()) {
                // A named fieldset becomes one entry with no title, laid out using the page's
                // layout setting.
                FieldsetPanel fieldPanel = new FieldsetPanel(fieldset, page.getLayout());
                elements.add(new EditorInformation(fieldPanel, null, false, null));
                continue;
            }
            for (Field<?> field : fieldset.getFields()) {
                // The raw type lets a field of unknown value type be passed to its editor's
                // createComponent.
                @SuppressWarnings({ "unchecked", "rawtypes" })
				Editor editor = field.getEditor();
                elements.add(new EditorInformation(editor.createComponent(field), field.getTitle(), editor.needsTitle(), null));
            }
        }
        return elements;
	}

    @Override
	protected Component getSouthComponent() {
		return page.getAdditionalComponent();
	}
    
    @Override
    protected Component getNorthComponent(List<EditorInformation> editors) {
		return page.getNorthComponent(editors);
	}

}
