package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.JobBi;
import de.alrevio.peppergis.dto.admin.JobScheduleDto;
import de.alrevio.peppergis.dto.job.JobDto;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link JobBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class JobSimpleWsBinding extends AbstractSimpleWsBinding implements JobBi {

	@Override
	public List<JobDto> getJobs() {
		return new ArrayList<>();
	}

	@Override
	public void startJob(String name) {
	}

	@Override
	public List<Tupel<String, String>> getUserJobs() {
		return new ArrayList<>();
	}

	@Override
	public List<JobScheduleDto> getScheduledUserJobs() {
		return new ArrayList<>();
	}
}
