package com.aliyun.iotx.edge.tunnel.core.backend;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCodes;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;
import com.aliyun.iotx.edge.tunnel.core.common.model.ServiceType;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class BackendAgentHandlerTest {

    private static Message newSession(EmbeddedChannel agent, ServiceType serviceType, int port) {
        // messageId "n1" is expected back unchanged in the answer.
        MessageHeader header = MessageHeader.builder().messageType(MessageType.MSG_NEW_SESSION.type())
                .serviceType(serviceType.type()).messageId("n1").build();
        byte[] payload = Connection.builder().serviceIp("127.0.0.1").servicePort(port).build().serialize();
        agent.writeInbound(Message.valueOf(header, payload).toBinaryWebSocketFrame());
        // The answer must already be written when writeInbound returns; otherwise readOutbound
        // gives null.
        BinaryWebSocketFrame answer = agent.readOutbound();
        return Message.parse(ByteBufUtil.getBytes(answer.content()));
    }

    private static ServerSocket bindOrSkip(int port) {
        try {
            // Binds on loopback with a backlog of 1. Ports below 1024 often need elevated rights,
            // so a bind failure skips the test instead of failing it.
            return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            // assumeTrue(false) aborts by throwing, so the null return is never used.
            assumeTrue(false, "port " + port + " cannot be bound here: " + e.getMessage());
            return null;
        }
    }

    @Test
    void telnetSessionWithoutPortGoesToPort23() throws Exception {
        try (ServerSocket telnet = bindOrSkip(23)) {
            EmbeddedChannel agent = new EmbeddedChannel(new BackendAgentHandler());

            Message answer = newSession(agent, ServiceType.TELNET, 0);

            // accept blocks until the handler's TCP connection arrives on port 23, showing port 0
            // was replaced by the TELNET default.
            try (Socket accepted = telnet.accept()) {
                assertNotNull(accepted);
            }
            assertEquals("n1", answer.getMessageId());
            assertNotNull(answer.getSessionId());
            assertTrue(Response.parse(answer.getPayload()).isSuccess());
        }
    }

    @Test
    void defaultSessionWithoutPortIsRefusedAndClosed() {
        EmbeddedChannel agent = new EmbeddedChannel(new BackendAgentHandler());

        Response response = Response.parse(newSession(agent, ServiceType.DEFAULT, 0).getPayload());

        assertEquals(CommunicationCode.SERVER_ERROR, response.getCode().getCode());
        assertEquals("unknown server port", response.getCode().getMessage());
        // A refused DEFAULT session closes the whole agent channel, not just that session.
        assertFalse(agent.isOpen());
    }

    @Test
    void unreachableServiceIsReportedAndTheAgentStaysOnline() throws Exception {
        int closedPort;
        // Binding port 0 and closing it again yields a port where, most likely, nothing is
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        EmbeddedChannel agent = new EmbeddedChannel(new BackendAgentHandler());

        Response response = Response.parse(newSession(agent, ServiceType.HTTP, closedPort).getPayload());

        assertEquals(CommunicationCodes.BACKEND_SERVICE_NOT_AVAILABLE.getCode(), response.getCode().getCode());
        // An unreachable service only fails that session; the agent channel stays open for further
        // requests.
        assertTrue(agent.isOpen());
    }
}
