/*
 * Wraps a single Quartz scheduler, held as static state, in static helpers that register
 * cron-driven jobs and then reschedule, pause, resume, remove or query them by name. addJob gives
 * the job and its trigger the same name, with the job placed in JOB_GROUP_NAME and the trigger in
 * TRIGGER_GROUP_NAME, and the other methods rely on that to rebuild the keys from the name alone.
 * Triggers fire only after start() has been called, and shutdown() ends the scheduler. Scheduler
 * errors are printed or logged and never passed to the caller.
 */
package de.alrevio.peppergis.client.job;

import java.util.Iterator;
import java.util.List;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClientJobManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractClientJobManager.class);
	
	/**
	 * Every call goes through this one factory, so every helper, in any subclass, acts on the
	 * scheduler it returns.
	 */
	private static SchedulerFactory FACTORY = new StdSchedulerFactory();
	
	/**
	 * Static fields are shared by all subclasses, so the short overloads, pause, resumeAll,
	 * resumeJob and isJobRunning use whatever group names were assigned last.
	 */
	protected static String JOB_GROUP_NAME;
	
	protected static String TRIGGER_GROUP_NAME;
	
	public static void addJob(String jobName, Class<? extends Job> clazz, String cron, Object parent) {
		addJob(jobName, JOB_GROUP_NAME, TRIGGER_GROUP_NAME, clazz, cron, parent);
	}

	@SuppressWarnings("unchecked")
	private static void addJob(String jobName, String jobGroup, String triggerGroup,
			   Class<? extends Job> clazz, String cron, Object parent) {
		try {
			// An invalid expression is reported as a parse error before anything is scheduled.
			if (!CronExpression.isValidExpression(cron)) {
				LOGGER.error("invalid cron ecpression");
				return;
			}
			// The caller's parent object goes into the job's data map under the key "parent",
			// where the job can read it each time it runs.
			JobDetail jobDetail = JobBuilder.newJob(clazz).withIdentity(jobName, jobGroup).build();
			jobDetail.getJobDataMap().put("parent", parent);
			
			// The trigger reuses the job's name, which lets modifyJobTime and removeJob find it
			// from the job name alone.
			CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, triggerGroup)
					.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
			
			// If a job with the same name and group is already scheduled, Quartz throws a
			// SchedulerException, which is printed below, and nothing new is added.
			FACTORY.getScheduler().scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	public static void modifyJobTime(String jobName, String cron) {
		modifyJobTime(jobName, TRIGGER_GROUP_NAME, cron);
	}

	public static void modifyJobTime(String jobName, String triggerGroup, String cron) {
		try {
			Scheduler scheduler = FACTORY.getScheduler();
			CronTrigger trigger = (CronTrigger) scheduler.getTrigger(new TriggerKey(jobName, triggerGroup));
			
			// A missing trigger is a no-op, as is an unchanged expression; for example, "0 0 12 *
			// * ?" compared with the same text in lower case counts as equal.
			if (trigger == null || trigger.getCronExpression().equalsIgnoreCase(cron)) {
				return;
			}
			
			// getTriggerBuilder copies the existing trigger's key and job, so only the schedule
			// changes; an unparsable cron makes cronSchedule throw a RuntimeException, which the
			// catch prints.
			scheduler.rescheduleJob(trigger.getKey(), trigger.getTriggerBuilder()
					.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build());
		} catch (SchedulerException | RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	public static void removeJob(String jobName) {
		removeJob(jobName, JOB_GROUP_NAME, TRIGGER_GROUP_NAME);
	}

	public static void removeJob(String jobName, String jobGroup, String triggerGroup) {
		try {
			Scheduler scheduler = FACTORY.getScheduler();
			
			// Pausing, then unscheduling, then deleting the job runs in that order, so the trigger
			// is stopped before the job definition goes away.
			scheduler.pauseTrigger(new TriggerKey(jobName, triggerGroup));
			scheduler.unscheduleJob(new TriggerKey(jobName, triggerGroup));
			scheduler.deleteJob(new JobKey(jobName, jobGroup));      
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static void start() {
		try {
			FACTORY.getScheduler().start();
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static void pauseAll() {
		try {
			// pauseAll pauses every group in the scheduler, whereas resumeAll resumes only jobs in
			// JOB_GROUP_NAME.
			FACTORY.getScheduler().pauseAll();
			LOGGER.info("all jobs are paused.");
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	public static void pause(String jobName) {
		try {
			FACTORY.getScheduler().pauseJob(new JobKey(jobName, JOB_GROUP_NAME));
			LOGGER.info("job "+ jobName + " is paused.");
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static void resumeAll() {
		try {
			FACTORY.getScheduler().resumeJobs(GroupMatcher.jobGroupEquals(JOB_GROUP_NAME));
			LOGGER.info(JOB_GROUP_NAME + " are resumed.");
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static void resumeJob(String jobName) {
		try {
			FACTORY.getScheduler().resumeJob(new JobKey(jobName, JOB_GROUP_NAME));
			LOGGER.info("job "+ jobName + " is resumed.");
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static void shutdown() {
		try {
			// Passing true makes shutdown wait until the jobs that are running have finished.
			FACTORY.getScheduler().shutdown(true);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public static boolean isJobRunning(String jobName) {
		try {
			List<JobExecutionContext> currentJobs = FACTORY.getScheduler().getCurrentlyExecutingJobs();
			
			Iterator<JobExecutionContext> iterator = currentJobs.iterator();
			while (iterator.hasNext()) {
				JobExecutionContext jobCtx = iterator.next();
				String thisJobName = jobCtx.getJobDetail().getKey().getName();
				String thisGroupName = jobCtx.getJobDetail().getKey().getGroup();
				
				// The name and group are both compared ignoring case, against JOB_GROUP_NAME only.
				if (jobName.equalsIgnoreCase(thisJobName) && JOB_GROUP_NAME.equalsIgnoreCase(thisGroupName)) {
					return true;
				}
			}
			
		} catch (SchedulerException e) {
			LOGGER.error("", e);
		}
		
		return false;
	}
}
