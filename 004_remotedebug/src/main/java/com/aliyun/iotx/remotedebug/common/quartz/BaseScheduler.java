/*
 * Holds one process-wide Quartz scheduler, built by the default factory and started when the class
 * is first loaded, and gives subclasses static helpers to add and remove jobs on it. Both helpers
 * catch every throwable and only log the outcome, so callers never see a scheduling failure. A
 * failure while building or starting the scheduler instead escapes as an Error during class
 * initialization.
 */
package com.aliyun.iotx.remotedebug.common.quartz;

import com.aliyun.iotx.remotedebug.common.constant.LoggerName;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseScheduler {

    protected static final Logger QUARTZ_LOGGER = LoggerFactory.getLogger(LoggerName.QUARTZ);

    /**
     * Shared by all subclasses; the static initializer sets it before any helper can run.
     */
    private static Scheduler scheduler;

    static {
        init();
    }

    private static void init() {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        } catch (Exception e) {
            // 初始化异常，快速报警
            throw new Error(e);
        }
    }

    /**
     * Any failure from Quartz, such as an already used job or trigger key, is caught and logged
     * with the job key rather than rethrown; the finally block logs success only when nothing was
     * caught.
     */
    protected static void scheduleJob(JobDetail jobDetail, Trigger trigger) {
        Throwable ex = null;
        try {
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (Throwable e) {
            ex = e;
        } finally {
            JobKey key = jobDetail.getKey();
            if (ex == null) {
                QUARTZ_LOGGER.info("scheduleJob succeed. name={}; group={}; jobDetail={}; trigger={}", key.getName(), key.getGroup(), jobDetail, trigger);
            } else {
                QUARTZ_LOGGER.error("scheduleJob failed. name={}; group={}; jobDetail={}; trigger={}; errorMsg={}", key.getName(), key.getGroup(), jobDetail, trigger, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Looks the trigger up by the same name and group used as its key. When no such trigger
     * exists, unscheduleJob returns false and nothing is logged, so calling this twice, or after
     * the trigger already fired, only logs once.
     */
    protected static void unScheduleJob(String name, String group) {
        Throwable ex = null;
        boolean isExist = false;
        try {
            isExist = scheduler.unscheduleJob(TriggerKey.triggerKey(name, group));
        } catch (Throwable e) {
            ex = e;
        } finally {
            if (ex == null) {
                if (isExist) {
                    QUARTZ_LOGGER.info("unScheduleJob succeed. name={}; group={}", name, group);
                }
            } else {
                QUARTZ_LOGGER.error("unScheduleJob failed. name={}; group={}; errorMsg={}", name, group, ex.getMessage(), ex);
            }
        }
    }
}
