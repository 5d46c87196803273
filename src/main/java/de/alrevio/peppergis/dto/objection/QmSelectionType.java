package de.alrevio.peppergis.dto.objection;

/**
 * Only the two PROCENT constants are scaled by getResultSize. The other constants pass the value
 * through.
 */
public enum QmSelectionType
{
  PROCENT_IN_AREA, // IN Hundertstel in der Area
  PROCENT_OF_OBJECTION, // IN Hundertstel des Einwurfs
  AMOUNT_IN_AREA,
  AMOUNT_OF_OBJECTION,

  CIRCLE_OBJECTION;
}
