/*
 * Puts a 30-second timeout on messages that were sent but not yet acknowledged. dispatch schedules
 * a one-shot job, named by the message id and group, that carries the callback. If unDispatch
 * removes the trigger first, the callback never runs; otherwise the job calls onTimeout once. The
 * job and the trigger share the same name and group, which is what lets the trigger-key removal in
 * unDispatch match what dispatch created.
 */
package com.aliyun.iotx.edge.tunnel.core.common.quartz;

import com.aliyun.iotx.edge.tunnel.core.common.MessageCallback;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

/**
 * 对发出，但暂无ack消息进行超时进行任务定时调度
 */
public class MessageCallbackScheduler extends BaseScheduler {

    private static final int DEFAULT_TIMEOUT_MILLISECONDS = 30000;

    private static final String CALL_BACK = "callBack";

    /**
     * Dispatching the same messageId and group twice makes the second scheduleJob fail on the
     * existing key. BaseScheduler only logs that failure, so the first timer stays in place.
     */
    public static void dispatch(String messageId, String group, MessageCallback messageCallBack) {
        JobDetail jobDetail = JobBuilder.newJob(MessageCallbackJob.class)
                .withIdentity(messageId, group).build();
        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        jobDataMap.put(CALL_BACK, messageCallBack);
        scheduleJob(jobDetail, getDefaultTrigger(messageId, group));
    }

    public static void unDispatch(String messageId, String group) {
        unScheduleJob(messageId, group);
    }

    /**
     * With no schedule set, this is a simple trigger that fires exactly once, at now plus 30000
     * ms.
     */
    private static Trigger getDefaultTrigger(String messageId, String group) {
        return TriggerBuilder.newTrigger()
                .withIdentity(messageId, group)
                .startAt(new Date(System.currentTimeMillis() + DEFAULT_TIMEOUT_MILLISECONDS))
                .build();
    }

    public static final class MessageCallbackJob implements Job {

        @Override
        public void execute(JobExecutionContext jobExecutionContext) {
            try {
                JobDetail jobDetail = jobExecutionContext.getJobDetail();
                JobKey key = jobDetail.getKey();
                JobDataMap jobDataMap = jobDetail.getJobDataMap();
                MessageCallback messageCallback = (MessageCallback) jobDataMap.get(CALL_BACK);
                QUARTZ_LOGGER.info("execute quartz job. messageId={}; group={}", key.getName(), key.getGroup());
                // Any Throwable from the callback is caught below and only logged, so it never
                // reaches Quartz.
                messageCallback.onTimeout();
            } catch (Throwable anyError) {
                QUARTZ_LOGGER.error("quartz job execute error. errorMsg={}", anyError.getMessage(), anyError);
            }
        }
    }

}
