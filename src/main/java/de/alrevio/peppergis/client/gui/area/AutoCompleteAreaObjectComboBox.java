/*
 * Auto-complete combo box over the area objects of one area layer. The objects are fetched through
 * AreaCaller whenever a different layer is set and handed to the base class as its data list.
 * Entries are displayed through AreaObjectModelUtil, and a null entry shows the resolved "all"
 * message.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.collection.CollectionUtil;

import java.util.List;

public class AutoCompleteAreaObjectComboBox extends AbstractAutoCompleteComboBox<AreaObjectModel>
{

	private static final long serialVersionUID = 2852619037613904505L;
	private AreaLayerModel areaLayer;
	private AreaCaller areaCaller;

	public AutoCompleteAreaObjectComboBox(AreaCaller areaCaller)
	{
		// Without a layer, no areas are fetched until setAreaLayer receives one.
		this(null, areaCaller);
	}

	public AutoCompleteAreaObjectComboBox(AreaLayerModel areaLayer, AreaCaller areaCaller)
	{
		this.areaCaller = areaCaller;
		setAreaLayer(areaLayer);
	}

	@Override
	public String toDisplayString(Object data)
	{
		if (data == null)
		{
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		}
		else if (data instanceof AreaObjectModel)
		{
			AreaObjectModel area = (AreaObjectModel) data;
			return AreaObjectModelUtil.getShortcutAndDisplayname(area);
		}
		else
		{
			return data.toString();
		}
	}

	public AreaLayerModel getAreaLayer()
	{
		return this.areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer)
	{
		// A null layer is ignored and the current one is kept; the same instance (compared by
		// identity) is not fetched again, so areas load only when the layer actually changes.
		if (areaLayer != null && (this.areaLayer == null || this.areaLayer != areaLayer))
		{
			this.areaLayer = areaLayer;
			List<AreaObjectModel> areaObjects = this.areaCaller.fetchAreas(
					CollectionUtil.buildHashSet(new AreaLayerModel[]
					{ areaLayer }), null);
			super.setDataList(areaObjects);
		}
	}
}
