/*
 * Drives FrontendAgentHandler inside a Netty EmbeddedChannel, with a second EmbeddedChannel
 * playing the frontend service connection. The handler waits for a MSG_RESPONSE whose message id
 * matches its connect id, runs its callback, then relays MSG_FROM_BACKEND_TO_FRONTEND payloads to
 * the frontend channel. Fragmented WebSocket frames are joined before parsing, and the channel is
 * closed once the joined content passes a size limit. A message type the handler does not process
 * is answered with SERVER_ERROR under the same message id, then the channel closes.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FrontendAgentHandlerTest {

    /**
     * Builds the wire bytes for a message whose header sets only type and id. The temporary frame
     * is released, so only the copied array remains.
     */
    private static byte[] bytesOf(MessageType type, String messageId, byte[] payload) {
        MessageHeader header = MessageHeader.builder().messageType(type.type()).messageId(messageId).build();
        BinaryWebSocketFrame frame = Message.valueOf(header, payload).toBinaryWebSocketFrame();
        try {
            return ByteBufUtil.getBytes(frame.content());
        } finally {
            frame.release();
        }
    }

    @Test
    void connectAnswerStartsRelayAndFragmentedFramesAreJoined() {
        EmbeddedChannel frontendService = new EmbeddedChannel();
        AtomicBoolean connected = new AtomicBoolean();
        EmbeddedChannel agent = new EmbeddedChannel(new FrontendAgentHandler(frontendService, "connect-1",
                () -> connected.set(true)));

        // A success response whose message id equals the connect id given to the handler is what
        // runs the connect callback.
        agent.writeInbound(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(bytesOf(MessageType.MSG_RESPONSE,
                "connect-1", Response.successOf("ok").serialize()))));
        assertTrue(connected.get());

        byte[] whole = bytesOf(MessageType.MSG_FROM_BACKEND_TO_FRONTEND, "d1",
                "hello world".getBytes(StandardCharsets.UTF_8));
        // The first ten bytes go in a non-final frame. The handler holds them and writes nothing
        // to the frontend until the continuation with the final flag completes the message.
        agent.writeInbound(new BinaryWebSocketFrame(false, 0, Unpooled.wrappedBuffer(Arrays.copyOf(whole, 10))));
        assertTrue(frontendService.outboundMessages().isEmpty());
        agent.writeInbound(new ContinuationWebSocketFrame(true, 0,
                Unpooled.wrappedBuffer(Arrays.copyOfRange(whole, 10, whole.length))));

        // Only the payload reaches the frontend service, as a raw ByteBuf without the header.
        ByteBuf relayed = frontendService.readOutbound();
        assertEquals("hello world", relayed.toString(StandardCharsets.UTF_8));
    }

    @Test
    void fragmentsWithoutAFinalOneAreCutOffAtTheContentLimit() {
        EmbeddedChannel agent = new EmbeddedChannel(new FrontendAgentHandler(new EmbeddedChannel(), "c", () -> {
        }));

        // Two 40 KiB fragments arrive without a final flag. At 40960 bytes the channel stays open;
        // at 81920 it is closed, so the limit lies between those two sizes.
        agent.writeInbound(new BinaryWebSocketFrame(false, 0, Unpooled.wrappedBuffer(new byte[40 * 1024])));
        assertTrue(agent.isOpen());
        agent.writeInbound(new ContinuationWebSocketFrame(false, 0, Unpooled.wrappedBuffer(new byte[40 * 1024])));
        assertFalse(agent.isOpen());
    }

    @Test
    void unsupportedMessageIsAnsweredWithServerErrorAndClosed() {
        EmbeddedChannel agent = new EmbeddedChannel(new FrontendAgentHandler(new EmbeddedChannel(), "c", () -> {
        }));

        // MSG_NEW_SESSION is not a type this handler processes, so it takes the error path.
        agent.writeInbound(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(
                bytesOf(MessageType.MSG_NEW_SESSION, "n1", new byte[0]))));

        BinaryWebSocketFrame answer = agent.readOutbound();
        Message message = Message.parse(ByteBufUtil.getBytes(answer.content()));
        // The error response reuses the incoming message id n1, and the channel is closed after it
        // is written.
        assertEquals("n1", message.getMessageId());
        assertEquals(CommunicationCode.SERVER_ERROR, Response.parse(message.getPayload()).getCode().getCode());
        assertFalse(agent.isOpen());
    }
}
