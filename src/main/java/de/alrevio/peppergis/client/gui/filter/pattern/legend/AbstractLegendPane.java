/*
 * Supplies legend panels with the data and widgets they need to draw filter pattern symbols.
 * getRendererInformation walks a setup's relations and their parameters and groups the key/value
 * pairs by object filter. For each filter it keeps the first value of each key and the renderer
 * type of the first relation seen, and it collects parameters that have no filter as defaults.
 * createRendererPanel and createRendererPreviewPane turn a renderer type and such a parameter list
 * into a preview pane through RendererFactory, choosing a polygon or point preview by SymbolType.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.geo.swing.renderer.Renderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

/**
 * stellt eine Basisklasse zur Darstellung von Legenden da
 *
 *
 * @param <X>
 *            typ vom filterset
 * @param <T>
 *            Typ der die Geometrieklasse enthält, welche berücksoichtigt wird
 * @param <S>
 *            Typ der die Rendererparamterklasse enthält
 * @param <U>
 *            Typ vom Relationobjekt (z.B. AttributeValueFilterRelation... )
 * @param <V>
 *            konkreter Filter
 */
public abstract class AbstractLegendPane<T extends Model, S extends Model, U extends Model, V extends Model, X extends Model>
        extends JPanel {

    private static final long serialVersionUID = 7263093865053149465L;

    /**
     * @param layoutManager
     */
    public AbstractLegendPane(LayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * zur erzeugung von Symbolen
     *
     *
     */
    public enum SymbolType {
        /**
         * In createRendererPreviewPane, AREA yields a PolygonRendererPreviewPane and POINT a
         * PointRendererPreviewPane.
         */
        AREA, POINT
    }

    /**
     * extrahiere die nötigen Informatione für das Untermalen für eine konkreten
     * Legende als Quadrupel via
     *
     * @param modelFilterPatternSetup
     * @return Filter --> Parameterliste, Filter --> Renderertyp,
     *         Standard-Parameterliste, Standard-Renderertyp
     */
    protected Quad<Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>>, Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType>, List<Tupel<String, String>>, RendererType> getRendererInformation(
            ModelFilterPatternSetup<S, T, U, V, X> modelFilterPatternSetup) {
        // LinkedHashMap keeps the filters in the order they first appear across relations and
        // parameters, so callers iterate them in setup order.
        Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>> highestParamMap = new LinkedHashMap<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>>();
        Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType> rendererTypeMap = new LinkedHashMap<ObjectFilter<V, AttributeValueFilterModel>, RendererType>();
        RendererType defaultRendererType = null;
        Iterator<FilterPatternRelation<T, S, U, V, AttributeValueFilterModel, X, AreaLayerModel>> iter = modelFilterPatternSetup.getRelations()
                .iterator();
        // Parameters without an object filter land here instead of in the per-filter map.
        List<Tupel<String, String>> defaultParams = new LinkedList<Tupel<String, String>>();
        while (iter.hasNext()) {
            FilterPatternRelation<T, S, U, V, AttributeValueFilterModel, X, AreaLayerModel> modelFilterPatternRelation = iter
                    .next();
            parameterLoop: for (FilterPatternParameter<U, T, S, V, AttributeValueFilterModel, X, AreaLayerModel> filterPatternParameter : modelFilterPatternRelation
                    .getFilterPatternParameter()) {
                ObjectFilter<V, AttributeValueFilterModel> objectFilter = filterPatternParameter.getObjectFilter();
                List<Tupel<String, String>> params;
                if (objectFilter == null) {
                    params = defaultParams;
                    // Only the first relation that contributes a filterless parameter sets the
                    // default renderer type.
                    if (defaultRendererType == null)
                        defaultRendererType = modelFilterPatternRelation.getRendererType();
                } else {
                    params = highestParamMap.get(objectFilter);
                    if (params == null) {
                        params = new LinkedList<Tupel<String, String>>();
                        highestParamMap.put(objectFilter, params);
                    }
                    RendererType setRendererType = rendererTypeMap.get(objectFilter);
                    // The renderer type of the first relation seen for a filter is kept; later
                    // relations for the same filter do not replace it.
                    if (setRendererType == null)
                        rendererTypeMap.put(objectFilter, modelFilterPatternRelation.getRendererType());
                }
                // The first occurrence of a key wins. If relation A gives (color, red) for filter
                // F and relation B gives (color, blue) and (width, 2) for F, then F ends with
                // [(color, red), (width, 2)].
                for (Tupel<String, String> setFilterPatternParameter : params) {
                    if (setFilterPatternParameter.getElement1().equals(filterPatternParameter.getParameterKey()))
                        // check, ob 1 sich gleich ist ... in dem Fall wird
                        // param
                        // übergangen!
                        continue parameterLoop;
                }
                params.add(
                        new Tupel<String, String>(filterPatternParameter.getParameterKey(), filterPatternParameter.getParameterValue()));
            }
        }
        // Returns the per-filter parameters, the per-filter renderer types, the default parameters
        // and the default renderer type; the default type stays null when every parameter has a
        // filter.
        return new Quad<Map<ObjectFilter<V, AttributeValueFilterModel>, List<Tupel<String, String>>>, Map<ObjectFilter<V, AttributeValueFilterModel>, RendererType>, List<Tupel<String, String>>, RendererType>(
                highestParamMap, rendererTypeMap, defaultParams, defaultRendererType);
    }

    /**
     * generiere eine Rendererpanel für die Parmenter im JPanel - genutzt für
     * Legenden
     *
     * @param rendererType
     * @param params
     * @param symbolType
     * @param modelEnviroment
     * @return
     */
    protected Component createRendererPanel(RendererType rendererType, List<Tupel<String, String>> params,
            SymbolType symbolType, ModelEnviroment modelEnviroment) {
        AbstractRendererPreViewPane<?, ?> rendererPreViewPane = createRendererPreviewPane(rendererType, params, symbolType,
                modelEnviroment);
        JPanel result = new JPanel(new BorderLayout());
        // In BorderLayout's WEST slot the preview keeps its preferred width instead of stretching
        // across the panel.
        result.add(rendererPreViewPane, BorderLayout.WEST);
        return result;
    }

    protected AbstractRendererPreViewPane<?, ?> createRendererPreviewPane(RendererType rendererType,
            List<Tupel<String, String>> params, SymbolType symbolType, ModelEnviroment modelEnviroment) {
        Renderer<?, ?, ?> renderer = RendererFactory.getInstance().createRenderer(rendererType, params, modelEnviroment, null, true,
                null);
        AbstractRendererPreViewPane<?, ?> rendererPreViewPane;
        switch (symbolType) {
            case AREA:
                // Raw casts let the wildcard-typed renderer feed the generic preview constructors.
                rendererPreViewPane = new PolygonRendererPreviewPane<>((Renderer) renderer);
                break;
            case POINT:
                rendererPreViewPane = new PointRendererPreviewPane<>((Renderer) renderer);
                break;
            default:
                // Thrown for any SymbolType that has no preview branch.
                throw new RuntimeException();
        }
        return rendererPreViewPane;
    }
}
