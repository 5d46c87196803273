/*
 * Configures the base renderer pane for hatch-quad filling of polygons. It reads its keys from the
 * renderer's Parameters enum and maps each key to a color or integer editor. It reports HATCH_QUAD
 * as the type the base pane matches and stores.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.common.EnumUtil;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;

import java.awt.Color;

/**
 * Pane to let user edit parameters of a {@link HatchQuadAreaRenderer}
 * 
 */
public abstract class AbstractHatchQuadRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutablePolygon, HatchQuadAreaRenderer<HatchQuadAreaRenderer.HatchQuadAreaRendererProperties>.HatchQuadAreaRendererProperties, X> {

    private static final long serialVersionUID = -2513413931392194625L;

    @Override
    protected String[] getParameterKeys() {
	// Keys are derived from HatchQuadAreaRenderer.Parameters, so that enum and the branches of
	// getParameterEditor must be kept in step.
	return EnumUtil.getEnumNames(HatchQuadAreaRenderer.Parameters.class);
    }

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	// COLOR_1 starts from white and COLOR_2 from black; both alphas share the single-argument
	// editor with 100.
	if (parameterKey.equals(HatchQuadAreaRenderer.Parameters.COLOR_1.name())) {
	    return new ColorValueEditor(Color.WHITE);
	} else if (parameterKey
		.equals(HatchQuadAreaRenderer.Parameters.COLOR_2.name())) {
	    return new ColorValueEditor(Color.BLACK);
	} else if (parameterKey
		.equals(HatchQuadAreaRenderer.Parameters.ALPHA_1.name())) {
	    return new IntegerValueEditor(100);
	} else if (parameterKey
		.equals(HatchQuadAreaRenderer.Parameters.ALPHA_2.name())) {
	    return new IntegerValueEditor(100);
	} else if (parameterKey
		.equals(HatchQuadAreaRenderer.Parameters.QUAD_SIZE.name())) {
	    return new IntegerValueEditor(5);
	}
	// Any key without a branch here, including a constant newly added to the enum, gets null
	// instead of an editor.
	return null;
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.HATCH_QUAD;
    }
}
