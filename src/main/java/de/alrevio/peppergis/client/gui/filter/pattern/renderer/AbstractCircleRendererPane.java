/*
 * Supplies the circle-specific parts of the generic renderer parameter pane for point geometry. It
 * lists three parameter keys and builds one value editor for each key. It also reports CIRCLE as
 * the type that the base pane checks incoming relations against and writes back on commit.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;

/**
 * Pane to let user edit parameters of a {@link CirclePointRenderer}
 * 
 */
public abstract class AbstractCircleRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutablePoint, RendererProperties, X> {

    private static final long serialVersionUID = -5407753739661697050L;

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	// Keys are matched against the enum constant's name string, so a key outside COLOR, RADIUS and
	// ALPHA falls through to the null at the end.
	if (parameterKey.equals(CirclePointRenderer.Parameters.COLOR.name())) {
	    return new ColorValueEditor(Color.WHITE);
	} else if (parameterKey.equals(CirclePointRenderer.Parameters.RADIUS.name())) {
	    return new IntegerValueEditor(10);
	} else if (parameterKey.equals(CirclePointRenderer.Parameters.ALPHA.name())) {
	    // ALPHA alone uses the three-argument editor constructor; the RADIUS editor takes a single
	    // argument.
	    return new IntegerValueEditor(100, 0, 100);
	}
	return null;
    }

    @Override
    protected String[] getParameterKeys() {
	// The three keys listed here are exactly those with a branch in getParameterEditor, so a new
	// key needs both places changed or it gets a null editor.
	return new String[] { CirclePointRenderer.Parameters.COLOR.name(), CirclePointRenderer.Parameters.ALPHA.name(),
		CirclePointRenderer.Parameters.RADIUS.name() };
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.CIRCLE;
    }

}
