/*
 * Bridges one accepted user connection to a tunnel agent connection. When the user channel becomes
 * active, it opens an agent channel through the subclass's getAgent and sends a connect request
 * built from getConnection. After that, each chunk of user bytes is wrapped as a binary WebSocket
 * frame for the agent channel. Bytes that arrive before the matching response comes back are
 * queued. FrontendAgentHandler then runs finishConnect, which drains the queue, registers the
 * agent channel with HeartBeat and only then sets isConnected. Closing either side closes the
 * other, and all this state belongs to a single user channel.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend;

import com.aliyun.iotx.edge.tunnel.core.base.BaseAgent;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.ServiceType;
import com.aliyun.iotx.edge.tunnel.core.common.quartz.HeartBeat;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;
import com.google.common.collect.Lists;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Queue;
import java.util.UUID;

/**
 * UserService -> FrontendService -> FrontendAgent -> Service, work flow
 */
public abstract class BaseFrontendServiceHandler extends SimpleChannelInboundHandler<Object> {

    /**
     * 单个消息报文最大为 50000
     */
    private static final int MAX_BYTES = 50000;
    protected final String serverUrl;
    protected final String backendServiceIp;
    protected final int backendServicePort;
    /**
     * Holds copies of user bytes received before the connect response; it is filled under the
     * instance lock while isConnected is false and drained in arrival order by flushCachedMessage.
     */
    private final Queue<byte[]> messageCache = Lists.newLinkedList();
    private Channel frontendAgentChannel;
    /**
     * Volatile because channelRead0 reads it outside the lock; it turns true only as the last step
     * of finishConnect.
     */
    private volatile boolean isConnected = false;

    protected BaseFrontendServiceHandler(String serverUrl, String backendServiceIp, int backendServicePort) {
        this.serverUrl = serverUrl;
        this.backendServiceIp = backendServiceIp;
        this.backendServicePort = backendServicePort;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // establish frontend agent channel while user service is ok
        BaseAgent agent = getAgent(serverUrl);

        // should wait for agent channel connect successfully, then send connect message
        String connectMessageId = UUID.randomUUID().toString();
        FrontendAgentHandler handler = new FrontendAgentHandler(ctx.channel(), connectMessageId, this::finishConnect);
        // The agent channel must exist before sendConnectMessage writes to it. The handler gets
        // the user channel so backend replies can be written back to it, and gets finishConnect to
        // run once the connect response arrives.
        frontendAgentChannel = agent.connect(handler, BaseAgent.DEFAULT_IDLE_TIME);

        // send Open Service Message
        sendConnectMessage(connectMessageId);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // should close frontendAgentChannel while frontend service closed
        if (frontendAgentChannel != null) {
            ChannelUtils.close(frontendAgentChannel, this, "due to frontend service closed");
        }
    }

    /**
     * receives the binary data (e.g. http request data) from frontend service, then send to frontend agent
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {

        // The bytes are copied out because SimpleChannelInboundHandler releases msg after this
        // method returns, while a queued copy may be sent much later.
        ByteBuf byteBuf = (ByteBuf) msg;
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);

        // This check is repeated under the same lock that finishConnect holds. Each read therefore
        // either lands in the queue before finishConnect drains it, or sees isConnected true after
        // the drain and sends directly, so byte order is kept.
        if (!isConnected) {
            synchronized (this) {
                if (!isConnected) {
                    messageCache.add(bytes);
                } else {
                    syncMessage(bytes);
                }
            }
        } else {
            if (!messageCache.isEmpty()) {
                flushCachedMessage();
            }
            syncMessage(bytes);
        }
    }

    protected abstract BaseAgent getAgent(String serverUrl);

    protected abstract Connection getConnection() throws Exception;

    private void sendConnectMessage(String connectMessageId) throws Exception {

        final MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MessageType.MSG_FRONTEND_CONN_REQ.type())
                .serviceType(ServiceType.DEFAULT.type())
                .messageId(connectMessageId)
                .timestamp(System.currentTimeMillis())
                .build();

        ChannelUtils.writeAndFlushWithFailureListener(frontendAgentChannel, messageHeader, Message.valueOf(messageHeader, getConnection().serialize()).toBinaryWebSocketFrame());
    }

    /**
     * Draining before setting isConnected means no read can take the direct path while older bytes
     * are still queued.
     */
    private synchronized void finishConnect() {
        // should cached message first
        flushCachedMessage();

        // register heartbeat
        HeartBeat.register(frontendAgentChannel);

        // should set available
        this.isConnected = true;
    }

    private void flushCachedMessage() {
        while (!messageCache.isEmpty()) {
            syncMessage(messageCache.poll());
        }
    }

    /**
     * 同步消息
     *
     * @param bytes 消息
     */
    private void syncMessage(byte[] bytes) {
        // Splits the array into frames of at most MAX_BYTES, each with its own random message id.
        // For 120000 bytes it sends 50000 from offset 0, 50000 from 50000, then 20000 from 100000;
        // an empty array sends nothing.
        int remainBytes = bytes.length;
        while (remainBytes > 0) {
            int readBytes;
            if (remainBytes > MAX_BYTES) {
                readBytes = MAX_BYTES;
            } else {
                readBytes = remainBytes;
            }

            byte[] frameBytes = new byte[readBytes];
            System.arraycopy(bytes, bytes.length - remainBytes, frameBytes, 0, readBytes);

            final MessageHeader messageHeader = MessageHeader.builder()
                    .messageType(MessageType.MSG_FROM_FRONTEND_TO_BACKEND.type())
                    .serviceType(ServiceType.DEFAULT.type())
                    .messageId(UUID.randomUUID().toString())
                    .timestamp(System.currentTimeMillis())
                    .build();

            ChannelUtils.writeAndFlushWithFailureListener(frontendAgentChannel, messageHeader, Message.valueOf(messageHeader, frameBytes).toBinaryWebSocketFrame());

            remainBytes -= readBytes;
        }
    }
}
