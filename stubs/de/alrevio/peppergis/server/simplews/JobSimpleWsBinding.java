package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.JobBi;
import de.alrevio.peppergis.dto.admin.JobScheduleDto;
import de.alrevio.peppergis.dto.admin.JobScheduleFullDto;
import de.alrevio.peppergis.dto.job.JobDto;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link JobBi}: the server is not part of this
 * repository. It offers the user jobs the client holds parameter panes for, each as its bean name
 * and label, and answers the job schedules the client saved in the in-memory store. It runs no
 * job: the server's scheduler, which runs a schedule at its time, and the server's own jobs are
 * not here, so the job list is empty and a start does nothing.
 */
public class JobSimpleWsBinding extends AbstractSimpleWsBinding implements JobBi {

	/**
	 * The user jobs the server offers, by bean name and label, the first one the default of a new
	 * schedule.
	 */
	private static final List<Tupel<String, String>> USER_JOBS = List.of(
			new Tupel<>("userParcelsOfChangedAreasUserBeanExportJob", "Export parcels of changed areas"),
			new Tupel<>("userDeprecatedSubscriptionCleanerJob", "Clean up expired subscriptions"),
			new Tupel<>("userOldGeoTrackAnonymizerJob", "Anonymize old GPS tracks"),
			new Tupel<>("userOldTourCleanerJob", "Clean up old tours"),
			new Tupel<>("userCloneLayerJob", "Clone area layer"),
			new Tupel<>("userReviewAreaJob", "Review area tours"),
			new Tupel<>("userDeprecatedLetterCleanerJob", "Clean up expired letters"),
			new Tupel<>("userOldHistoryAreaTourCleanerJob", "Clean up old area tour history"),
			new Tupel<>("userManualSegmentJob", "Manual segments"));

	@Override
	public List<JobDto> getJobs() {
		return new ArrayList<>();
	}

	@Override
	public void startJob(String name) {
	}

	@Override
	public List<Tupel<String, String>> getUserJobs() {
		List<Tupel<String, String>> userJobs = new ArrayList<>();
		USER_JOBS.forEach(job -> userJobs.add(copy(job)));
		return userJobs;
	}

	@Override
	public List<JobScheduleDto> getScheduledUserJobs() {
		return new ArrayList<>(all(JobScheduleFullDto.class));
	}
}
