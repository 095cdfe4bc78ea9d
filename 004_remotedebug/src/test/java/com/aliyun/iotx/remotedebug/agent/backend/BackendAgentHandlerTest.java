/*
 * Feeds BackendAgentHandler session messages through a Netty EmbeddedChannel and checks where it
 * opens the local TCP connection. An SSH session reaches port 22 even when the payload names 8080,
 * while other service types go to the payload's port. The last test releases a session and waits
 * for the extra event loop threads to end, so a session's threads do not outlive it.
 */
package com.aliyun.iotx.remotedebug.agent.backend;

import com.aliyun.iotx.remotedebug.common.model.Connection;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.Response;
import com.aliyun.iotx.remotedebug.common.model.ServiceType;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class BackendAgentHandlerTest {

    /**
     * Sends MSG_NEW_SESSION with the given service type and payload port, and waits for the
     * handler to connect to the local listener. It then reads the handler's answer and requires a
     * session id and a success response. The returned message gives callers that session id.
     */
    private static Message assertSessionReaches(EmbeddedChannel agent, ServerSocket local, ServiceType serviceType, int payloadPort) throws IOException {
        MessageHeader header = MessageHeader.builder().messageType(MessageType.MSG_NEW_SESSION.type())
                .serviceType(serviceType.type()).messageId("n1").build();
        agent.writeInbound(Message.valueOf(header, Connection.builder().servicePort(payloadPort).build().serialize())
                .toBinaryWebSocketFrame());

        // accept blocks until the handler has connected, so the answer is read only after the
        // session exists. The accepted socket is closed at once, since no data is exchanged.
        try (Socket accepted = local.accept()) {
            assertNotNull(accepted);
        }
        BinaryWebSocketFrame answer = agent.readOutbound();
        Message message = Message.parse(ByteBufUtil.getBytes(answer.content()));
        assertNotNull(message.getSessionId());
        assertTrue(Response.parse(message.getPayload()).isSuccess());
        return message;
    }

    private static long eventLoopThreads() {
        // Counts live threads by the default name prefix of NioEventLoopGroup threads, so groups
        // the handler creates show up in the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("nioEventLoopGroup")).count();
    }

    @Test
    void sshSessionGoesToPort22WhateverThePayloadSays() throws Exception {
        ServerSocket ssh;
        try {
            // Binding 22 can fail where the port is taken or privileged, and then the test is
            // skipped through assumeTrue instead of failing.
            ssh = new ServerSocket(22, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            assumeTrue(false, "port 22 cannot be bound here: " + e.getMessage());
            return;
        }
        try (ServerSocket local = ssh) {
            // The payload names 8080, so reaching the listener on 22 shows the SSH port wins over
            // the payload.
            assertSessionReaches(new EmbeddedChannel(new BackendAgentHandler()), local, ServiceType.SSH, 8080);
        }
    }

    @Test
    void otherSessionsGoToThePayloadPort() throws Exception {
        try (ServerSocket local = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertSessionReaches(new EmbeddedChannel(new BackendAgentHandler()), local, ServiceType.DEFAULT, local.getLocalPort());
        }
    }

    @Test
    void releasedSessionLeavesNoEventLoopThreadBehind() throws Exception {
        try (ServerSocket local = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The count is taken before the session so that threads already running are not held
            // against this session.
            long before = eventLoopThreads();
            EmbeddedChannel agent = new EmbeddedChannel(new BackendAgentHandler());
            String sessionId = assertSessionReaches(agent, local, ServiceType.DEFAULT, local.getLocalPort()).getSessionId();

            MessageHeader release = MessageHeader.builder().messageType(MessageType.MSG_RELEASE_SESSION.type())
                    .serviceType(ServiceType.DEFAULT.type()).messageId("r1").token(sessionId).build();
            agent.writeInbound(Message.valueOf(release, new byte[0]).toBinaryWebSocketFrame());

            // Threads of a closed group end asynchronously, so the count is polled for up to ten
            // seconds instead of checked once.
            long deadline = System.currentTimeMillis() + 10_000;
            while (eventLoopThreads() > before && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertTrue(eventLoopThreads() <= before);
        }
    }
}
