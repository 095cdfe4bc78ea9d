/*
 * Checks that booting a DeviceBackendAgent against a bad local endpoint ends in an IOException
 * instead of hanging. One test points it at a port where nothing listens. The other points it at a
 * socket that accepts connections but never replies.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

import com.aliyun.iotx.edge.tunnel.core.backend.device.DeviceBackendAgent;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseAgentTest {

    @Test
    void refusedConnectionFailsTheConnectInsteadOfReturningADeadChannel() throws Exception {
        // Binding port 0 and closing the socket at once gives a port that very likely has no
        // listener, so the connect is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DeviceBackendAgent agent = new DeviceBackendAgent("pk", "dn", "secret", "ws://127.0.0.1:" + closedPort, null);

        IOException e = assertThrows(IOException.class, agent::boot);
        assertTrue(e.getMessage().startsWith("web socket handshake failed"), e.getMessage());
    }

    @Test
    void serverThatNeverAnswersTheHandshakeTimesOutInSeconds() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            DeviceBackendAgent agent = new DeviceBackendAgent("pk", "dn", "secret",
                    "ws://127.0.0.1:" + silent.getLocalPort(), null);

            // The silent ServerSocket completes TCP connects through its backlog but never
            // answers, so only the handshake timeout can end boot. The ten-second preemptive limit
            // fails the test if that timeout never fires.
            IOException e = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(IOException.class, agent::boot));
            assertEquals("web socket handshake timeout", e.getMessage());
        }
    }
}
