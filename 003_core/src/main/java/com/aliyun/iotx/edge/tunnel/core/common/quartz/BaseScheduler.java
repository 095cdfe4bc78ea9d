/*
 * Holds one shared Quartz scheduler, fetched and started when the class is first loaded, and gives
 * subclasses two static helpers to add and remove jobs. Neither helper throws to its caller.
 * Success or failure is only logged, so the caller cannot tell from the call whether a job was
 * actually registered.
 */
package com.aliyun.iotx.edge.tunnel.core.common.quartz;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务调度
 */
public abstract class BaseScheduler {

    protected static final Logger QUARTZ_LOGGER = LoggerFactory.getLogger(BaseScheduler.class);

    /**
     * Static and shared by every subclass. It comes from
     * StdSchedulerFactory.getDefaultScheduler(), the same default scheduler that HeartBeat also
     * obtains.
     */
    private static Scheduler scheduler;

    static {
        init();
    }

    private static void init() {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        } catch (Exception anyError) {
            // Wrapping the failure in an Error makes class initialization fail. Any later use of a
            // subclass then throws instead of running without a scheduler.
            throw new Error(anyError);
        }
    }

    protected static void scheduleJob(JobDetail jobDetail, Trigger trigger) {
        Throwable throwable = null;

        try {
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (Throwable anyError) {
            throwable = anyError;
        } finally {
            // The key is read in finally so that both the success log and the failure log can show
            // the job's name and group.
            JobKey jobKey = jobDetail.getKey();
            if (throwable == null) {
                QUARTZ_LOGGER.info("scheduleJob succeed. name={}; group={}; jobDetail={}; trigger={}", jobKey.getName(), jobKey.getGroup(), jobDetail, trigger);
            } else {
                QUARTZ_LOGGER.error("scheduleJob failed. name={}; group={}; jobDetail={}; trigger={}; errorMsg={}", jobKey.getName(), jobKey.getGroup(), jobDetail, trigger, throwable.getMessage(), throwable);
            }
        }
    }

    protected static void unScheduleJob(String key, String group) {
        Throwable throwable = null;
        boolean unscheduleJob = false;

        try {
            // The trigger key is built from the job's name and group, so callers must give the
            // trigger the same identity as the job. The call returns false when no such trigger
            // exists, for example after a one-shot timer has already fired, and that case logs
            // nothing.
            unscheduleJob = scheduler.unscheduleJob(TriggerKey.triggerKey(key, group));
        } catch (Throwable anyError) {
            throwable = anyError;
        } finally {
            if (throwable == null) {
                if (unscheduleJob) {
                    QUARTZ_LOGGER.info("unScheduleJob succeed. name={}; group={}", key, group);
                }
            } else {
                QUARTZ_LOGGER.error("unScheduleJob failed. name={}; group={}; errorMsg={}", key, group, throwable.getMessage(), throwable);
            }
        }
    }
}
