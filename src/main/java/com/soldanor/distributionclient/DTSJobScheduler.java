/*
 * Creates and starts a Quartz scheduler from StdSchedulerFactory's default configuration, then
 * writes each registered job's name, group and next fire time to the trace log. Any exception
 * during startup or the job listing is traced and leaves _sched null, so callers must check that
 * field before using it.
 */
package com.soldanor.distributionclient;

import com.soldanor.utilities.TraceUtility;

import java.util.Date;
import java.util.List;

import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

public class DTSJobScheduler 
{
  /**
   * Read directly by DistributionServiceClient.stopJobs to shut the scheduler down; null after a
   * failed construction.
   */
  Scheduler _sched = null;
  
  public DTSJobScheduler()
  {
    try
    {      
      TraceUtility.traceLog_Info(DTSJobScheduler.class.getName(), "Starting job scheduler factory.");
      SchedulerFactory schedFact = new StdSchedulerFactory();
      _sched = schedFact.getScheduler();
      _sched.start();
      
      // for debugging purposes dump the names and next execution for all jobs...      
      TraceUtility.traceLog_Info(DTSJobScheduler.class.getName(), "Quartz job(s):");
      for (String groupName : _sched.getJobGroupNames()) 
      {
        for (JobKey jobKey : _sched.getJobKeys(GroupMatcher.jobGroupEquals(groupName))) 
        {
          String jobName = jobKey.getName();
          String jobGroup = jobKey.getGroup();

          // The cast narrows the returned List<? extends Trigger> so get(0) can be read as a
          // Trigger.
          List<Trigger> triggers = (List<Trigger>)_sched.getTriggersOfJob(jobKey);        
          // Only the first trigger's next fire time is logged for each job; a job without triggers has none.
          Date nextFireTime = triggers.isEmpty() ? null : triggers.get(0).getNextFireTime();
          TraceUtility.traceLog_Info(
            DTSJobScheduler.class.getName(), 
            new StringBuilder("[jobName] : ")
              .append(jobName)
              .append(" [groupName] : ")
              .append(jobGroup)
              .append(" - ")
              .append(nextFireTime)
              .toString());
        }
      }   
    }
    catch( Exception ex )
    {
      TraceUtility.traceLog(DTSJobScheduler.class.getName(), ex);
      
      // Cleared even when start() had already succeeded and only the listing failed, so any
      // exception here counts as having no scheduler.
      _sched = null;
    }
  }
}
