/*
 * Round-trips the core wire models through their own serializers and parsers. These are Message
 * frames (a JSON header, a CRLFCRLF separator, then the payload), Response codes with data,
 * Connection JSON with snake_case keys, and FileFrame with path simplification. It also checks
 * that an unknown message type and a missing separator are rejected. Finally it checks that
 * CommunicationAssert turns a failure into a CommunicationException carrying the chosen code
 * number and close listener.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCodes;
import com.aliyun.iotx.edge.tunnel.core.common.exception.CommunicationException;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;
import com.aliyun.iotx.edge.tunnel.core.common.util.CommunicationAssert;

import io.netty.buffer.ByteBufUtil;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProtocolTest {

    /**
     * Serializes a Message as it goes on the wire and copies the frame's bytes out. The finally
     * releases the frame's reference-counted buffer even if copying throws.
     */
    static byte[] bytesOf(Message message) {
        BinaryWebSocketFrame frame = message.toBinaryWebSocketFrame();
        try {
            return ByteBufUtil.getBytes(frame.content());
        } finally {
            frame.release();
        }
    }

    @Test
    void messageRoundTripKeepsHeaderAndPayload() {
        MessageHeader header = MessageHeader.builder()
                .messageType(MessageType.MSG_FROM_FRONTEND_TO_BACKEND.type())
                .serviceType(ServiceType.SSH.type())
                .messageId("m1")
                .timestamp(42)
                .token("s1")
                .build();
        // the separator inside the payload must not split it
        byte[] payload = "a\r\n\r\nb".getBytes(StandardCharsets.UTF_8);

        Message parsed = Message.parse(bytesOf(Message.valueOf(header, payload)));

        // The message type is read from the header object, while service type, message id and
        // session id have shortcut getters on the message itself.
        assertEquals(MessageType.MSG_FROM_FRONTEND_TO_BACKEND.type(), parsed.getMessageHeader().getMessageType());
        assertEquals(ServiceType.SSH.type(), parsed.getServiceType());
        assertEquals("m1", parsed.getMessageId());
        // The builder set this value as token, so getSessionId and token name the same header
        // field.
        assertEquals("s1", parsed.getSessionId());
        assertEquals(42, parsed.getMessageHeader().getTimestamp());
        // payloadLength is never set on the builder, yet after parsing it equals the payload size:
        // 6 bytes here, for a, CR, LF, CR, LF, b.
        assertEquals(payload.length, parsed.getMessageHeader().getPayloadLength());
        assertArrayEquals(payload, parsed.getPayload());
    }

    @Test
    void unknownMessageTypeAndMissingSeparatorAreRejected() {
        byte[] unknown = "{\"msg_type\":99,\"msg_id\":\"x\"}\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        // A header with type 99 is valid JSON but matches no MessageType, so Message.parse throws
        // UnsupportedOperationException. typeOfOrNull gives null for the same number, while typeOf
        // maps 256 to MSG_PING.
        assertThrows(UnsupportedOperationException.class, () -> Message.parse(unknown));
        assertNull(MessageType.typeOfOrNull(99));
        assertEquals(MessageType.MSG_PING, MessageType.typeOf(256));
        // Without the CRLFCRLF separator the bytes cannot be split into header and payload, and
        // parse reports this as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Message.parse("{\"msg_type\":0}".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void responseRoundTripCarriesCodeMessageAndData() {
        // A failing Response serializes its code number, its message and its data. After parsing,
        // isSuccess is false for this code and the data bytes are unchanged.
        Response failed = Response.parse(Response.valueOf(CommunicationCodes.DEVICE_AUTH_ERROR,
                "d".getBytes(StandardCharsets.UTF_8)).serialize());
        assertFalse(failed.isSuccess());
        assertEquals(101001, failed.getCode().getCode());
        assertEquals("device auth error", failed.getCode().getMessage());
        assertArrayEquals("d".getBytes(StandardCharsets.UTF_8), failed.getData());

        Response ok = Response.parse(Response.successOf("done").serialize());
        assertTrue(ok.isSuccess());
        assertEquals("done", ok.getCode().getMessage());
        // successOf puts the text in the code's message and adds no data. That parses back as an
        // empty array, not null.
        assertEquals(0, ok.getData().length);
    }

    @Test
    void errorMessageKeepsTheCodeNumberAndTheCloseListener() {
        // assertSuccessWithErrorMessage runs the action and, when it throws, raises a
        // CommunicationException. The exception keeps the number of the given code but takes the
        // thrown exception's message, "boom" here. With the flag true it also carries
        // ChannelUtils.CLOSE as its listener.
        CommunicationException e = assertThrows(CommunicationException.class,
                () -> CommunicationAssert.assertSuccessWithErrorMessage(() -> {
                    throw new IllegalStateException("boom");
                }, CommunicationCodes.BACKEND_OFFLINE, true));
        assertEquals(CommunicationCodes.BACKEND_OFFLINE.getCode(), e.getCode().getCode());
        assertEquals("boom", e.getCode().getMessage());
        assertSame(ChannelUtils.CLOSE, e.getChannelFutureListener());
    }

    @Test
    void connectionIsWrittenWithSnakeCaseKeys() {
        // serialize writes the camelCase fields under snake_case keys, such as productKey as
        // product_key and servicePort as the number 22. parse reads the same keys back into the
        // same fields.
        Connection connection = Connection.builder().authType("device").productKey("pk").deviceName("dn")
                .tenantToken("t").serviceIp("10.0.0.1").servicePort(22).build();
        String json = new String(connection.serialize(), StandardCharsets.UTF_8);
        assertTrue(json.contains("\"product_key\":\"pk\""), json);
        assertTrue(json.contains("\"tenant_token\":\"t\""), json);
        assertTrue(json.contains("\"service_port\":22"), json);

        Connection parsed = Connection.parse(connection.serialize());
        assertEquals("dn", parsed.getDeviceName());
        assertEquals("10.0.0.1", parsed.getServiceIp());
        assertEquals(22, parsed.getServicePort());
    }

    @Test
    void fileFrameRoundTripSimplifiesItsPath() {
        // The content ends with the bytes 13, 10, 13, 10, a CR LF CR LF sequence, to show that
        // binary content containing it survives the round trip intact.
        byte[] content = {1, 2, 3, 13, 10, 13, 10};
        FileFrame parsed = FileFrame.parse(FileFrame.createFileFrame("id1", "/a/./b/../c", content, true).serialize());
        assertEquals("id1", parsed.getId());
        // The path comes back simplified: in /a/./b/../c the "." step is dropped and ".." removes
        // b, giving /a/c.
        assertEquals("/a/c", parsed.getFilePath());
        assertArrayEquals(content, parsed.getContent());
        assertTrue(parsed.isEof());

        // A cancel frame needs only an id. It reports isCancel and carries empty content rather
        // than null, and a null id is refused with IllegalArgumentException.
        FileFrame cancel = FileFrame.parse(FileFrame.createCancelFrame("id2").serialize());
        assertTrue(cancel.isCancel());
        assertEquals(0, cancel.getContent().length);
        assertThrows(IllegalArgumentException.class, () -> FileFrame.createCancelFrame(null));
    }
}
