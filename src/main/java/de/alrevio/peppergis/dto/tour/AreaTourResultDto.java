/*
 * Serializable wrapper for a list of AreaTourPointDto objects; the list has no accessor and starts
 * null.
 */
package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;
import java.util.List;

public class AreaTourResultDto implements Serializable
{
    private static final long serialVersionUID = 1724983801730230897L;


    public AreaTourResultDto()
    {
    }


    private List<AreaTourPointDto> resultList;
}
