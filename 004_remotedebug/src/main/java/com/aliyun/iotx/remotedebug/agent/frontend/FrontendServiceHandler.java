/*
 * Bridges one accepted local TCP connection to the relay. On activation it opens a WebSocket
 * tunnel and sends a connect request carrying a tenant token, the target service port and the
 * device identity. It then registers the tunnel for heartbeats. Bytes read from the local socket
 * are queued until the connect response arrives, then sent in order as frontend-to-backend
 * messages of at most 50000 bytes each. Closing the local connection closes the tunnel.
 */
package com.aliyun.iotx.remotedebug.agent.frontend;

import com.aliyun.iotx.remotedebug.agent.base.HeartBeat;
import com.aliyun.iotx.remotedebug.agent.util.TenantTokenUtils;
import com.aliyun.iotx.remotedebug.common.model.Connection;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.ServiceType;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;
import com.google.common.collect.Lists;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Queue;
import java.util.UUID;

class FrontendServiceHandler extends SimpleChannelInboundHandler<Object> {

    private static final int MAX_BYTES = 50000;

    private final String serverUrl;

    private final String productKey;

    private final String deviceName;

    private final int backendServicePort;

    /**
     * Holds reads made before the connect response; it is filled and drained under this handler's
     * lock until isConnected is set.
     */
    private final Queue<byte[]> messageCache = Lists.newLinkedList();
    
    // 阿里云regionId
    private String regionId;
    // 阿里云key
    private String accessKeyId;
    // 阿里云secret
    private String accessKeySecret;

    private Channel frontendAgentChannel;

    /**
     * Volatile so reads made after connecting can see the flag and skip the lock.
     */
    private volatile boolean isConnected = false;

    FrontendServiceHandler(String serverUrl, String productKey, String deviceName, int backendServicePort, String regionId, String accessKeyId, String accessKeySecret) {
        this.serverUrl = serverUrl;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.backendServicePort = backendServicePort;
        this.regionId = regionId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        FrontendAgent frontendAgent = new FrontendAgent(serverUrl, productKey, deviceName);
        String connectMessageId = UUID.randomUUID().toString();

        // The tunnel handler gets this local channel to write backend data into, and gets
        // finishConnect as the callback for the matching connect response.
        frontendAgentChannel = frontendAgent.connect(new FrontendAgentHandler(
            ctx.channel(), connectMessageId, this::finishConnect));
        sendConnectMessage(connectMessageId, UUID.randomUUID().toString(), System.currentTimeMillis());
        HeartBeat.register(frontendAgentChannel);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // Null when channelActive failed before the tunnel was assigned.
        if (frontendAgentChannel != null) {
            ChannelUtils.close(frontendAgentChannel, this, "due to frontend service closed");
        }
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, Object msg) {
        // The bytes are copied out before returning because SimpleChannelInboundHandler releases
        // the buffer after channelRead0.
        ByteBuf byteBuf = (ByteBuf) msg;
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);

        if (!isConnected) {
            // Rechecked under the lock: finishConnect flushes and sets the flag while holding it,
            // so a chunk either joins the queue before the flush or is sent after it, never out of
            // order.
            synchronized (this) {
                if (!isConnected) {
                    messageCache.add(bytes);
                } else {
                    // connected meanwhile, the cache has already been flushed
                    syncMessage(bytes);
                }
            }
        } else {
            if (!messageCache.isEmpty()) {
                //这里需要flush cache里面的数据啦
                flushCachedMessage();
            }
            syncMessage(bytes);
        }
    }

    private void sendConnectMessage(String connectMessageId, String uuid, long timestamp) {
        MessageHeader messageHeader = MessageHeader.builder()
            .messageType(MessageType.MSG_FRONTEND_CONN_REQ.type())
            .serviceType(ServiceType.DEFAULT.type())
            .messageId(connectMessageId)
            .timestamp(timestamp)
            .build();
        ChannelUtils.writeAndFlushWithFailureListener(
            frontendAgentChannel,
            messageHeader,
            Message.valueOf(messageHeader,
                Connection.builder()
                    .tenantToken(TenantTokenUtils.createTenantToken(regionId, accessKeyId, accessKeySecret, productKey, deviceName))
                    .servicePort(backendServicePort)
                    .productKey(productKey)
                    .deviceName(deviceName)
                    .build()
                    .serialize()).toBinaryWebSocketFrame());
    }

    /**
     * Flushing before setting the flag keeps queued data ahead of new reads. Those reads either
     * wait on the lock and then send directly, or see the flag and skip the queue.
     */
    private synchronized void finishConnect() {
        flushCachedMessage();
        isConnected = true;
    }

    private void flushCachedMessage() {
        while (!messageCache.isEmpty()) {
            syncMessage(messageCache.poll());
        }
    }

    /**
     * Splits the bytes into chunks of at most MAX_BYTES, each with a fresh message id. For
     * example, 120000 bytes gives chunks at offsets 0, 50000 and 100000 of 50000, 50000 and 20000
     * bytes. An empty array sends nothing.
     */
    private void syncMessage(byte[] bytes) {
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
            MessageHeader messageHeader = MessageHeader
                .builder()
                .messageType(MessageType.MSG_FROM_FRONTEND_TO_BACKEND.type())
                .serviceType(ServiceType.DEFAULT.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(System.currentTimeMillis())
                .build();
            ChannelUtils.writeAndFlushWithFailureListener(
                frontendAgentChannel,
                messageHeader,
                Message.valueOf(messageHeader, frameBytes).toBinaryWebSocketFrame()
            );
            remainBytes -= readBytes;
        }
    }

}
