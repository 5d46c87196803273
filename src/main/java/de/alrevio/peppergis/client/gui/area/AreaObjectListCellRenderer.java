/*
 * Builds the one-line text shown for each area object in a Swing list. The name part comes from
 * the display name and the shortcut, and an optional layer name may follow. After that come the
 * current values of the attributes configured for the object's layer, each joined with " - ". The
 * attribute names are looked up by the layer's display name. Their values are read as of the date
 * the DateProvider returns when the entry is rendered. Values that are not area objects fall back
 * to their own toString.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.swing.ListCellRenderer;

import org.ralsarix.util.StringUtil;

public class AreaObjectListCellRenderer extends AbstractStringListCellRenderer
{
    /**
     * When true, the layer's display name is appended after the name part, but only if that name
     * is not blank.
     */
    private boolean showLayer;
    /**
     * Keyed by layer display name, not id. Each array lists the attribute names to append, in
     * output order.
     */
    private Map<String, String[]> attributeNames;
    private DateProvider dateProvider;

    public AreaObjectListCellRenderer(ListCellRenderer listCellRenderer, boolean showLayer, Map<String, String[]> attributeNames, DateProvider dateProvider)
    {
        super(listCellRenderer);
        this.showLayer = showLayer;
        // A null map becomes an empty map, so no layer matches and no attribute suffix is ever
        // added.
        this.attributeNames = attributeNames == null ? Collections.<String, String[]>emptyMap() : attributeNames;
        // Queried on every render of an object whose layer has configured attributes, so the shown
        // values follow the provider's current date.
        this.dateProvider = dateProvider;
    }

    @Override
    protected String getString(Object value)
    {
        if(value instanceof AreaObjectModel)
        {
            AreaObjectModel areaObjectModel = (AreaObjectModel) value;
            StringBuilder sb = new StringBuilder();

            String displayName = areaObjectModel.getDisplayname();
            String shortCut = areaObjectModel.getShortcut();

            boolean displayNameBlank = StringUtil.isBlank(displayName);
            boolean shortCutBlank = StringUtil.isBlank(shortCut);

            // Examples: "Park" and "P1" give "Park/P1", "Park" and "Park" give "Park", and both
            // blank gives "???". Blank means StringUtil.isBlank, so whitespace-only counts as
            // missing.
            if (displayNameBlank && shortCutBlank)
            {
                sb.append("???");

            } else if (displayNameBlank)
            {
                sb.append(shortCut);

            } else if (shortCutBlank)
            {
                sb.append(displayName);

            } else
            {
                if (displayName.equals(shortCut))
                {
                    sb.append(displayName);
                } else
                {
                    sb.append(displayName).append("/").append(shortCut);
                }
            }

            if (showLayer)
            {
                AreaLayerModel areaLayerModel = areaObjectModel.getAreaLayer();
                if (areaLayerModel != null)
                {
                    String layerName = areaLayerModel.getDisplayname();
                    if (!StringUtil.isBlank(layerName))
                    {
                        sb.append(" - ").append(layerName);
                    }
                }
            }

            // The layer lookup returns null for objects without a layer and for layers with no
            // configured names; both skip the attribute suffix.
            if (attributeNames != null)
            {
                AreaLayerModel layer = areaObjectModel.getAreaLayer();
                String[] attributes = layer == null ? null : attributeNames.get(layer.getDisplayname());

                if (attributes != null)
                {
                    // The current values are keyed by attribute name, which matches the names in
                    // the configured array.
                    Map<String, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributesWithKeys(areaObjectModel, dateProvider.getDate());

                    // Names with no current value are skipped without a separator. With
                    // ["size","owner"] and only size=5 present, the result is "Park/P1 - Parks -
                    // 5" when the layer name is shown.
                    for (String attributeName : attributes)
                    {
                        AreaAttributeValueModel areaAttributeValueModel = attributeMap.get(attributeName);
                        if (areaAttributeValueModel != null)
                        {
                            sb.append(" - ").append(getAttributeValue(areaAttributeValueModel));
                        }
                    }
                }
            }

            return sb.toString();
        }
        // A null value stays null instead of becoming the text "null".
        return value == null ? null : value.toString();
    }

    /**
     * Turns one attribute value into text by its descriptor's type. A missing value gives "" in
     * every branch except TIME, which hands the possibly null Integer straight to
     * FormUtil.formatSeconds.
     */
    private Object getAttributeValue(AreaAttributeValueModel areaAttributeValueModel)
    {
        AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel = areaAttributeValueModel.getAreaAttributeValueDescriptor();
        switch(areaAttributeValueDescriptorModel.getAttributeValueType())
        {
            case BOOLEAN:
                boolean b = PrimitiveUtil.nullToFalse(areaAttributeValueModel.getBooleanValue());
                // Only true shows as "x"; false and null both give an empty cell.
                return b ? "x" : "";

            case DATE:
                Long l = areaAttributeValueModel.getLongValue();
                if(l == null)
                {
                    return "";
                }
                // The long is taken as milliseconds since the epoch, and a new formatter is built
                // on each call.
                return new SimpleDateFormat(FormUtil.DATEFORMAT).format(new Date(l));

            case INTEGER:
                Integer i = areaAttributeValueModel.getIntegerValue();
                if(i == null)
                {
                    return "";
                }
                return i.toString();

            case STATIC_CHOICE:
                AreaStaticChoiceAttributeValueModel staticChoiceValue = areaAttributeValueModel.getStaticChoiceValue();
                if(staticChoiceValue == null)
                {
                    return "";
                }
                return staticChoiceValue.getValue();


            case STRING:
                return StringUtil.nullToEmpty(areaAttributeValueModel.getStringValue());
            case TEXT:
                return StringUtil.nullToEmpty(areaAttributeValueModel.getTextValue());

            case FLOAT:
                return StringUtil.nullToEmpty(areaAttributeValueModel.getFloatValue());

            case TIME:
                return FormUtil.formatSeconds(areaAttributeValueModel.getIntegerValue());

            default:
                return "";

        }
    }
}
