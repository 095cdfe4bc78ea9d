/*
 * Checks that a Response survives framing: it is serialized, framed with a MSG_RESPONSE header as
 * a binary WebSocket frame, then parsed back from the frame's bytes.
 */
package com.aliyun.iotx.remotedebug.common.model;

import com.aliyun.iotx.remotedebug.common.constant.CommunicationCodes;

import io.netty.buffer.ByteBufUtil;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageFramingTest {

    @Test
    void messageCarryingAResponseRoundTrips() {
        // No payload length is set on this header, so the getPayloadLength assertion below expects
        // the framing to record it.
        MessageHeader header = MessageHeader.builder().messageType(MessageType.MSG_RESPONSE.type())
                .messageId("m1").token("s1").build();
        byte[] payload = Response.valueOf(CommunicationCodes.BACKEND_SERVICE_NOT_AVAILABLE,
                "x".getBytes(StandardCharsets.UTF_8)).serialize();
        BinaryWebSocketFrame frame = Message.valueOf(header, payload).toBinaryWebSocketFrame();

        // Parsing starts from the raw bytes of the frame, as they would arrive on the wire.
        Message parsed = Message.parse(ByteBufUtil.getBytes(frame.content()));
        Response response = Response.parse(parsed.getPayload());

        // The token given to the header comes back as the session id.
        assertEquals("s1", parsed.getSessionId());
        assertEquals(payload.length, parsed.getMessageHeader().getPayloadLength());
        assertFalse(response.isSuccess());
        // These pin the number and text of BACKEND_SERVICE_NOT_AVAILABLE, so changing that
        // constant fails this test.
        assertEquals(101673, response.getCode().getCode());
        assertEquals("backend service not available", response.getCode().getMessage());
        assertArrayEquals("x".getBytes(StandardCharsets.UTF_8), response.getData());
        assertTrue(Response.parse(Response.successOf("ok").serialize()).isSuccess());
    }
}
