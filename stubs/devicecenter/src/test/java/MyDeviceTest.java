import com.aliyun.iotx.standin.devicecenter.DeviceCenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MyDevice against the device-centre stand-in (this module), as the sample is run.
 */
class MyDeviceTest {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream console = System.out;

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeEach
    void captureOutput() {
        System.setOut(new PrintStream(output, true));
    }

    @AfterEach
    void restore() {
        System.setOut(console);
        System.clearProperty("genericCall.url");
    }

    @Test
    void setsThePropertyOrPrintsTheRefusal() throws Exception {
        int port = freePort();
        DeviceCenter center = new DeviceCenter();
        center.start(port);
        System.setProperty("genericCall.url", "http://127.0.0.1:" + port + "/iotApi/genericCall");

        assertTrue(new MyDevice("pk", "light").setProperty("PropertyTime", "0"));
        assertTrue(output.toString().contains("SET property success"));
        assertEquals(Collections.singletonMap("PropertyTime", "0"), center.propertiesOf("pk", "light"));
        assertTrue(new MyDevice("pk", "灯").setProperty("名称", "客厅灯"));
        assertEquals(Collections.singletonMap("名称", "客厅灯"), center.propertiesOf("pk", "灯"));

        assertFalse(new MyDevice("pk", " ").setProperty("PropertyTime", "1"));
        assertTrue(output.toString().contains("SET property failed"));
        assertTrue(output.toString().contains("deviceName cannot be null"));
    }

    @Test
    void printsAnErrorWhenNoServerAnswers() throws Exception {
        System.setProperty("genericCall.url", "http://127.0.0.1:" + freePort() + "/iotApi/genericCall");

        assertFalse(new MyDevice("pk", "light").setProperty("PropertyTime", "0"));
        assertTrue(output.toString().contains("SET property error!"));
    }
}
