/*
 * Sends a periodic ping over each registered Netty channel using the default Quartz scheduler.
 * register stores the channel in a job keyed by a random UUID, with a trigger that repeats every
 * 60 seconds forever and starts 60 seconds after registration. Each firing writes a MSG_PING
 * WebSocket frame through ChannelUtils. If that write fails, the listener removes the job's
 * trigger so the pings stop, while ChannelUtils' own failure listener closes the channel. Nothing
 * shown here cancels a heartbeat other than a failed write.
 */
package com.aliyun.iotx.edge.tunnel.core.common.quartz;

import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.Date;
import java.util.UUID;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 心跳检测机制
 */
public class HeartBeat {

    private static final String KEY_CHANNEL = "channel";

    private static final String DEFAULT_GROUP = "group";

    /**
     * The value is in seconds. It is used both as the repeat interval and as the initial delay
     * (1000L * 60 = 60000 ms).
     */
    private static final int DEFAULT_HEART_BEAT_INTERVAL = 60;

    private static Scheduler scheduler;

    static {
        init();
    }

    private static void init() {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        } catch (Exception anyError) {
            throw new Error(anyError);
        }
    }

    public static void register(Channel channel) {
        // A fresh UUID is generated per call, so registering the same channel twice creates two
        // independent ping jobs rather than a key clash.
        String key = UUID.randomUUID().toString();
        JobDetail jobDetail = JobBuilder.newJob(HeartBeatJob.class).withIdentity(key, DEFAULT_GROUP).build();
        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        // The job reads the channel back under this same key when it fires.
        jobDataMap.put(KEY_CHANNEL, channel);
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(key, DEFAULT_GROUP)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(DEFAULT_HEART_BEAT_INTERVAL).repeatForever())
                .startAt(new Date(System.currentTimeMillis() + 1000L * DEFAULT_HEART_BEAT_INTERVAL))
                .build();

        try {
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException anyError) {
            // A scheduling failure reaches the caller as an unchecked exception, unlike
            // BaseScheduler, which only logs it.
            throw new RuntimeException(anyError);
        }
    }

    /**
     * Quartz creates an instance of this class for each execution through its public no-argument
     * constructor. It therefore keeps no state and takes everything from the execution context.
     */
    public static final class HeartBeatJob implements Job {

        @Override
        public void execute(JobExecutionContext context) {
            JobDetail jobDetail = context.getJobDetail();
            JobDataMap jobDataMap = jobDetail.getJobDataMap();
            Channel channel = (Channel) jobDataMap.get(KEY_CHANNEL);
            // The header argument is null, so writeAndFlushWithLog skips the trace log for pings.
            // The failure listener is still attached.
            ChannelUtils.writeAndFlushWithFailureListener(channel, null,
                    Message.valueOf(
                            MessageHeader.builder()
                                    .messageType(MessageType.MSG_PING.type())
                                    .messageId(UUID.randomUUID().toString())
                                    .timestamp(System.currentTimeMillis())
                                    .build()
                    ).toBinaryWebSocketFrame()
            ).addListener((ChannelFuture future) -> {
                // 心跳发送失败时取消该心跳任务
                if (!future.isSuccess()) {
                    Trigger trigger = context.getTrigger();
                    Scheduler scheduler = context.getScheduler();
                    // The trigger key is the registration UUID. Removing the trigger stops future
                    // firings of this channel's heartbeat.
                    scheduler.unscheduleJob(trigger.getKey());
                }
            });
        }
    }
}
