/*
 * Base Netty inbound handler that logs every lifecycle event to one shared channel logger and then
 * passes it on through the superclass. The lifecycle overrides are final, so subclasses hook in
 * only through doChannelActive and doChannelInactive. Errors thrown by those hooks are logged and
 * swallowed, so the event still reaches later handlers. channelActive records the channel for
 * getChannel. Idle-state events and uncaught exceptions close the channel through
 * ChannelUtils.close and are not forwarded.
 */
package com.aliyun.iotx.remotedebug.common;

import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractChannelHandler<T> extends SimpleChannelInboundHandler<T> {
    private static final Logger CHANNEL_LOGGER = LoggerFactory.getLogger(LoggerName.CHANNEL);

    /**
     * Null until channelActive runs, then holds the active channel.
     */
    private Channel channel;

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

        // Stored before the hook runs so doChannelActive can already use getChannel.
        this.channel = ctx.channel();

        // Catching Throwable ensures super.channelActive still runs even if the subclass hook
        // fails.
        try {
            doChannelActive(ctx);
        } catch (Throwable e) {
            getLogger().error("channelActive catch unexpected error. handler={}; channel={}; errorMsg={}",
                              getHandlerName(), ctx.channel(), e.getMessage(), e);
        }

        super.channelActive(ctx);
    }

    @Override
    public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
        getLogger().info("channelInactive. handler={}; channel={}", getHandlerName(), ctx.channel());

        // As in channelActive, a failing hook must not stop the inactive event from propagating.
        try {
            doChannelInactive(ctx);
        } catch (Throwable e) {
            getLogger().error("channelInactive catch unexpected error. handler={}; channel={}; errorMsg={}",
                              getHandlerName(), ctx.channel(), e.getMessage(), e);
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

    /**
     * Does not call super, so no user event, idle or not, reaches later handlers; non-idle events
     * are only logged.
     */
    @Override
    public final void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        getLogger().info("catch event. handler={}; channel={}; event={}", getHandlerName(), ctx.channel(), evt);

        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent)evt;

            // Each idle kind closes the channel, passing this handler and the state name as the
            // reason.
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

    /**
     * The exception is not forwarded; after logging, the channel is closed with the reason "catch
     * exception".
     */
    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        getLogger().error("catch an exception. handler={}; channel={}; errorMsg={}", getHandlerName(), ctx.channel(),
                          cause.getMessage(), cause);
        ChannelUtils.close(ctx.channel(), this, "catch exception");
    }

    /**
     * No-op by default; overrides run on activation after the channel is recorded.
     */
    protected void doChannelActive(ChannelHandlerContext ctx) {
    }

    protected void doChannelInactive(ChannelHandlerContext ctx) {
    }

    protected final Channel getChannel() {
        return channel;
    }

    protected final Logger getLogger() {
        return CHANNEL_LOGGER;
    }

    /**
     * Uses the runtime subclass name, so log lines name the concrete handler.
     */
    protected final String getHandlerName() {
        return getClass().getSimpleName();
    }
}
