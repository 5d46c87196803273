/*
 * Lists area layers in a two-list chooser by display name, greying out each layer that is not in
 * activity at paint time; other layers keep the base chooser's colour.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

import java.awt.Color;
import java.util.Date;
import java.util.List;

public class AreaLayerTwoListChooserPane extends TwoListChooserPane<AreaLayerModel>
{
	private static final long serialVersionUID = -7097742577574290611L;

	public AreaLayerTwoListChooserPane(List<AreaLayerModel> values)
	{
		super(values,false);
	}

	@Override
	protected String getStringRepresentation(AreaLayerModel t)
	{
		return t.getDisplayname();
	}
	
	@Override
	protected Color getColor(AreaLayerModel t)
	{
		if (isInactive(t))
			return Color.GRAY;
		else
			return super.getColor(t);
	}
	protected boolean isInactive(AreaLayerModel t)
	{
		// Checked against a new Date on each call, so a layer's colour can change over time; null
		// counts as active.
		return t!=null && !AreaObjectModelUtil.isInActivity(t, new Date());
	}
}
