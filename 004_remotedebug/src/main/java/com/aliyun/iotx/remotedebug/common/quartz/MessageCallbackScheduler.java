/*
 * Arms a one-shot 30-second timeout for each message. dispatch stores the callback in a Quartz job
 * and schedules a trigger under the same name and group; if unDispatch removes that trigger before
 * it fires, the callback never runs. When the trigger does fire, the nested job reads the callback
 * back from the job data map and calls its onTimeout, logging rather than propagating any error.
 */
package com.aliyun.iotx.remotedebug.common.quartz;

import com.aliyun.iotx.remotedebug.common.MessageCallback;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class MessageCallbackScheduler extends BaseScheduler {

    /**
     * Delay before the timeout trigger fires: 30 * 1000 = 30000 ms.
     */
    private static final int DEFAULT_TIMEOUT_MILLISECONDS = 30 * 1000;

    private static final String CALL_BACK = "callBack";

    /**
     * messageId and group form both the job key and the trigger key, which lets unDispatch find
     * the trigger by the same pair. Dispatching the same pair again while one is still pending
     * fails inside scheduleJob and is only logged.
     */
    public static void dispatch(String messageId, String group, MessageCallback messageCallBack) {
        JobDetail jobDetail = JobBuilder.newJob(MessageCallbackJob.class)
                .withIdentity(messageId, group)
                .build();
        jobDetail.getJobDataMap().put(CALL_BACK, messageCallBack);
        scheduleJob(jobDetail, getDefaultTrigger(messageId, group));
    }

    public static void unDispatch(String messageId, String group) {
        unScheduleJob(messageId, group);
    }

    /**
     * No repeat schedule is set, so the trigger fires once at the current time plus 30000 ms.
     */
    private static Trigger getDefaultTrigger(String messageId, String group) {
        return TriggerBuilder.newTrigger().withIdentity(messageId, group)
                .startAt(new Date(System.currentTimeMillis() + DEFAULT_TIMEOUT_MILLISECONDS))
                .build();
    }

    /**
     * Quartz creates instances of this class itself, which is why it is a public static nested
     * class.
     */
    public final static class MessageCallbackJob implements Job {
        @Override
        public void execute(JobExecutionContext jobExecutionContext) {
            try {
                JobDetail jobDetail = jobExecutionContext.getJobDetail();
                JobKey key = jobDetail.getKey();
                JobDataMap jobDataMap = jobDetail.getJobDataMap();
                MessageCallback messageCallback = (MessageCallback) jobDataMap.get(CALL_BACK);
                QUARTZ_LOGGER.info("execute quartz job. messageId={}; group={}", key.getName(), key.getGroup());
                messageCallback.onTimeout();
            } catch (Throwable e) {
                QUARTZ_LOGGER.error("quartz job execute error. errorMsg={}", e.getMessage(), e);
            }
        }
    }
}
