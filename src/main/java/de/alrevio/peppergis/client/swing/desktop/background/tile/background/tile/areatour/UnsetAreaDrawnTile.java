/*
 * Dashboard tile that counts the areas the staff caller reports as unset for one configured area
 * layer on a computed date, and opens area planning for them on click. refreshInternal fills
 * areaIds, getNodes builds a heading line with date and layer name plus a count line, and
 * mouseClicked passes the date, layer id and ids to AreaPlanningModuleAccess. The layer is looked
 * up lazily in getNodes and cached, while the ids come only from refreshInternal, so clicking
 * works only after both have run.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.areatour;

import de.alrevio.peppergis.client.communication.StaffCaller;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.modules.AreaPlanningModuleAccess;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.area.UnsetAreaTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class UnsetAreaDrawnTile extends DrawnLineValueTile<UnsetAreaTileParameter> {

  private static final long             serialVersionUID = 3462633709081195787L;

  private UnsetAreaTileParameter        para;
  /**
   * Null until getNodes first looks up the layer; after that it is a Holder whose element may be
   * null, so a missing layer is looked up only once per tile.
   */
  private Holder<AreaLayerModel>        layer;
  /**
   * Null before the first refresh. refreshInternal then clears and refills this same set,
   * including the instance already handed to area planning by mouseClicked.
   */
  private Collection<Long>              areaIds;

  public UnsetAreaDrawnTile(UnsetAreaTileParameter para) {
    super(new PeppergisDesktopBackgroundTileKey<UnsetAreaTileParameter>(BackgroundTileType.UNSET_AREA, para), null, getKey(PeppergisModule.AREA_MANAGER), "gui.schedule.unplannedAreas");
    this.para = para;
  }

  @Override
  protected List<Tupel<LineText, LineText>> getNodes() {
    List<Tupel<LineText, LineText>> result = new ArrayList<>(2);
    if (this.para != null) {
      Date showDate = getShowDate();
      StringBuilder sb = new StringBuilder();
      String dateString = FormUtil.dateToString(showDate, FormUtil.DATEFORMAT, "");
      // The separator is added only for a non-blank date, so the heading never starts with a
      // comma.
      if (!StringUtil.isBlank(dateString)) {
        sb.append(dateString).append(", ");
      }
      AreaLayerModel layer = null;
      if (this.layer != null) {
        layer = this.layer.getElement();
      }
      else {
        Long layerId = this.para.getLayerId();
        if (layerId != null) {
          layer = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(layerId);
        }
        // The holder is cached even when its layer is null, so a failed lookup is not retried and
        // a non-null holder means the lookup has run.
        this.layer = new Holder<>(layer);
      }
      if (layer != null) {
        sb.append(layer.getDisplayname());
      }
      result.add(new Tupel<LineText, LineText>(new LineText(sb.toString()), new LineText("")));
    }
    if (this.areaIds != null) {
      int size = this.areaIds.size();
      // The count is shown in red whenever it is above 0; a count of 0 passes null as the colour,
      // so the default is used.
      result.add(new Tupel<LineText, LineText>(new LineText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count")), new LineText(FormUtil.intToString1000Dots(size), size == 0 ? null : Color.RED)));
    }
    return result;
  }

  @Override
  protected void mouseClicked() {
    if (isClickable()) {
      AreaLayerModel layer = this.layer.getElement();
      // The holder may contain null when the layer id was unset or not found, and isClickable does
      // not exclude that case.
      if (layer != null) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("date", getShowDate());
        paras.put("dimension", AbstractDimensionChangableTable.Dimension.D1);
        paras.put("areaLayerId", layer.getId());
        paras.put("areaIds", this.areaIds);
        paras.put("closeTarget", false);
        paras.put("caller", PeppergisModule.DASHBOARD);
        AreaPlanningModuleAccess.editModels(paras, getModelEnviroment(), null, this);
      }
    }
  }

  @Override
  protected void refreshInternal() {
    if (this.para == null) {
      // Without a parameter nothing is fetched; refresh() is queued on the Swing event thread
      // instead.
      SwingUtilities.invokeLater(()-> refresh());
    }
    else {
      Long layerId = this.para.getLayerId();
      StaffCaller sc = getModelEnviroment().getAllCaller().getStaffCaller();
      Map<AreaLayerModel, Collection<Long>> map = sc.getUnsetAreas(getShowDate(), Collections.singleton(layerId), true);
      if (this.areaIds == null) {
        this.areaIds = new HashSet<>();
      }
      else {
        this.areaIds.clear();
      }
      // Ids from every returned layer are merged into one set, so an id listed under two layers
      // counts once.
      this.areaIds.addAll(map.values().stream().flatMap((c)->c.stream()).collect(Collectors.toSet()));
    }
  }

  @Override
  protected int getRefreshIntervalInSeconds() {
    return 3600;
  }

  @Override
  protected PeppergisModule getModule() {
    return PeppergisModule.AREA_MANAGER;
  }

  @Override
  protected boolean isClickable() {
    // Clicking requires the area manager module, a layer lookup already done by getNodes, and at
    // least one id from refreshInternal.
    return ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_MANAGER, false) && this.layer != null && this.areaIds != null && !this.areaIds.isEmpty();
  }

  /**
   * Liefert das Datum, für das verarbeitet werden soll. Es wird entweder das aktuelle Datum geliefert oder das nächste
   * Datum zum eingestellten Wochentag, zuzüglich der angegebenen Kalenderwochen
   * @return Datum
   */
  private Date getShowDate() {
    if (this.para == null) {
      return null;
    }
    WeekDay weekDay = this.para.getWeekDay();
    if (weekDay == null) {
      return new Date();
    }
    GregorianCalendar gc = new GregorianCalendar();
    // Moves forward a day at a time to the configured weekday, keeping today if it already
    // matches; the time of day stays at the current time. Example: on a Wednesday with weekday
    // Monday and calendarWeekCount 2, this loop adds 5 days and the loop below adds 14, giving the
    // Monday 19 days ahead.
    while (gc.get(Calendar.DAY_OF_WEEK) != weekDay.getCalendarValue()) {
      gc.add(Calendar.DAY_OF_YEAR, 1);
    }
    // A count of 0 or less adds no weeks.
    int calendarWeekCount = this.para.getCalendarWeekCount();
    for (int i = 0; i < calendarWeekCount; i++) {
      gc.add(Calendar.DAY_OF_YEAR, 7);
    }
    return gc.getTime();
  }
}
