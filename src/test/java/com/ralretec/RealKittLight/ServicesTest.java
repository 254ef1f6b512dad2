/*
 * Tests NotifyService notifications, the Billingv4 purchase listener and the InternalProcess image
 * helpers. The image test registers Images, a local provider whose single answer is set through a
 * static path, so a content URI resolves to a real file on disk.
 */
package com.ralretec.RealKittLight;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends FreshApp {

    @Test
    public void notification() {
        // The expected channel sound URI below is built from this raw resource id, so the number
        // is pinned here.
        assertEquals(2131623973, R.raw.notify);
        NotifyService s = Robolectric.buildService(NotifyService.class).create().get();
        s.createNotification("KITT", "first", new Intent(s, MainActivity.class));
        s.createNotification("KITT", "second", new Intent(s, MainActivity.class));
        NotificationManager nm = s.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Two calls leave one notification carrying the second text, so the later one replaces the
        // earlier. 10001 is the channel id the service must use.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("second", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("10001", n.getChannelId());
        // From Android 8 the sound is the channel's (NotificationCompat drops the notification's)
        assertEquals(Uri.parse("android.resource://com.ralretec.RealKittLight/2131623973"),
                nm.getNotificationChannel("10001").getSound());
    }

    @Test
    public void billing() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Setting up the main screen creates the shared Billingv4.bl, which getOb hands back. No
        // in-app or subscription lists are loaded yet.
        Billingv4 b = Billingv4.bl;
        assertSame(b, Billingv4.getOb(m));
        assertNotNull(b.billingClient);
        assertNull(b.iaps);
        assertNull(b.subs);

        GlobalDetails.email = "mike@kitt_com";
        // The listener is a private field, so reflection fetches it in order to call
        // onPurchasesUpdated directly.
        Field f = Billingv4.class.getDeclaredField("purchasesUpdatedListener");
        f.setAccessible(true);
        PurchasesUpdatedListener l = (PurchasesUpdatedListener) f.get(b);
        // cur_se buy_tv_1 unlocks tv_1 with the buy_ prefix dropped, while tv_3 is used as it is.
        // Response code 0, which is OK, writes purchased new under the email even with an empty
        // purchase list.
        for (String[] c : new String[][]{{"buy_tv_1", "tv_1"}, {"tv_3", "tv_3"}}) {
            MainActivity.cur_se = c[0];
            l.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), new ArrayList<>());
            idle();
            assertEquals("purchased new", get("movie_unlocks/mike@kitt_com/" + c[1]));
        }
        // Code 1, the user-cancelled response, only toasts.
        l.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        assertEquals("Canceled", toast());
    }

    /** Answers every query with one row whose DATA column is the path set here; null: no cursor, "": no row. */
    public static class Images extends ContentProvider {
        /**
         * Static so the test can change the answer between queries; query reads it on every call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (path == null) {
                return null;
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!path.isEmpty()) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void resizePickedImage() throws Exception {
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        // The source is a 400 by 300 PNG written to a temp file with desktop ImageIO. The provider
        // returns that file's path for any URI under the authority kitt.images.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Images.path = png.getPath();
        Robolectric.setupContentProvider(Images.class, "kitt.images");
        Uri uri = Uri.parse("content://kitt.images/1");
        // Each case holds the requested width, requested height, expected width and expected
        // height. A request for 100 by 75 comes back exact, while 150 by 150 yields 200 by 150,
        // keeping the 4:3 shape.
        int[][] cases = {{100, 75, 100, 75}, {150, 150, 200, 150}};
        for (int[] c : cases) {
            Bitmap b = InternalProcess.resizeBitMapImage1(uri, app(), c[0], c[1]);
            assertEquals(c[2], b.getWidth());
            assertEquals(c[3], b.getHeight());
        }
        // null makes the provider return no cursor, and the empty string returns a cursor with no
        // rows; both must give a null path.
        for (String none : new String[]{null, ""}) {
            Images.path = none;
            assertNull(InternalProcess.getRealPathFromURI(app(), uri));
        }
    }
}
