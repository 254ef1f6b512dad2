/*
 * Tests Epis against show data written to the database: a show with two episodes, a show with
 * none, and clicks with and without VIP. The list is expected to show "Ep 1" before "Ep 2" even
 * though "Ep 1" sits under the later key e2. An episode marked "normal" is expected to open in
 * VideoP with a "path" extra, the other in PostViewer with an "ipath" extra; without VIP a click
 * opens nothing and shows a toast.
 */
package com.ralretec.RealKittLight;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EpisTest extends FreshApp {

    /**
     * Seeds show s1, opens Epis on it, runs the database callbacks, and checks the title and
     * episode order before returning the list.
     */
    private ListView open() {
        put("tv_show/s1/name", "Knight Rider");
        put("tv_show/s1/thumb", "http://tv/kr.png");
        put("tv_show/s1/episodes/e1/name", "Ep 2");
        put("tv_show/s1/episodes/e1/url", "http://tv/ep2");
        put("tv_show/s1/episodes/e2/name", "Ep 1");
        put("tv_show/s1/episodes/e2/url", "http://tv/ep1.mp4");
        // The "normal" flag is what sends this episode to VideoP rather than PostViewer.
        put("tv_show/s1/episodes/e2/normal", true);
        Epis e = Robolectric.buildActivity(Epis.class, new Intent(app(), Epis.class).putExtra("tvs", "s1")).setup().get();
        idle();
        assertEquals("Knight Rider", ((TextView) e.findViewById(R.id.tname)).getText().toString());
        ListView list = e.findViewById(R.id.ep_list);
        // Lays out the rows so that performItemClick has views to click.
        shadowOf(list).populateItems();
        assertEquals("Ep 1", list.getAdapter().getItem(0));
        assertEquals("Ep 2", list.getAdapter().getItem(1));
        return list;
    }

    @Test
    public void vipOpens() {
        // VIP is switched on before the screen opens, since FreshApp resets it to false for each
        // test.
        GlobalDetails.vip_user = true;
        ListView list = open();
        shadowOf(list).performItemClick(0);
        Intent next = nextStarted();
        assertEquals(VideoP.class.getName(), next.getComponent().getClassName());
        assertEquals("http://tv/ep1.mp4", next.getStringExtra("path"));
        shadowOf(list).performItemClick(1);
        next = nextStarted();
        assertEquals(PostViewer.class.getName(), next.getComponent().getClassName());
        assertEquals("http://tv/ep2", next.getStringExtra("ipath"));
    }

    @Test
    public void showWithoutEpisodes() {
        put("tv_show/s2/name", "Team Knight");
        put("tv_show/s2/thumb", "http://tv/tk.png");
        Epis e = Robolectric.buildActivity(Epis.class, new Intent(app(), Epis.class).putExtra("tvs", "s2")).setup().get();
        idle();
        assertEquals("Team Knight", ((TextView) e.findViewById(R.id.tname)).getText().toString());
        assertEquals(0, ((ListView) e.findViewById(R.id.ep_list)).getAdapter().getCount());
    }

    @Test
    public void needsVip() {
        // vip_user is still false from FreshApp's reset, so the click is refused.
        shadowOf(open()).performItemClick(0);
        assertNull(nextStarted());
        assertEquals("Vip required", toast());
    }
}
