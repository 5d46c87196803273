/*
 * Configures the base renderer pane for plain fill of polygons, with the two keys COLOR and ALPHA,
 * and reports PLAIN as the type the base pane matches and stores. Its fourth and fifth type
 * parameters are named W and V but are passed on by position, so W fills the base class's V slot.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;

/**
 * Pane to let user edit parameters of a {@link PlainAreaRenderer}
 * 
 */
public abstract class AbstractPlainRendererPane<T extends Model, S extends Model, U extends Model, W extends Model, V extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, W, V, ImmutablePolygon, RendererProperties, X> {

    private static final long serialVersionUID = -2447610624077055928L;

    @Override
    protected String[] getParameterKeys() {
	return new String[] { PlainAreaRenderer.Parameters.COLOR.name(), PlainAreaRenderer.Parameters.ALPHA.name() };
    }

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	if (parameterKey.equals(PlainAreaRenderer.Parameters.COLOR.name())) {
	    return new ColorValueEditor(Color.WHITE);
	} else if (parameterKey.equals(PlainAreaRenderer.Parameters.ALPHA.name())) {
	    // Unlike the point panes, ALPHA here uses the single-argument integer editor.
	    return new IntegerValueEditor(100);
	}
	return null;
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.PLAIN;
    }
}
