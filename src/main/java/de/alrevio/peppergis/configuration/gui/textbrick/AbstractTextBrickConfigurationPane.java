/*
 * An editable list of text bricks with a detail editor. Subclasses supply the bricks to load, the
 * detail editor, a blank instance and the cleanup of relations. This class fills the list, shows
 * each entry by its name, creates initialised entries and deletes entries.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;

import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTextBrickConfigurationPane<T extends CommonTextBrickModel> extends AbstractEditableJListWithEditPane<T> {

    private static final long serialVersionUID = 469312677835937997L;

    public AbstractTextBrickConfigurationPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment, false);
        // This runs inside the constructor, before any subclass constructor body, so getTextBricks
        // must not depend on fields of the subclass.
        fillValues();
    }

    private void fillValues() {
        Collection<T> textBricks = getTextBricks();
        setElements(textBricks);
    }

    protected abstract Collection<T> getTextBricks();

    @Override
    protected EditableSubComponent<T> createEditComponent(ModelEnviroment modelEnviroment) {
        return createSingleTextBrickConfigurationPane();
    }

    protected abstract AbstractSingleTextBrickConfigurationPane<T> createSingleTextBrickConfigurationPane();

    @Override
    protected void remove(T t) {
        // The relations are removed first, so that no relation is left pointing at the brick once
        // the brick itself is deleted.
        deleteRelations(t);
        t.delete();
    }

    protected abstract void deleteRelations(T t);

    @Override
    protected String getStringRepresentation(T t) {
        return t.getName();
    }

    @Override
    protected Tupel<T, Integer> createNewElement() {
        T textBrickModel = createPlainNewElement();
        // Name, text and title all start as empty strings, so a new entry appears in the list with
        // an empty name until it is edited.
        textBrickModel.setName("");
        textBrickModel.setText("");
        textBrickModel.setTitle("");
        return new Tupel<>(textBrickModel, null);
    }

    protected abstract T createPlainNewElement();

}
