/*
 * Configures the base renderer pane for hatch-line filling of polygons. The key list is taken from
 * the renderer's Parameters enum, and each key maps to a color, integer or direction editor.
 * HATCH_LINE is the type the base pane matches and stores, and the properties type is the
 * renderer's inner properties class.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.HatchLineDirectionTypeValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.common.EnumUtil;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;

import java.awt.Color;

/**
 * Pane to let user edit parameters of a {@link HatchLineAreaRenderer}
 * 
 */
public abstract class AbstractHatchLineRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutablePolygon, HatchLineAreaRenderer<HatchLineAreaRenderer.HatchLineAreaRendererProperties>.HatchLineAreaRendererProperties, X> {

    private static final long serialVersionUID = -2513413931392194625L;

    @Override
    protected String[] getParameterKeys() {
	// Because the keys come from the enum itself, a constant added to
	// HatchLineAreaRenderer.Parameters becomes a key here even when getParameterEditor has no
	// branch for it, and that key then gets null.
	return EnumUtil.getEnumNames(HatchLineAreaRenderer.Parameters.class);
    }

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	// The two colors start from different arguments, white for COLOR_1 and black for COLOR_2,
	// while both alphas get the same single-argument integer editor.
	if (parameterKey.equals(HatchLineAreaRenderer.Parameters.COLOR_1.name())) {
	    return new ColorValueEditor(Color.WHITE);
	} else if (parameterKey
		.equals(HatchLineAreaRenderer.Parameters.COLOR_2.name())) {
	    return new ColorValueEditor(Color.BLACK);
	} else if (parameterKey
		.equals(HatchLineAreaRenderer.Parameters.ALPHA_1.name())) {
	    return new IntegerValueEditor(100);
	} else if (parameterKey
		.equals(HatchLineAreaRenderer.Parameters.ALPHA_2.name())) {
	    return new IntegerValueEditor(100);
	} else if (parameterKey
		.equals(HatchLineAreaRenderer.Parameters.WIDTH.name())) {
	    return new IntegerValueEditor(5);
	} else if (parameterKey
		.equals(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name())) {
	    // The direction editor takes no argument, unlike every other editor in this pane.
	    return new HatchLineDirectionTypeValueEditor();
	}
	return null;
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.HATCH_LINE;
    }
}
