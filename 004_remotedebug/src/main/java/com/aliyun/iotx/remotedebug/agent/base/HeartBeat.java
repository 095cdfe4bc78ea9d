/*
 * Keeps agent WebSocket channels alive by sending a ping frame on each registered channel once a
 * minute through one process-wide Quartz scheduler. register stores the channel in a new job's
 * data map and schedules it. Each run writes a ping, and a failed write unschedules that job's
 * trigger so a dead channel stops being pinged. The scheduler is created and started during class
 * initialization, before any register call can run.
 */
package com.aliyun.iotx.remotedebug.agent.base;

import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class HeartBeat {

    private static final String KEY_CHANNEL = "channel";

    private static final String DEFAULT_GROUP = "group";

    private static final Random RANDOM = new Random();
    private static Scheduler scheduler;

    static {
        init();
    }

    private static void init() {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        } catch (Exception e) {
            // A startup failure becomes an Error thrown from the static initializer, so the class
            // fails to initialize and every later use of HeartBeat fails too.
            throw new Error(e);
        }
    }

    public static void register(Channel channel) throws Exception {
        String name = UUID.randomUUID().toString();
        JobDetail jobDetail = JobBuilder.newJob(HeartBeatJob.class).withIdentity(name, DEFAULT_GROUP).build();
        jobDetail.getJobDataMap().put(KEY_CHANNEL, channel);
        // Job and trigger share a random UUID name, so each registration is a separate job. The
        // first ping comes after a random delay below 60 seconds, e.g. 23417 ms, then every 60
        // seconds, which staggers channels registered at the same moment.
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(name, DEFAULT_GROUP)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(60).repeatForever())
                .startAt(new Date(System.currentTimeMillis() + RANDOM.nextInt(60000))).build();
        scheduler.scheduleJob(jobDetail, trigger);
    }

    public static final class HeartBeatJob implements Job {

        @Override
        public void execute(JobExecutionContext context) {
            JobDetail jobDetail = context.getJobDetail();
            JobDataMap jobDataMap = jobDetail.getJobDataMap();
            Channel channel = (Channel) jobDataMap.get(KEY_CHANNEL);
            ChannelUtils.writeAndFlushWithFailureListener(channel, null, new PingWebSocketFrame())
                .addListener(future -> {
                    if (!future.isSuccess()) {
                        Trigger trigger = context.getTrigger();
                        Scheduler scheduler = context.getScheduler();
                        scheduler.unscheduleJob(trigger.getKey());
                    }
                });
        }
    }
}
