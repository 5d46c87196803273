/*
 * Shows a fixed, caller-supplied collection of objections and filters it in memory by current
 * status and incident-date range whenever the base pane asks for data. setObjections replaces the
 * collection and calls update() at once. While the collection is null, update defers another
 * update call to the event dispatch thread and returns an empty list. Creating new objections is
 * turned off in this pane.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class StaticDataAttachedObjectionsPane extends AbstractAttachedObjectionsPane
{
   private static final long serialVersionUID = -1829681300263664664L;
   private Collection<ObjectionModel> objections;


   public StaticDataAttachedObjectionsPane(boolean displayType, Collection<ObjectionModel> objections, ModelEnviroment modelEnviroment)
   {
      super(displayType, modelEnviroment);
      this.objections = objections;
   }


   @Override
   protected List<ObjectionModel> update(Set<ObjectionStatus> status, Date from, Date till)
   {
      if(objections == null)
      {
         // no data yet: schedule another update on the event dispatch thread
         SwingUtilities.invokeLater(new Runnable()
         {

            @Override
            public void run()
            {
               update();
            }
         });
         return Collections.emptyList();
      }
      return objections.stream().filter(o -> {
         if(status != null)
         {
            // The current status is the status of the objection's latest history entry.
            ObjectionHistoryModel hist = ObjectionModelUtil.getLatestHistory(o);
            ObjectionStatus currentStatus = hist.getStatus();
            if(!status.contains(currentStatus))
            {
               return false;
            }
         }
         // Any date bound excludes objections without an incident date.
         if(from != null)
         {
            Date iDate = o.getIncidentDate();
            // The lower bound is inclusive by day: with from on Monday at 10:00, an incident on
            // Monday at 08:00 is kept because it falls on the same day, while one on Sunday is
            // dropped.
            if(iDate == null || !TimeUtil.isSameDay(from, iDate) && !from.before(iDate))
            {
               return false;
            }
         }
         if(till != null)
         {
            Date iDate = o.getIncidentDate();
            // The upper bound is likewise inclusive by day: an incident later on the same day as
            // till is kept, one on the following day is dropped.
            if(iDate == null || !TimeUtil.isSameDay(till, iDate) && !till.after(iDate))
            {
               return false;
            }
         }
         return true;
      }).collect(Collectors.toList());

   }

   /**
    * Replacing the collection and calling update() right away makes a pane created with null start
    * filtering as soon as data arrives.
    */
   public void setObjections(Collection<ObjectionModel> objections)
   {
      this.objections = objections;
      update();
   }


   @Override
   protected AbstractObjectionAction getNewObjectionAction()
   {
      return null;
   }

   @Override
   protected boolean isNewObjectionAllowed()
   {
      return false;
   }

}
