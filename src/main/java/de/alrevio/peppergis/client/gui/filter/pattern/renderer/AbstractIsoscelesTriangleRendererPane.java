/*
 * Configures the base renderer pane for isosceles triangle markers on points. It lists four fixed
 * keys with one editor per key and reports ISOSCELES_TRIANGLE as the type the base pane matches
 * and stores.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.IsoscelesTrianglePointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;

/**
 * Pane to let user edit parameters of a {@link IsoscelesTrianglePointRenderer}
 * 
 */
public abstract class AbstractIsoscelesTriangleRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutablePoint, RendererProperties, X> {

    private static final long serialVersionUID = -5407753739661697050L;

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	// Keys are matched by enum constant name, and an unlisted key yields null; BASE_LINE_LENGTH
	// and HEIGHT get the same integer editor argument, 10.
	if (parameterKey.equals(IsoscelesTrianglePointRenderer.Parameters.COLOR.name())) {
	    return new ColorValueEditor(Color.WHITE);
	} else if (parameterKey.equals(IsoscelesTrianglePointRenderer.Parameters.BASE_LINE_LENGTH.name())) {
	    return new IntegerValueEditor(10);
	} else if (parameterKey.equals(IsoscelesTrianglePointRenderer.Parameters.HEIGHT.name())) {
	    return new IntegerValueEditor(10);
	} else if (parameterKey.equals(IsoscelesTrianglePointRenderer.Parameters.ALPHA.name())) {
	    // ALPHA uses the three-argument editor constructor, unlike the two size editors.
	    return new IntegerValueEditor(100, 0, 100);
	}
	return null;
    }

    @Override
    protected String[] getParameterKeys() {
	// This list and the branches of getParameterEditor cover the same four keys; a key added to
	// only one of them either gets a null editor or is not listed.
	return new String[] { IsoscelesTrianglePointRenderer.Parameters.COLOR.name(),
		IsoscelesTrianglePointRenderer.Parameters.ALPHA.name(),
		IsoscelesTrianglePointRenderer.Parameters.BASE_LINE_LENGTH.name(),
		IsoscelesTrianglePointRenderer.Parameters.HEIGHT.name() };
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.ISOSCELES_TRIANGLE;
    }

}
