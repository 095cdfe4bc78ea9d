/*
 * Runs the remote debug backend and frontend programs end to end against a RemoteDebugCloud on a
 * free local port. The cloud serves both the WebSocket server and the OpenAPI endpoint for one
 * registered device. Each test starts its own cloud, and the endpoint system property points
 * tenant token requests at it until it is cleared after the test. The tests cover relaying to a
 * local echo service, failures from wrong credentials, and the argument count checks of both
 * mains.
 */
package com.aliyun.iotx.remotedebug.agent;

import com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.EchoService;
import com.aliyun.iotx.remotedebug.agent.backend.BackendBootstrap;
import com.aliyun.iotx.remotedebug.agent.frontend.FrontendBootstrap;
import com.aliyun.iotx.remotedebug.agent.util.TenantTokenUtils;
import com.aliyun.iotx.standin.cloud.RemoteDebugCloud;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.exchange;
import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.freePort;
import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.runInBackground;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RemoteDebugProgramsTest {

    private String serverUrl;

    @BeforeEach
    void startCloud() throws Exception {
        int port = freePort();
        // The cloud accepts access key ak with secret aksecret and a device described by pk1, dn1
        // and secret1, the same values passed to the programs below.
        new RemoteDebugCloud("ak", "aksecret", Collections.singletonList("device:pk1:dn1:secret1")).start(port);
        serverUrl = "ws://127.0.0.1:" + port;
        // Redirects the regional OpenAPI host so the frontend's token request reaches the local
        // cloud. The property is JVM-wide, hence the clear after each test.
        System.setProperty(TenantTokenUtils.ENDPOINT_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterEach
    void clearEndpoint() {
        System.clearProperty(TenantTokenUtils.ENDPOINT_PROPERTY);
    }

    @Test
    void frontendProgramReachesTheServicePortThroughTheBackendProgram() throws Exception {
        try (EchoService service = new EchoService()) {
            int frontendPort = freePort();
            // Both mains run on daemon threads and may block for their whole life, so the test
            // observes them only through the ports.
            runInBackground(() -> BackendBootstrap.main(new String[]{serverUrl, "pk1", "dn1", "secret1"}));
            runInBackground(() -> FrontendBootstrap.main(new String[]{serverUrl, "pk1", "dn1",
                    String.valueOf(frontendPort), String.valueOf(service.port()), "cn-shanghai", "ak", "aksecret"}));

            // Each round opens a new client connection, and exchange retries until the tunnel is
            // up. The reply is 12 characters, "echo:" plus "clientN". Closing the client must also
            // close the tunnel's connection to the echo service, reported as "closed by peer".
            for (int i = 0; i < 3; i++) {
                assertEquals("echo:client" + i, exchange(frontendPort, "client" + i, 12));
                assertEquals("closed by peer", service.events.poll(5, TimeUnit.SECONDS));
            }
        }
    }

    @Test
    void wrongSecretOrAccessKeyEndInClearMessages() throws Exception {
        // With a wrong device secret, the waiter returned by start is expected to finish within
        // five seconds rather than hang.
        assertTrue(new BackendBootstrap().serverUrl(serverUrl).productKey("pk1").deviceName("dn1")
                .deviceSecret("wrong").start().await(5, TimeUnit.SECONDS));

        // A wrong access key secret makes the cloud reject the token request. Its error text,
        // SignatureDoesNotMatch, must appear in the IllegalStateException message.
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> TenantTokenUtils.createTenantToken("cn-shanghai", "ak", "wrong", "pk1", "dn1"));
        assertTrue(refused.getMessage().contains("SignatureDoesNotMatch"), refused.getMessage());
    }

    @Test
    void wrongArgumentCountsGiveTheMainsMessages() {
        assertEquals("length of args must be 3 or 4", assertThrows(RuntimeException.class,
                () -> BackendBootstrap.main(new String[]{"pk1", "dn1"})).getMessage());
        assertEquals("length of args must be 7 or 8", assertThrows(RuntimeException.class,
                () -> FrontendBootstrap.main(new String[]{"pk1"})).getMessage());
    }
}
