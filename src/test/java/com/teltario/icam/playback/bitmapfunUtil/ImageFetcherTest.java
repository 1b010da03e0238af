/*
 * Tests ImageFetcher against a local HttpServer. The server returns one 1600x1200 JPEG for any
 * path under /DCIM/, counts its requests, and holds any path containing SLOW until the slowRelease
 * latch opens. setUp wires the fetcher to a memory cache through the activity's fragment manager.
 * The first test checks scaling and that later uses of a key come from the cache. The second
 * checks that cancelWork reports a key as idle only once no load of it is running, and that
 * cancelled loads reach no view.
 */
package com.teltario.icam.playback.bitmapfunUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Thumbnails and detail images of the playback lists: camera photos over HTTP (a server on
 * 127.0.0.1 stands for the camera's) scaled to the fetcher's size, the memory cache, and
 * cancelWork, which the delete on the camera waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private HttpServer server;
    private String base;
    /**
     * Counts the requests the server handled; this shows that cache hits and cancelled queued
     * loads never reached it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * slowStarted opens once the slow request has arrived; slowRelease lets the held handler
     * answer.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    private byte[] jpeg;
    private FragmentActivity activity;
    private ImageFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        jpeg = jpeg(1600, 1200);
        // Port 0 lets the system pick a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/DCIM/", exchange -> {
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().contains("SLOW")) {
                slowStarted.countDown();
                try {
                    // The wait is capped at 10 s, so a failing test cannot hold the handler thread
                    // indefinitely.
                    slowRelease.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg);
            }
        });
        // A thread pool lets other requests be served while the slow one is held.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/DCIM/100MEDIA/";

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, "thumbs");
        params.setMemCacheSizePercent(0.25f);
        // The fetcher's target size is 400x300, and decoded images are sampled down toward it.
        fetcher = new ImageFetcher(activity, 400, 300);
        fetcher.addImageCache(activity.getSupportFragmentManager(), params);
    }

    @After
    public void tearDown() {
        // Opening the latch first lets a still-held handler return before the server stops.
        slowRelease.countDown();
        server.stop(0);
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an all-black image of the given size as JPEG.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms, about 10 s, idling the main looper each round so a
        // posted result can reach the view.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable)
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            Thread.sleep(20);
        }
        throw new AssertionError("no bitmap");
    }

    @Test
    public void cameraPhotoThumbnailIsScaledAndCached() throws Exception {
        // The key is the photo URL, a space and a number. The request still reaches a path under
        // /DCIM/100MEDIA/, since the server counts one request.
        String key = base + "IMG0001.jpg 1400000000000";
        ImageView view = new ImageView(activity);
        fetcher.loadImage(key, view);
        Bitmap bitmap = waitForBitmap(view);
        // 1600x1200 sampled by 4 for 400x300.
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        // A second view, and the detail load, get the cached bitmap without asking the camera.
        ImageView other = new ImageView(activity);
        fetcher.loadImage(key, other);
        assertSame(bitmap, ((BitmapDrawable) other.getDrawable()).getBitmap());
        assertSame(bitmap, fetcher.processBitmap(key));
        // The first load, the second view and processBitmap together cost a single request.
        assertEquals(1, requests.get());

        // A fetcher made again for the same activity finds the same cache.
        ImageFetcher again = new ImageFetcher(activity, 400, 300);
        shadowOf(Looper.getMainLooper()).idle();
        again.addImageCache(activity.getSupportFragmentManager(),
                new ImageCache.ImageCacheParams(activity, "thumbs"));
        // The new fetcher gets the same bitmap object, so the cache outlived the first fetcher.
        assertSame(bitmap, again.processBitmap(key));
    }

    @Test
    public void cancelWorkIsTrueOnceNoLoadOfTheKeyIsRunning() throws Exception {
        String slowKey = base + "SLOW0001.jpg 1";
        String queuedKey = base + "IMG0003.jpg 2";
        ImageView slowView = new ImageView(activity);
        ImageView queuedView = new ImageView(activity);
        fetcher.loadImage(slowKey, slowView);
        // Waits until the slow request has reached the server, so its load is surely running.
        assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
        // Loads run one at a time, so this one waits behind the slow one.
        fetcher.loadImage(queuedKey, queuedView);

        // cancelWork returns false while a load of the key is still running.
        assertFalse(fetcher.cancelWork(slowKey));
        // Cancelled before it started: nothing of it is pending.
        assertTrue(fetcher.cancelWork(queuedKey));

        slowRelease.countDown();
        boolean done = false;
        // After the release, cancelWork is polled up to 500 times at 20 ms until it reports the
        // slow key idle.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(20);
            done = fetcher.cancelWork(slowKey);
        }
        assertTrue(done);
        // Idling, waiting 200 ms and idling again gives any late result posted to the main thread
        // time to land.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither cancelled load reaches its view, and the queued one never asked the camera.
        assertFalse(slowView.getDrawable() instanceof BitmapDrawable);
        assertFalse(queuedView.getDrawable() instanceof BitmapDrawable);
        // Only the slow request reached the server.
        assertEquals(1, requests.get());
    }
}
