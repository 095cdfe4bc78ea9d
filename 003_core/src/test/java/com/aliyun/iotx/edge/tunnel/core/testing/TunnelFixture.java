package com.aliyun.iotx.edge.tunnel.core.testing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test support shared by the agent tests: free ports, a local TCP service that answers "echo:" and
 * then echoes what it reads (and closes its side on "bye"), and a client that talks through a frontend port.
 */
public final class TunnelFixture {

    private TunnelFixture() {
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts the given program in a daemon thread, as its main would run.
     */
    public static void runInBackground(ThrowingRunnable program) {
        Thread thread = new Thread(() -> {
            try {
                program.run();
            } catch (Throwable ignored) {
                // the test sees the effect through the ports
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * Sends the text through the frontend port and returns the reply of the given length, retrying
     * while the tunnel is still being set up (the connection is closed before a reply).
     */
    public static String exchange(int frontendPort, String text, int replyLength) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket client = new Socket("127.0.0.1", frontendPort)) {
                client.setSoTimeout(3000);
                client.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                String reply = read(client.getInputStream(), replyLength);
                if (reply.length() == replyLength || System.currentTimeMillis() > deadline) {
                    return reply;
                }
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
            Thread.sleep(300);
        }
    }

    public static String read(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        try {
            while (out.size() < length) {
                int n = in.read(buffer);
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (SocketTimeoutException ignored) {
            // a short reply is returned as it is
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static final class EchoService implements AutoCloseable {
        private final ServerSocket server;
        /** "closed by peer" when the tunnel closed the local connection, "closed here" after "bye" */
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public EchoService() throws IOException {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            runInBackground(() -> {
                while (!server.isClosed()) {
                    Socket socket = server.accept();
                    runInBackground(() -> serve(socket));
                }
            });
        }

        public int port() {
            return server.getLocalPort();
        }

        public InetSocketAddress address() {
            return new InetSocketAddress("127.0.0.1", port());
        }

        private void serve(Socket socket) throws IOException {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buffer = new byte[65536];
                String prefix = "echo:";
                int n;
                while ((n = in.read(buffer)) > 0) {
                    String text = new String(buffer, 0, n, StandardCharsets.UTF_8);
                    if (text.equals("bye")) {
                        events.add("closed here");
                        return;
                    }
                    out.write((prefix + text).getBytes(StandardCharsets.UTF_8));
                    prefix = "";
                }
                events.add("closed by peer");
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
