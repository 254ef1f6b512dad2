/*
 * Checks WallpaperPage against wallpaper nodes under "wps". open builds MainActivity, taps its
 * wallpapers button and builds the page from the started intent, then idles so the database
 * snapshot fills the rows. rows flattens wallpaperSets into ids, with rows joined by "|". The
 * tests cover grouping newest first in rows of three, the vip and free filters, a visit log entry,
 * like counts and toggling, setting home and lock wallpapers through a dialog, and refusal of vip
 * wallpapers.
 */
package com.ralretec.RealKittLight;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperTest extends FreshApp {

    /**
     * The vip child is written only when true, so a free wallpaper has no vip key at all.
     */
    private static void wp(String id, String url, boolean vip) {
        put("wps/" + id + "/url", url);
        if (vip) {
            put("wps/" + id + "/vip", "yes");
        }
    }

    private static WallpaperPage open() {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.wallpapers).performClick();
        WallpaperPage p = Robolectric.buildActivity(WallpaperPage.class, nextStarted()).setup().get();
        // The snapshot is posted to the main looper, so without this idle the list would still be
        // empty.
        idle();
        return p;
    }

    private static String rows(WallpaperPage p) {
        // One adapter item per row set, so a row is a single list item holding up to three
        // wallpapers.
        assertEquals(p.wallpaperSets.size(), p.wallpaperList.getAdapter().getCount());
        return p.wallpaperSets.stream().map(r -> r.stream().map(w -> String.valueOf(w.get("wid")))
                .collect(Collectors.joining(" "))).collect(Collectors.joining("|"));
    }

    private static String count(WallpaperPage p, int row, int id) {
        // getChildAt indexes only the rows currently laid out, not adapter positions.
        return ((TextView) p.wallpaperList.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round, for work
     * finished off the main thread such as decoding a bitmap; it then fails if the condition is
     * still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rowsAndVisitLog() {
        // Set directly, since this test has no login step.
        GlobalDetails.email = "mike@kitt_com";
        for (int i = 1; i <= 7; i++) {
            wp("w" + i, "file:///none" + i, i == 2 || i == 5);
        }
        WallpaperPage p = open();
        // Seven wallpapers, newest first, three to a row: 7 = 3 + 3 + 1.
        assertEquals("w7 w6 w5|w4 w3 w2|w1", rows(p));
        p.findViewById(R.id.sel_vip).performClick();
        idle();
        assertEquals("w5 w2", rows(p));
        p.findViewById(R.id.sel_free).performClick();
        idle();
        assertEquals("w7 w6 w4|w3 w1", rows(p));

        // Opening the page logs exactly one visit.
        Map<?, ?> log = (Map<?, ?>) get("wall_paper");
        assertEquals(1, log.size());
        Map.Entry<?, ?> visit = log.entrySet().iterator().next();
        // The key is a date, then hour, minute and second separated by spaces, followed straight
        // by the email with no separator.
        assertTrue(visit.getKey().toString(), visit.getKey().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d \\d\\d \\d\\dmike@kitt_com"));
        assertEquals("false", visit.getValue());
    }

    @Test
    public void likes() {
        GlobalDetails.email = "mike@kitt_com";
        for (int i = 1; i <= 5; i++) {
            wp("w" + i, "file:///none" + i, false);
        }
        put("wps/w5/likes/kate@kitt_com", "ok");
        put("wps/w4/likes/kate@kitt_com", "ok");
        put("wps/w4/likes/john@kitt_com", "ok");
        put("wps/w1/likes/kate@kitt_com", "ok");
        WallpaperPage p = open();
        // Row 0 holds w5, w4 and w3: one like reads singular, two plural.
        assertEquals("1 like", count(p, 0, R.id.lcount_1));
        assertEquals("2 likes", count(p, 0, R.id.lcount_2));
        // The last row holds two wallpapers: its second one shows its count too
        assertEquals("1 like(s)", count(p, 1, R.id.lcount_2));
        // a row drawn again, as on scrolling, keeps its counts
        View again = p.wallpaperList.getAdapter().getView(1, null, p.wallpaperList);
        assertEquals("1 like(s)", ((TextView) again.findViewById(R.id.lcount_2)).getText().toString());

        // like_1 in row 0 is w5: the first tap adds the user's like, and the second removes the
        // node entirely.
        View like = p.wallpaperList.getChildAt(0).findViewById(R.id.like_1);
        like.performClick();
        idle();
        assertEquals("ok", get("wps/w5/likes/mike@kitt_com"));
        like.performClick();
        idle();
        assertNull(get("wps/w5/likes/mike@kitt_com"));
    }

    @Test
    public void setHomeAndLock() throws Exception {
        File png = File.createTempFile("kitt", ".png");
        png.deleteOnExit();
        // A real 40x30 PNG, so the wallpaper set can be checked by its width.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        wp("w1", png.toURI().toString().replace("file:/", "file:///"), false);
        WallpaperPage p = open();
        WallpaperManager wm = WallpaperManager.getInstance(p);
        View first = p.wallpaperList.getChildAt(0);
        // The positive button sets the home screen (FLAG_SYSTEM) and the negative the lock screen
        // (FLAG_LOCK).
        int[][] cases = {{BUTTON_POSITIVE, WallpaperManager.FLAG_SYSTEM}, {BUTTON_NEGATIVE, WallpaperManager.FLAG_LOCK}};
        for (int[] c : cases) {
            first.findViewById(R.id.wp1).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(c[0]).performClick();
            await(() -> shadowOf(wm).getBitmap(c[1]) != null);
            assertEquals(40, shadowOf(wm).getBitmap(c[1]).getWidth());
        }
        // The success toast is checked only after both sets.
        await(() -> "Wallpaper is set".equals(toast()));
    }

    @Test
    public void vipNeedsVipAccount() {
        wp("w1", "file:///none1", true);
        WallpaperPage p = open();
        WallpaperManager wm = WallpaperManager.getInstance(p);
        View first = p.wallpaperList.getChildAt(0);
        for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            first.findViewById(R.id.wp1).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            idle();
            // Both buttons are refused with the same toast, and neither screen gets a bitmap.
            assertEquals("Vip account required", toast());
        }
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
