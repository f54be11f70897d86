package com.norvenia.vod;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CriHttpRequestTest {
    private static final byte[] BODY = "media chunk data ".repeat(60).getBytes();
    private final List<HttpServer> servers = new ArrayList<>();
    private volatile String seen;
    /** The length the server sends, when set: 0 for a chunked body, -1 for an empty one. */
    private Long replyLength;

    /** Serves BODY to a GET and echoes a POST body; records method and URI. */
    private String serve(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", x -> {
            seen = x.getRequestMethod() + " " + x.getRequestURI();
            byte[] b = x.getRequestBody().readAllBytes();
            if (b.length == 0) b = BODY;
            x.sendResponseHeaders(200, replyLength != null ? replyLength : b.length);
            if (replyLength == null || replyLength == 0) x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        servers.add(s);
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/f";
    }

    @After
    public void stop() {
        for (HttpServer s : servers) s.stop(0);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static byte[] download(CriHttpRequest r, int progress) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n; (n = r.DownloadChunk(100)) != -1; ) out.write(r.GetDownloadBuffer(), 0, n);
        assertEquals(progress, r.GetProgress());
        return out.toByteArray();
    }

    @Test
    public void get() throws Exception {
        CriHttpRequest r = new CriHttpRequest();
        r.Open(serve(0));
        assertTrue(r.Connect("GET"));
        assertEquals(200, r.GetResponseCode());
        assertEquals(BODY.length, r.GetContentLength());
        assertArrayEquals(BODY, download(r, 100));
        assertTrue(r.Close());
    }

    @Test
    public void progressWithoutContentLengthIsZero() throws Exception {
        assertEquals(0, new CriHttpRequest().GetProgress());
        for (long length : new long[] {0, -1}) {
            replyLength = length;
            CriHttpRequest r = new CriHttpRequest();
            r.Open(serve(0));
            assertTrue(r.Connect("GET"));
            assertEquals(length == 0 ? -1 : 0, r.GetContentLength());
            assertArrayEquals(length == 0 ? BODY : new byte[0], download(r, 0));
            r.Close();
        }
    }

    @Test
    public void postSendsBodyAndReadsReply() throws Exception {
        CriHttpRequest r = new CriHttpRequest();
        r.Open(serve(0));
        assertTrue(r.Connect("POST"));
        byte[] body = "id=7&part=2".getBytes();
        r.SetRequestBody(body, body.length);
        assertEquals(200, r.GetResponseCode());
        assertEquals("POST /f", seen);
        assertArrayEquals(body, download(r, 100));
        r.Close();
    }

    @Test
    public void refusedPortOrMalformedUrlFailsConnect() throws Exception {
        for (String url : new String[] {"http://127.0.0.1:" + freePort() + "/f", "not a url"}) {
            CriHttpRequest r = new CriHttpRequest();
            r.Open(url);
            assertFalse(url, r.Connect("GET"));
            assertEquals(url, -2, r.DownloadChunk(100));
        }
    }

    @Test
    public void proxyHostWithoutPortUsesPort80() throws Exception {
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        serve(80);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.clearProperty("http.proxyPort");
        try {
            // Nothing listens at the target, so only the proxy can answer.
            String url = "http://127.0.0.1:" + freePort() + "/f";
            CriHttpRequest r = new CriHttpRequest();
            r.Open(url);
            assertTrue(r.Connect("GET"));
            assertEquals("GET " + url, seen);
            assertArrayEquals(BODY, download(r, 100));
            r.Close();
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
