package com.aliyun.iotx.edge.tunnel.agent;

import com.aliyun.iotx.edge.tunnel.core.base.BaseBootstrap;
import com.aliyun.iotx.edge.tunnel.core.frontend.FrontendBootstrap;
import com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture;
import com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.EchoService;
import com.aliyun.iotx.edge.tunnel.core.util.TenantTokenUtils;
import com.aliyun.iotx.standin.cloud.RemoteDebugCloud;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.exchange;
import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.freePort;
import static com.aliyun.iotx.edge.tunnel.core.testing.TunnelFixture.runInBackground;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EdgeTunnelAgentTest {

    /**
     * JUnit supplies a fresh directory per test, so configs written under fixed names do not carry
     * over between tests.
     */
    @TempDir
    Path dir;

    private String serverUrl;
    private String domain;

    @BeforeEach
    void startCloud() throws Exception {
        // One port serves both the WebSocket tunnel (serverUrl) and the HTTP token API (domain).
        // The cloud is seeded with the access key pair and the device and application credentials
        // the configs below use.
        int port = freePort();
        new RemoteDebugCloud("ak", "aksecret", Arrays.asList("device:pk1:dn1:secret1", "app:app1:appsecret1")).start(port);
        serverUrl = "ws://127.0.0.1:" + port;
        domain = "http://127.0.0.1:" + port;
    }

    private String config(String name, String json) throws IOException {
        Path file = dir.resolve(name);
        // Single quotes become double quotes so JSON can be written inline without escaping; no
        // config value here may therefore contain an apostrophe.
        Files.write(file, json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    private String backendConfig(String auth) throws IOException {
        // The auth argument must be one or more comma-separated JSON members without braces,
        // because it is spliced between other members.
        return config("backend.json", "{'serverUrl':'" + serverUrl + "'," + auth
                + ",'serviceMeta':[{'service_type':'SSH','service_name':'ssh','service_ip':'127.0.0.1','service_port':22}]}");
    }

    private String frontendConfig(String auth, int frontendPort, int servicePort) throws IOException {
        // Besides auth, the frontend gets the token API domain, the access key pair, the port it
        // listens on, and the service address that connections are forwarded to.
        return config("frontend.json", "{'serverUrl':'" + serverUrl + "','domain':'" + domain + "'," + auth
                + ",'accessKeyId':'ak','accessKeySecret':'aksecret','frontendServerPort':" + frontendPort
                + ",'backendServiceIp':'127.0.0.1','backendServicePort':" + servicePort + "}");
    }

    /**
     * Starts both programs from their mains as a user would; returns the frontend's port.
     */
    private int startAgents(String auth, String backendSecret, int servicePort) throws IOException {
        // Only the backend receives the secret. The frontend gets the same identity without it,
        // plus the access key pair.
        String backend = backendConfig(auth + "," + backendSecret);
        int frontendPort = freePort();
        String frontend = frontendConfig(auth, frontendPort, servicePort);
        // Both mains run off the test thread so the test can go on to connect; nothing here waits
        // for them to be ready.
        runInBackground(() -> EdgeTunnelAgent.main(new String[]{"backend", backend}));
        runInBackground(() -> EdgeTunnelAgent.main(new String[]{"frontend", frontend}));
        return frontendPort;
    }

    @Test
    void deviceModeRelaysBothWaysForClientsInTurnAndPassesCloses() throws Exception {
        try (EchoService service = new EchoService()) {
            int frontendPort = startAgents("'authType':'device','productKey':'pk1','deviceName':'dn1'",
                    "'deviceSecret':'secret1'", service.port());

            for (int i = 0; i < 3; i++) {
                // "echo:" plus "client0" is 5 + 7 = 12 characters, the length exchange is told to
                // read. After each round, the client's close must reach the service as "closed by
                // peer" within 5 seconds.
                assertEquals("echo:client" + i, exchange(frontendPort, "client" + i, 12));
                assertEquals("closed by peer", service.events.poll(5, TimeUnit.SECONDS));
            }

            // After "bye", the service reports "closed here", and the client must then read -1
            // (end of stream). Closes must therefore travel in both directions.
            try (Socket client = new Socket("127.0.0.1", frontendPort)) {
                client.setSoTimeout(5000);
                client.getOutputStream().write("bye".getBytes(StandardCharsets.UTF_8));
                assertEquals("closed here", service.events.poll(5, TimeUnit.SECONDS));
                assertEquals(-1, client.getInputStream().read());
            }
        }
    }

    @Test
    void applicationModeRelaysLargeWrites() throws Exception {
        try (EchoService service = new EchoService()) {
            int frontendPort = startAgents("'authType':'application','appKey':'app1'", "'appSecret':'appsecret1'",
                    service.port());

            // 120000 characters go out in one write. The reply must be all 5 + 120000 = 120005
            // characters, of which only the prefix is compared.
            char[] big = new char[120000];
            Arrays.fill(big, 'x');
            String reply = exchange(frontendPort, new String(big), 5 + big.length);
            assertEquals(5 + big.length, reply.length());
            assertTrue(reply.startsWith("echo:xxx"));
        }
    }

    @Test
    void embeddedBootstrapsWithServiceTokenLoader() throws Exception {
        try (EchoService service = new EchoService()) {
            // This is embedded use without main. The backend is parsed from a file and run through
            // bootLoop. The frontend is built fluently, with a serviceTokenLoader that fetches an
            // application tenant token in place of configured access keys.
            BaseBootstrap backend = BaseBootstrap.parseBackendBootstrap(
                    backendConfig("'authType':'application','appKey':'app1','appSecret':'appsecret1'"));
            runInBackground(() -> BaseBootstrap.bootLoop(backend));
            int frontendPort = freePort();
            new FrontendBootstrap().serverUrl(serverUrl).authType("application").appKey("app1")
                    .frontendServerPort(frontendPort).backendServicePort(service.port())
                    .serviceTokenLoader(() -> TenantTokenUtils.createTenantTokenForApplication(domain, "ak", "aksecret", "app1"))
                    .start();

            // "echo:ping" is 5 + 4 = 9 characters.
            assertEquals("echo:ping", exchange(frontendPort, "ping", 9));
        }
    }

    @Test
    void wrongDeviceSecretEndsTheConnection() throws Exception {
        // With a wrong device secret, the future from start() must complete within 5 seconds, so a
        // hanging connection fails the test.
        BaseBootstrap backend = BaseBootstrap.parseBackendBootstrap(
                backendConfig("'authType':'device','productKey':'pk1','deviceName':'dn1','deviceSecret':'wrong'"));

        assertTrue(backend.start().await(5, TimeUnit.SECONDS));
    }

    @Test
    void wrongAccessKeyIsRefusedWithTheServersMessage() {
        // requestTenantToken puts the server's Code into the exception text. That is how a bad
        // secret (SignatureDoesNotMatch) and an unknown key id (InvalidAccessKeyId) are told
        // apart.
        IllegalStateException wrongSecret = assertThrows(IllegalStateException.class,
                () -> TenantTokenUtils.createTenantTokenForDevice(domain, "ak", "wrong", "pk1", "dn1"));
        assertTrue(wrongSecret.getMessage().contains("SignatureDoesNotMatch"), wrongSecret.getMessage());

        IllegalStateException unknownKey = assertThrows(IllegalStateException.class,
                () -> TenantTokenUtils.createTenantTokenForDevice(domain, "nobody", "aksecret", "pk1", "dn1"));
        assertTrue(unknownKey.getMessage().contains("InvalidAccessKeyId"), unknownKey.getMessage());
    }

    @Test
    void configMistakesEndInClearMessages() throws Exception {
        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
                () -> EdgeTunnelAgent.main(new String[]{"backend", dir.resolve("none.json").toString()}));
        assertTrue(missing.getMessage().startsWith("config file path illegal"));

        String badAuth = config("bad.json", "{'authType':'devices'}");
        // "devices" is rejected; the message names the only two accepted values.
        assertEquals("authType must be 'application' or 'device'", assertThrows(IllegalArgumentException.class,
                () -> EdgeTunnelAgent.main(new String[]{"frontend", badAuth})).getMessage());

        // Every field the frontend needs except frontendServerPort is present, so that is the one
        // reported.
        String noPort = config("noport.json", "{'authType':'device','productKey':'pk1','deviceName':'dn1',"
                + "'backendServicePort':22,'accessKeyId':'ak','accessKeySecret':'aksecret'}");
        assertEquals("frontendServerPort required", assertThrows(IllegalArgumentException.class,
                () -> EdgeTunnelAgent.main(new String[]{"frontend", noPort})).getMessage());

        String noServicePort = config("noserviceport.json", "{'authType':'application','appKey':'app1',"
                + "'frontendServerPort':1}");
        // Parsing succeeds here; the missing backendServicePort is only detected once start()
        // runs.
        assertEquals("backendServicePort required", assertThrows(IllegalArgumentException.class,
                () -> BaseBootstrap.parseFrontendBootstrap(noServicePort).start()).getMessage());

        // A mode other than backend or frontend is rejected even without a config path.
        assertThrows(IllegalArgumentException.class, () -> EdgeTunnelAgent.main(new String[]{"sideways"}));
    }
}
