/*
 * Configures the base renderer pane for icon points, which expose a single IMAGE_ID parameter.
 * That parameter is edited through an image editor that needs the model environment passed to the
 * constructor. The pane reports ICON_POINT as its renderer type.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.editor.ImageValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ValueEditor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

/**
 * Pane to let user edit parameters of a {@link IconPointRenderer}
 * 
 */
public abstract class AbstractIconPointRendererPane<T extends Model, S extends Model, U extends Model, V extends Model, W extends Model, X extends Model>
	extends
	AbstractRendererPane<T, S, U, V, W, ImmutablePoint, RendererProperties, X> {

    private static final long serialVersionUID = 9070296137669550663L;
    private ModelEnviroment modelEnviroment;

    /**
     * The base constructor runs before this assignment, so anything it triggers that reaches
     * getParameterEditor would see a null environment.
     */
    public AbstractIconPointRendererPane(ModelEnviroment modelEnviroment) {
	this.modelEnviroment = modelEnviroment;
    }

    @Override
    protected String[] getParameterKeys() {
	return new String[] { IconPointRenderer.Parameters.IMAGE_ID.name() };
    }

    @Override
    protected ValueEditor<?> getParameterEditor(String parameterKey) {
	if (parameterKey.equals(IconPointRenderer.Parameters.IMAGE_ID.name())) {
	    // A new image editor is created on each call, and every one shares the environment stored
	    // at construction.
	    return new ImageValueEditor(null, modelEnviroment);
	}
	return null;
    }

    @Override
    public RendererType getRendererType() {
	return RendererType.ICON_POINT;
    }

}
