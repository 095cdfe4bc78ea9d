/*
 * Checks StreamSelectorDispatcher.dispatch on a piped stream: the callback's onSelected runs once
 * bytes are readable, and onRemoved runs after the writing end is closed. Two latches let the test
 * thread wait up to five seconds for each callback.
 */
package com.aliyun.iotx.edge.tunnel.core.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StreamSelectorDispatcherTest {

    @Test
    void callsBackWhenBytesArriveAndWhenThePipeIsClosed() throws Exception {
        PipedOutputStream writer = new PipedOutputStream();
        PipedInputStream reader = new PipedInputStream(writer);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        CountDownLatch selected = new CountDownLatch(1);
        CountDownLatch removed = new CountDownLatch(1);

        StreamSelectorDispatcher.dispatch(reader, new StreamCallBack() {
            @Override
            public void onSelected() throws IOException {
                // available() sizes the buffer to what is already in the pipe, so the read does
                // not block inside the callback. read returns the count actually copied, for
                // example 3 for "abc".
                byte[] bytes = new byte[reader.available()];
                received.write(bytes, 0, reader.read(bytes));
                selected.countDown();
            }

            @Override
            public void onRemoved() {
                removed.countDown();
            }
        });

        writer.write("abc".getBytes(StandardCharsets.UTF_8));
        writer.flush();
        assertTrue(selected.await(5, TimeUnit.SECONDS));
        assertEquals("abc", received.toString("UTF-8"));

        // Closing the writer makes the pipe report end of stream, which is the case the test
        // expects to trigger onRemoved.
        writer.close();
        assertTrue(removed.await(5, TimeUnit.SECONDS));
    }
}
