/*
 * Runs a loopback HTTP server on the port of WsConstant.BASE_URL and checks that each web-service
 * loader builds the expected request and turns the answer into the expected string. The server
 * handler stores the last request's method, path, Content-Type, Accept header and body in fields,
 * then replies with ANSWER and the current status. Each test calls loadInBackground directly,
 * which blocks until the reply arrives, so the stored fields are ready for assertions as soon as
 * it returns.
 */
package com.dravetec.TrafficChallan.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dravetec.TrafficChallan.constants.WsConstant;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * Two lines, so the tests can see how each loader rejoins lines: the PostDataLoader classes
     * end each line with "\n", while WSGetRequest and WSPostRequest end each line with "\r".
     */
    private static final String ANSWER = "first line\nsecond line";

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The handler reads this on every request, so a test can change it before loading. JUnit makes
     * a new instance for each test, so the value starts at 200 again.
     */
    private int status = 200;
    /**
     * Each request overwrites these fields, so assertions only ever describe the most recent
     * request.
     */
    private String method, path, contentType, accept, body;

    @Before
    public void setUp() throws Exception {
        // The port comes from BASE_URL so that loaders building URLs from that constant reach this
        // server. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), new URL(WsConstant.BASE_URL).getPort()), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            accept = exchange.getRequestHeaders().getFirst("Accept");
            // ISO-8859-1 maps every byte to exactly one char, so binary multipart content decodes
            // without error and ASCII markers can still be found with contains.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which matches exactly the bytes written
            // on the next line.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the fixed port, so the next test's setUp can bind to it
        // again.
        server.stop(0);
    }

    @Test
    public void postDataLoader2SendsAStringJsonOrFormBody() throws Exception {
        assertEquals(ANSWER + "\n", new PostDataLoader2(context, "authcode=7F3A9C&regno=GJ05AB1234", "/lookup").loadInBackground());
        assertEquals("POST", method);
        // "/lookup" is appended to the "/dapis/index.php" base path.
        assertEquals("/dapis/index.php/lookup", path);
        assertEquals("application/x-www-form-urlencoded", contentType);
        assertEquals("authcode=7F3A9C&regno=GJ05AB1234", body);

        JSONObject json = new JSONObject().put("regno", "GJ05AB1234");
        assertEquals(ANSWER + "\n", new PostDataLoader2(context, json).loadInBackground());
        assertEquals("application/json", accept);
        assertEquals(json.toString(), body);

        ContentValues values = new ContentValues();
        values.put("regno", "GJ05 AB&1234");
        values.put("authcode", "7F3A9C");
        assertEquals(ANSWER + "\n", new PostDataLoader2(context, values).loadInBackground());
        assertEquals("application/x-www-form-urlencoded", contentType);
        // The pairs are compared as sets because ContentValues does not fix key order. Here a
        // space is encoded as %20, while WSPostRequest encodes it as "+".
        assertEquals(new HashSet<>(Arrays.asList("regno=GJ05%20AB%261234", "authcode=7F3A9C")), new HashSet<>(Arrays.asList(body.split("&"))));
    }

    /** What the media provider gives for an image: one row whose "_data" column is the file's path. */
    private static class ImagePathCursor extends BaseCursor {
        private final String path;

        ImagePathCursor(String path) {
            this.path = path;
        }

        @Override public int getCount() { return 1; }
        @Override public boolean moveToFirst() { return true; }
        /**
         * Only "_data" resolves, to index 0, and getString ignores its index, so that column reads
         * as the file path.
         */
        @Override public int getColumnIndex(String column) { return "_data".equals(column) ? 0 : -1; }
        @Override public String getString(int column) { return path; }
        @Override public void close() { }
    }

    @Test
    public void postDataLoaderSendsTheFieldsAndTheImageWhenItsUriHasAFile() throws Exception {
        File file = File.createTempFile("logo", ".png");
        file.deleteOnExit();
        // Writes a real 64x48 PNG so the path the cursor returns points to an existing image file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        Uri uri = Uri.parse("content://images.test/7");
        // Only ".../7" gets a cursor. The ".../8" URI used later has none, so the loader sends the
        // fields without an image part.
        shadowOf(context.getContentResolver()).setCursor(uri, new ImagePathCursor(file.getPath()));
        Bundle fields = new Bundle();
        fields.putString("name", "Ravi Patel");
        PostDataLoader.Image image = new PostDataLoader.Image();
        image.setImageKey("logo");
        image.setImageURi(uri.toString());

        assertEquals(ANSWER + "\n", new PostDataLoader(context, fields, "/upload", true, image).loadInBackground());
        assertEquals("POST", method);
        assertEquals("/dapis/index.php/upload", path);
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"name\"") && body.contains("Ravi Patel"));
        // The part's file name is "company_logo.png", not the name of the temporary file.
        assertTrue(body.contains("name=\"logo\"; filename=\"company_logo.png\""));

        image.setImageURi("content://images.test/8");
        assertEquals(ANSWER + "\n", new PostDataLoader(context, fields, "/upload", true, image).loadInBackground());
        assertTrue(body.contains("Ravi Patel"));
        assertFalse(body.contains("company_logo.png"));
    }

    @Test
    public void wsGetRequestGetsTheUrlItIsGiven() {
        assertEquals("first line\rsecond line\r", new WSGetRequest(context, WsConstant.BASE_URL + "?regno=GJ05AB1234").loadInBackground());
        assertEquals("GET", method);
        assertEquals("/dapis/index.php?regno=GJ05AB1234", path);
    }

    @Test
    public void wsPostRequestPostsItsValues() throws Exception {
        ContentValues values = new ContentValues();
        values.put("regno", "GJ05 AB&1234");
        values.put("authcode", "7F3A9C");
        assertEquals("first line\rsecond line\r", new WSPostRequest(context, values, WsConstant.BASE_URL).loadInBackground());
        assertEquals("POST", method);
        assertEquals("application/x-www-form-urlencoded", contentType);
        assertEquals(new HashSet<>(Arrays.asList("regno=GJ05+AB%261234", "authcode=7F3A9C")), new HashSet<>(Arrays.asList(body.split("&"))));
    }

    @Test
    public void everyLoaderGivesNullWhenTheAnswerIsNot200() {
        status = 500;
        // An empty path posts to the base path itself, and the 500 reply must still give null.
        assertNull(new PostDataLoader2(context, "regno=GJ05AB1234", "").loadInBackground());
        assertNull(new PostDataLoader(context, new Bundle(), "", false, null).loadInBackground());
        assertNull(new WSGetRequest(context, WsConstant.BASE_URL).loadInBackground());
        assertNull(new WSPostRequest(context, new ContentValues(), WsConstant.BASE_URL).loadInBackground());
    }
}
