/*
 * Links one deliverer to one area layer and records the editing user and a history change type.
 * The class only stores and returns these four references; nothing checks that both ends are set
 * or that they are consistent.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.HistoryChangeType;

public class AreaDelivererLayerRelationFullDto extends AbstractSpecificDto implements AreaDelivererLayerRelationDto
{
	private static final long serialVersionUID = 1012975527804735071L;
	/**
	 * Declared as AreaDelivererDto, so any form of deliverer DTO fits; a full deliverer may list
	 * this relation in its areaDelivererLayerRelations array, which forms a cycle.
	 */
	private AreaDelivererDto areaDeliverer;
	private AreaLayerDto areaLayer;
	private UserDto editor;
    private HistoryChangeType historyChangeType;

	public AreaDelivererLayerRelationFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public AreaDelivererLayerRelationFullDto(final Long replaceId) {
		super(replaceId);
	}
	
	public AreaDelivererDto getAreaDeliverer()
	{
		return this.areaDeliverer;
	}

	public void setAreaDeliverer(final AreaDelivererDto areaDeliverer)
	{
		this.areaDeliverer = areaDeliverer;
	}

	public AreaLayerDto getAreaLayer()
	{
		return this.areaLayer;
	}

	public void setAreaLayer(final AreaLayerDto areaLayer)
	{
		this.areaLayer = areaLayer;
	}

	public UserDto getEditor()
	{
		return this.editor;
	}

	public void setEditor(final UserDto editor)
	{
		this.editor = editor;
	}
    
    public HistoryChangeType getHistoryChangeType()
    {
        return this.historyChangeType;
    }
    
    public void setHistoryChangeType(final HistoryChangeType historyChangeType)
    {
        this.historyChangeType = historyChangeType;
    }
}
