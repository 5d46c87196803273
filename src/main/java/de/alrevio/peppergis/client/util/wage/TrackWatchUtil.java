package de.alrevio.peppergis.client.util.wage;

import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.TrackWatchDataModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/** Ge zaehlte TrackWatchInformations verarbeiten.
 *
 */
public final class TrackWatchUtil {
	private TrackWatchUtil() {}
	
	/**
	 * Groups the tour's track entries by event period, each period ordered by track time. Returns
	 * that map with the start time, stop time and summed pause in ms. Missing times fall back to
	 * epoch 0.
	 */
	public static Tupel<Multimap<Integer, TrackWatchDataModel>, Tripel<Date, Date, Long>> getTrackwatchSummary(HistoryAreaTourModel historyAreaTourModel) {
		// Map mit Trackwatch Eintraegen erzeugen, geordnet nach EventPeriod, sortiert nach Track_Time
		Comparator<TrackWatchDataModel> comparator =new Comparator<TrackWatchDataModel>() {								
    		@Override
    		public int compare(TrackWatchDataModel o1, TrackWatchDataModel o2) {
    			// Entries without a track time are filtered out before insertion, so this
    			// comparison never sees a null.
    			int result = o1.getTrackTime().compareTo(o2.getTrackTime());
    			return (result != 0) ? result : Ordering.arbitrary().compare(o1, o2);
    		}
    	};

		// Entries of one period with equal track times are ordered arbitrarily among each other, so
		// the TreeMultimap keeps all of them.
		Multimap<Integer, TrackWatchDataModel> tracksForPeriodMap = TreeMultimap.create(
				Ordering.natural(),
				comparator
				);
		
		for (TrackWatchDataModel trackData:historyAreaTourModel.iterableTrackWatchData()) {
			Date trackTime = trackData.getTrackTime();
			if (trackTime == null) continue;
			tracksForPeriodMap.put(trackData.getEventPeriod(), trackData);
		}
		
		// aktuelle Map fuer Perioden ermitteln, einzelnen TrackWatch Entraege auslassen, wenn TrackTime nicht gegeben ist (indiese Fall enthaelt die Liste in den 
		// sublists keine TrackWatchDataModels)
		
		// Zeit des ersten validen Trackwatch Eintrags der ersten Period ermitteln
		Date startTime = new Date(0l);
		Date stopTime = new Date(0l);
		
		// The first period is the lowest key that holds valid entries, and its first element is its
		// earliest track time.
		int firstPeriod = tracksForPeriodMap.isEmpty() ? 0 : Ordering.<Integer>natural().min(tracksForPeriodMap.keySet());
		List<TrackWatchDataModel> firstPeriodList = new ArrayList<TrackWatchDataModel>(tracksForPeriodMap.get(firstPeriod));
		if (!firstPeriodList.isEmpty()) {
			startTime = (firstPeriodList.get(0) != null) ? firstPeriodList.get(0).getTrackTime():startTime;
		}
		
		int lastPeriod = tracksForPeriodMap.isEmpty() ? -1 : Ordering.<Integer>natural().max(tracksForPeriodMap.keySet());
		// The last period is looked up as the highest key that holds valid entries.
		List<TrackWatchDataModel> listLast = new ArrayList<TrackWatchDataModel>(tracksForPeriodMap.get(lastPeriod)); // letzte Periode ermitteln
		if (!listLast.isEmpty()) {
			stopTime = (listLast.get(listLast.size()-1) != null) ? listLast.get(listLast.size()-1).getTrackTime() : stopTime;
		} 
		
		// Daten sammeln fuer Trackingpause -> Zeit zwischen Ende der letzten TrackTime und Beginn der ersten TrackTime,
		// Summe aller Grenzdifferenzen ergibt Gesamtpause
		long trackedPauseTime = 0l;
		for (Integer period:tracksForPeriodMap.keySet()) {
			if (period == 0) continue; // Periode 0 vuebergehen, hat keine Vorgaenger
			
			List<TrackWatchDataModel> previousPeriodList = new ArrayList<TrackWatchDataModel>(tracksForPeriodMap.get(period-1));
			if (previousPeriodList.isEmpty()) continue; // Vorgaenger ohne gueltige Eintraege
			List<TrackWatchDataModel> currentPeriodList = new ArrayList<TrackWatchDataModel>(tracksForPeriodMap.get(period));
			long nextPeriodStartTime = 0l;
			long previousPeriodEndTime = 0l;
			
			// An empty period or a null time leaves the unread value at 0 for this gap.
			try {
				nextPeriodStartTime = currentPeriodList.get(0).getTrackTime().getTime();
				previousPeriodEndTime = previousPeriodList.get(previousPeriodList.size()-1).getTrackTime().getTime();
			} catch (Exception e) { /* moegliche null-Werte und leere Perioden ignorieren */ }
			
			// For example, a previous period ending 10:00:00 and this one starting 10:05:00 adds
			// 300000 ms.
			trackedPauseTime += (nextPeriodStartTime - previousPeriodEndTime);
		}

		// Rueckgabe: [Startzeit, Stopzeit, Summe der Trackingpausen]
		Tripel<Date, Date, Long> tripel = new Tripel<Date, Date, Long>((startTime != null) ? startTime : new Date(0l), (stopTime != null) ? stopTime : new Date(0l), trackedPauseTime);
		Tupel<Multimap<Integer, TrackWatchDataModel>,Tripel<Date, Date, Long>> tupel = new Tupel<Multimap<Integer,TrackWatchDataModel>, Tripel<Date,Date,Long>>(tracksForPeriodMap, tripel);
		
		return tupel;
	}
}
