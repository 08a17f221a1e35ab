// Stand-in for the CC (bokecc) SDK's DRM server (not served here): a small HTTP relay on loopback
// through which the CC player stand-in reaches the backend stand-in, as the SDK's player reaches
// its videos through the DRM server's port.
package com.bokecc.sdk.mobile.drm;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DRMServer {
    private ServerSocket server;

    public void start() {
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException("DRM server could not start", e);
        }
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> relay(socket), "drm-relay").start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "drm-server");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server == null ? 0 : server.getLocalPort();
    }

    /** Forgets the online video being played; the relay keeps nothing per video. */
    public void reset() {
    }

    /** Forgets the local video being played; the relay keeps nothing per video. */
    public void resetLocalPlay() {
    }

    private static void relay(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] request = in.readLine().split(" ");
            while (true) {
                String header = in.readLine();
                if (header == null || header.isEmpty()) {
                    break;
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(standin.Backend.url() + request[1]).openConnection();
            int code = c.getResponseCode();
            InputStream body = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = body.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                body.close();
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + code + " relay\r\nContent-Length: " + bytes.size()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            bytes.writeTo(out);
            out.flush();
        } catch (Exception ignored) {
        }
    }
}
