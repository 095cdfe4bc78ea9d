/*
 * Base for inbound Netty handlers that logs every lifecycle event to the "channel" logger. It
 * makes the lifecycle methods final, so subclasses hook in only through doChannelActive,
 * doChannelInactive and doChannelException. Failures inside these hooks are logged and never stop
 * the event from reaching the next handler. Idle-state events and uncaught exceptions both end
 * with the channel being closed through ChannelUtils. The channel captured at activation is what
 * getChannel and executeIgnoreException report.
 */
package com.aliyun.iotx.edge.tunnel.core.common;

import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * channel handler 基类
 */
public abstract class AbstractChannelHandler<T> extends SimpleChannelInboundHandler<T> {
    private static final Logger CHANNEL_LOGGER = LoggerFactory.getLogger(LoggerName.CHANNEL);

    /**
     * Assigned only in channelActive, so getChannel returns null until the channel has become
     * active.
     */
    private Channel channel;

    /**
     * Nanosecond thresholds that getUseTime uses to choose seconds, milliseconds or microseconds.
     */
    private static final int BILLION = 1_000_000_000;

    private static final int MILLION = 1_000_000;

    private static final int THOUSAND = 1_000;

    @Override
    public final void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("channelRegistered. handler={}; channel={}", getHandlerName(), ctx.channel());
        super.channelRegistered(ctx);
    }

    @Override
    public final void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("channelUnregistered. handler={}; channel={}", getHandlerName(), ctx.channel());
        super.channelUnregistered(ctx);
    }

    @Override
    public final void channelActive(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("channelActive. handler={}; channel={}", getHandlerName(), ctx.channel());
        // Stored before the hook runs so that doChannelActive can already use getChannel.
        channel = ctx.channel();

        // Hook exceptions are caught here so that super.channelActive still passes the event on.
        // Without this, a subclass failure would keep later handlers from seeing activation.
        try {
            doChannelActive(ctx);
        } catch (Throwable t) {
            getLogger().error("channelActive catch unexpected error. handler={}; channel={}; errorMsg={}",
                    getHandlerName(), ctx.channel(), t.getMessage(), t);
        }
        super.channelActive(ctx);
    }

    @Override
    public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("channelInactive. handler={}; channel={}", getHandlerName(), ctx.channel());

        try {
            doChannelInactive(ctx);
        } catch (Throwable t) {
            getLogger().error("channelInactive catch unexpected error. handler={}; channel={}; errorMsg={}",
                    getHandlerName(), ctx.channel(), t.getMessage(), t);
        }
        super.channelInactive(ctx);
    }

    @Override
    public final void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("handlerAdded. handler={}; channel={}", getHandlerName(), ctx.channel());
        super.handlerAdded(ctx);
    }

    @Override
    public final void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("handlerRemoved. handler={}; channel={}", getHandlerName(), ctx.channel());
        super.handlerRemoved(ctx);
    }

    @Override
    public final void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        getLogger().info("catch event. handler={}; channel={}; event={}", getHandlerName(), ctx.channel(), evt);

        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;

            if (e.state() == IdleState.READER_IDLE) {
                getLogger().info("channel READER_IDLE. handler={}; channel={}", getHandlerName(), ctx.channel());
                ChannelUtils.close(ctx.channel(), this, "READER_IDLE");
            } else if (e.state() == IdleState.WRITER_IDLE) {
                getLogger().info("channel WRITER_IDLE. handler={}; channel={}", getHandlerName(), ctx.channel());
                ChannelUtils.close(ctx.channel(), this, "WRITER_IDLE");
            } else if (e.state() == IdleState.ALL_IDLE) {
                getLogger().info("channel ALL_IDLE. handler={}; channel={}", getHandlerName(), ctx.channel());
                ChannelUtils.close(ctx.channel(), this, "ALL_IDLE");
            }
        }
    }

    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        getLogger().warn("catch an exception. handler={}; channel={}; errorMsg={}",
                getHandlerName(), ctx.channel(), cause.getMessage(), cause);

        try {
            doChannelException(ctx, cause);
        } catch (Throwable t) {
            getLogger().error("doChannelException catch unexpected error. handler={}; channel={}; errorMsg={}",
                    getHandlerName(), ctx.channel(), t.getMessage(), t);
        }

        // Runs after the hook whether it succeeded or threw, so every exception ends the
        // connection. The exception is not passed further along the pipeline.
        ChannelUtils.close(ctx.channel(), this, "catch exception");
    }

    /**
     * Empty by default. Override to add behaviour, bearing in mind that anything these hooks throw
     * is only logged.
     */
    protected void doChannelActive(ChannelHandlerContext ctx) {

    }

    protected void doChannelInactive(ChannelHandlerContext ctx) {

    }

    protected void doChannelException(ChannelHandlerContext ctx, Throwable cause) {

    }

    protected final Channel getChannel() {
        return channel;
    }

    protected final Logger getLogger() {
        return CHANNEL_LOGGER;
    }

    protected final String getHandlerName() {
        // Uses the runtime subclass name, so the logs show the concrete handler rather than this
        // base class.
        return getClass().getSimpleName();
    }

    /**
     * 格式化纳秒耗时
     */
    protected final String getUseTime(long useTime) {
        // Thresholds are strict and the division truncates. For example, 1_500_000 ns gives "1ms"
        // and 2_999_999_999 gives "2s", while exactly 1_000_000_000 is not above BILLION and
        // prints "1000ms".
        String useTimeMsg;
        if (useTime > BILLION) {
            // 秒数
            useTimeMsg = useTime / BILLION + "s";
        } else if (useTime > MILLION) {
            // 毫秒数
            useTimeMsg = useTime / MILLION + "ms";
        } else if (useTime > THOUSAND) {
            // 微秒数
            useTimeMsg = useTime / THOUSAND + "us";
        } else {
            // 纳秒数
            useTimeMsg = useTime + "ns";
        }
        return useTimeMsg;
    }

    /**
     * Runs one step and logs any Throwable with the stage label instead of rethrowing it, so a
     * sequence of cleanup steps can continue past a failing one.
     */
    protected final void executeIgnoreException(Runnable runnable, String stage) {
        try {
            runnable.run();
        } catch (Throwable t) {
            getLogger().error("executeIgnoreException catch unexpected exception. handler={}; channel={}; stage={}; errorMsg={}",
                    getHandlerName(), getChannel(), stage, t.getMessage(), t);
        }
    }

}
