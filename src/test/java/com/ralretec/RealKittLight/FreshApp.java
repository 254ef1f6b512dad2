/*
 * Resets state before each test: the cached Firebase singletons are cleared by reflection so
 * getInstance builds new ones, and ServerSide is pointed at them. Static fields of GlobalDetails,
 * LocalSt, MainActivity, KittOffLine, Billingv4 and StartTutorials are set back to their start
 * values, and every public Memory collection or map is emptied. The helpers write and read the
 * realtime database below the top node and the document store, and run the main looper after each
 * write so callbacks have landed before a test asserts.
 */
package com.ralretec.RealKittLight;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each one starts as a fresh install would, on empty databases, with the app's
 * static state as the process starts it, and with the device's start-up part done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshApp {

    @Before
    public void freshInstall() throws Exception {
        // Each class holds its default instance in a static "instance" field; nulling it makes the
        // next getInstance build a new one.
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseFirestore.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ServerSide.fdb = FirebaseDatabase.getInstance().getReference();
        ServerSide.db = FirebaseFirestore.getInstance();
        LocalSt.sp = null;
        GlobalDetails.email = null;
        GlobalDetails.user_name = null;
        GlobalDetails.myname = "Michael";
        GlobalDetails.news = null;
        GlobalDetails.os_kitt = null;
        GlobalDetails.vip_user = false;
        GlobalDetails.appset.clear();
        // Every public field of Memory must hold a Collection or a Map; any other value fails the
        // cast in the else branch.
        for (Field list : Memory.class.getFields()) {
            Object value = list.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        }
        MainActivity.main = null;
        MainActivity.cur_se = "";
        KittOffLine.main = null;
        Billingv4.bl = null;
        StartTutorials.mediaPlayer = null;
        // Starts Picasso's content provider under the app's authority, as a device would at app
        // start.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralretec.RealKittLight.com.squareup.picasso");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main thread has been handed: database callbacks, task listeners. */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return LocalSt.getSP(app());
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes a value at a path below the database's top node. */
    static void put(String path, Object value) {
        ServerSide.fdb.child(GlobalDetails.server).child(path).setValue(value);
        idle();
    }

    /** The value at a path below the top node, read as the app reads it. */
    static Object get(String path) {
        // A one-element array lets the anonymous listener hand its value out; idle runs the
        // listener before the return, and the value stays null when the path is missing or the
        // read is cancelled.
        Object[] value = new Object[1];
        ServerSide.fdb.child(GlobalDetails.server).child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static DocumentSnapshot read(String collection, String id) {
        // getResult is read at once, so the get task must already be complete; an unfinished task
        // makes the Tasks API throw.
        return ServerSide.db.collection(collection).document(id).get().getResult();
    }

    /** Writes a document from field/value pairs. */
    static void doc(String collection, String id, Object... fieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        // Even positions are field names and the odd ones their values. Example: doc("U_Sentence",
        // "hi", "rep", "hello") writes {rep: hello} to document "hi"; an odd count of arguments
        // runs past the end of the array.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            data.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        ServerSide.db.collection(collection).document(id).set(data);
        idle();
    }
}
