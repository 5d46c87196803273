/*
 * Configures the base renderer pane for the INVISIBLE renderer type. It accepts any geometry and
 * offers no parameters, so its key list is empty.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

/**
 * Pane for the invisible renderer, which has no parameters
 * 
 */
public abstract class AbstractInvisibleRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutableGeoObject, RendererProperties, X> {

    private static final long serialVersionUID = -749289391611089676L;

    @Override
    protected String[] getParameterKeys() {
	return new String[0];
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.INVISIBLE;
    }

    @Override
    protected ValueEditor<?> getParameterEditor(String key) {
	// The key is not inspected: every key, known or not, yields null.
	return null;
    }
}
