/*
 * Forwards job requests to the server's job interface through the GeoServerStub. Only the
 * scheduled user jobs are converted from DTOs to client models; the other results are returned as
 * the server sends them.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.admin.JobScheduleModel;
import de.alrevio.peppergis.dto.admin.JobScheduleDto;
import de.alrevio.peppergis.dto.job.JobDto;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class JobCallerImpl extends AbstractCaller implements JobCaller {

    public JobCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public List<JobDto> getJobs() {
        return getGeoServerStub().getJobBi().getJobs();
    }

    @Override
    public void startJob(String name) {
        // Nothing is returned, and the job name is sent as given without any check on the client.
        getGeoServerStub().getJobBi().startJob(name);
    }

    @Override
    public List<Tupel<String, String>> getUserJobs() {
        return getGeoServerStub().getJobBi().getUserJobs();
    }

    @Override
    public List<JobScheduleModel> getScheduledUserJobs() {
        List<JobScheduleDto> list = getGeoServerStub().getJobBi().getScheduledUserJobs();
        // Each JobScheduleDto becomes a JobScheduleModel through the inherited conversion.
        return convertDtosToModels(list);
    }

}
