package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.admin.JobScheduleDto;
import de.alrevio.peppergis.dto.job.JobDto;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Business interface for jobs: jobs are started by name, and user timers come back as string
 * pairs.
 */
public interface JobBi {

	/**
	 * Liefert alle Jobs und deren Status
	 *
	 * @return
	 */
	public List<JobDto> getJobs();

	/**
	 * Startet einen Job
	 *
	 * @param name
	 */
	public void startJob(String name);

	/**
	 * Liefert alle konfigurierten User Timer
	 *
	 * @return
	 */
	public List<Tupel<String, String>> getUserJobs();

	/**
	 * Liefert alle geplanten Timer
	 *
	 * @return
	 */
	public List<JobScheduleDto> getScheduledUserJobs();
}
