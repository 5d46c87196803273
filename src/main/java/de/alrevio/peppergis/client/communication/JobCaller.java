/*
 * Client contract for listing server jobs, starting one by name, and reading the user jobs and
 * their schedules.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.admin.JobScheduleModel;
import de.alrevio.peppergis.dto.job.JobDto;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public interface JobCaller {
    List<JobDto> getJobs();

    void startJob(String name);

    List<Tupel<String, String>> getUserJobs();

    List<JobScheduleModel> getScheduledUserJobs();
}
