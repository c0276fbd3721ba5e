/*
 * Robolectric tests that run the app's helper classes on the JVM: path parsing and copying, the
 * one-entry immutable map and list, index-based map views, the value encoder context and generated
 * encoders, request body charsets and notification channel setup. store() gives every collection
 * test a fresh four-entry map.
 */
package app.notify.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import app.auth.NotificationChannels;
import app.collect.ArrayStore;
import app.collect.BackingMap;
import app.collect.MapIterator;
import app.collect.ValueCollection;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies Android classes such as NotificationChannel off a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * Prints each node as its letter plus its params, so a whole parse compares as one string like
     * M[1.0, 2.0].
     */
    private static String text(PathDataNode[] nodes) {
        StringBuilder out = new StringBuilder();
        for (PathDataNode node : nodes) {
            out.append(node.type).append(Arrays.toString(node.params));
        }
        return out.toString();
    }

    @Test
    public void pathDataParsesCopiesAndReportsBadNumbers() {
        assertEquals("M[1.0, 2.0]L[3.0, 4.0]", text(PathUtils.parsePathData("M1,2L3 4")));
        // 1e-2 is read as an exponent, the minus after it starts a new number, and Z has no
        // params.
        assertEquals("M[0.01, -2.0]Z[]", text(PathUtils.parsePathData("M1e-2-2Z")));
        // A second dot starts a new number, so 0.5.5 gives 0.5 and 0.5.
        assertEquals("m[0.5, 0.5]", text(PathUtils.parsePathData("m0.5.5")));
        RuntimeException bad = assertThrows(RuntimeException.class, () -> PathUtils.parsePathData("M1#2"));
        assertTrue(bad.getMessage().contains("\"M1#2\""));

        PathDataNode[] path = PathUtils.parsePathData("M1 2");
        PathDataNode[] copy = PathUtils.deepCopyPathData(path);
        // Changing the copy must leave the original unchanged, which shows the params arrays are
        // copied too.
        copy[0].params[0] = 9;
        assertEquals(1f, path[0].params[0], 0);
        // copyFloatArray pads with zeros or truncates to the given length, and a negative length
        // throws.
        assertArrayEquals(new float[] {1, 2, 0}, PathUtils.copyFloatArray(new float[] {1, 2}, 3), 0);
        assertArrayEquals(new float[] {1}, PathUtils.copyFloatArray(new float[] {1, 2}, 1), 0);
        assertThrows(IllegalArgumentException.class, () -> PathUtils.copyFloatArray(new float[0], -1));
    }

    @Test
    public void singletonMapAndListReadLikeAMapOfOneEntryAndRefuseChanges() {
        // The map is built from a [key, value] array and checked against Collections.singletonMap
        // in both equals directions.
        SingletonImmutableMap map = new SingletonImmutableMap(new Object[] {"k", "v"});
        Map<String, String> same = Collections.singletonMap("k", "v");
        assertEquals("v", map.get("k"));
        assertNull(map.get("x"));
        assertTrue(map.containsKey("k") && map.containsValue("v") && !map.containsValue("k"));
        assertEquals(same.keySet(), map.keySet());
        assertEquals(List.of("v"), map.values());
        assertEquals(same.entrySet(), map.entrySet());
        assertTrue(map.equals(same) && same.equals(map));
        assertEquals(same.hashCode(), map.hashCode());
        assertEquals("{k=v}", map.toString());
        assertThrows(UnsupportedOperationException.class, () -> map.put("a", "b"));
        assertThrows(UnsupportedOperationException.class, () -> map.remove("k"));
        assertThrows(UnsupportedOperationException.class, map::clear);
        assertThrows(UnsupportedOperationException.class, () -> map.keySet().remove("k"));
        assertThrows(UnsupportedOperationException.class, () -> map.values().add("w"));
        // The list holds one element, so get(1) is out of bounds.
        assertThrows(IndexOutOfBoundsException.class, () -> new SingletonImmutableList<>(1, new Object[] {"k", "v"}).get(1));
    }

    private static ArrayStore store() {
        // Holds four entries, a1 b2 c3 d2, in interleaved slots; value 2 appears twice for the
        // removal tests.
        return new ArrayStore(0, new BackingMap(new Object[] {"a", 1, "b", 2, "c", 3, "d", 2}, 4));
    }

    @Test
    public void mapIteratorWalksEntriesAndRemovesInPlace() {
        ArrayStore store = store();
        MapIterator entries = new MapIterator(store);
        assertThrows(IllegalStateException.class, entries::getKey);
        entries.next();
        assertEquals("a=1", entries.toString());
        // setValue returns the old value 1 and writes 10 into the store.
        assertEquals(1, entries.setValue(10));
        entries.next();
        // Removes b; getValue then fails because the current entry is gone.
        entries.remove();
        assertThrows(IllegalStateException.class, entries::getValue);
        entries.next();
        // next yields c, which shifted into b's slot, and not d.
        assertEquals("c", entries.getKey());
        assertTrue(entries.equals(Map.entry("c", 3)));
        // Equality and hash follow Map.Entry rules, so the iterator matches a plain entry with the
        // same key and value.
        assertEquals(Map.entry("c", 3).hashCode(), entries.hashCode());
        entries.next();
        assertFalse(entries.hasNext());
        assertEquals(3, store.size());
        // After the set and the removal, the values read 10, 3, 2.
        assertArrayEquals(new Object[] {10, 3, 2}, new ValueCollection(store).toArray());
    }

    @Test
    public void valueCollectionIsALiveViewOfTheValues() {
        ArrayStore store = store();
        ValueCollection values = new ValueCollection(store);
        assertTrue(values.contains(3) && !values.contains(4));
        // Only the first 2 goes, which is b's, so index 2 now holds key d.
        assertTrue(values.remove(2));
        assertEquals("d", store.get(2, 0));
        // Removes a1 and d2, leaving only c3.
        assertTrue(values.removeAll(List.of(1, 2)));
        assertArrayEquals(new Object[] {3}, values.toArray(new Object[0]));
        // retainAll reports false when nothing changes and true when it empties the view.
        assertFalse(values.retainAll(List.of(3)));
        assertTrue(values.retainAll(List.of()));
        assertTrue(values.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> values.add(5));
        Iterator<?> it = new ValueCollection(store()).iterator();
        it.next();
        it.remove();
        // Removing the first value through the iterator lets the next call return the shifted
        // value 2.
        assertEquals(2, it.next());
    }

    @Test
    public void valueEncoderContextForwardsOneValue() throws Exception {
        W0.g_2 delegate = new W0.g_2();
        ValueEncoderContext context = new ValueEncoderContext(delegate);
        context.output = new R1.c_2("field");
        // The value lands in the delegate under the context's output field.
        context.a("text");
        assertEquals(Map.of(context.output, "text"), delegate.written);
        // A second value on the same context throws b_2.
        assertThrows(R1.b_2.class, () -> context.b(true));

        ValueEncoderContext flag = new ValueEncoderContext(delegate);
        flag.output = new R1.c_2("flag");
        flag.skipDefaults = true;
        // With skipDefaults, true is stored as the int 1.
        flag.b(true);
        assertEquals(1, delegate.written.get(flag.output));
        for (R1.d_2 encoder : new R1.d_2[] {FirstTwoFieldEncoder.INSTANCE, SecondTwoFieldEncoder.INSTANCE,
                FirstThreeFieldEncoder.INSTANCE, SecondThreeFieldEncoder.INSTANCE, ThirdThreeFieldEncoder.INSTANCE,
                FourthThreeFieldEncoder.INSTANCE, FifthThreeFieldEncoder.INSTANCE, FirstFourFieldEncoder.INSTANCE,
                SecondFourFieldEncoder.INSTANCE}) {
            // Each generated encoder rejects a plain String with b_2.
            assertThrows(R1.b_2.class, () -> encoder.a("value", context));
        }
    }

    private static String bytes(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // ISO-8859-1 maps each byte to one char, so the result shows the raw bytes.
        return buffer.readString(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void requestBodiesUseTheMediaTypesCharsetElseUtf8() throws Exception {
        RequestBody latin = RequestBodies.createRequestBody("é", MediaType.get("text/plain; charset=iso-8859-1"));
        // The declared charset encodes é as a single byte.
        assertEquals("é", bytes(latin));
        RequestBody json = RequestBodies.createRequestBody("é", MediaType.get("application/json"));
        // With no charset, utf-8 is added to the content type and é becomes two bytes.
        assertEquals("application/json; charset=utf-8", json.contentType().toString());
        assertEquals(new String("é".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), bytes(json));
        assertNull(RequestBodies.createRequestBody("{}", null).contentType());
    }

    @Test
    public void notificationChannelHelpersSetWhatTheySay() {
        NotificationChannel channel = NotificationChannels.createChannel(NotificationManager.IMPORTANCE_LOW, "id", "Name");
        assertEquals("id", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        NotificationChannel alarm = NotificationChannels.createAlarmChannel("Alarms");
        assertEquals("alarm", alarm.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alarm.getImportance());
        alarm.enableVibration(true);
        // Vibration ends up off even though it was switched on just before.
        NotificationChannels.disableVibration(alarm);
        NotificationChannels.silence(alarm);
        NotificationChannels.setLockscreenVisibility(alarm);
        NotificationChannels.enableLights(alarm);
        assertFalse(alarm.shouldVibrate());
        assertNull(alarm.getSound());
        // Expects lockscreen visibility 1 and lights enabled once the helpers have run.
        assertEquals(1, alarm.getLockscreenVisibility());
        assertTrue(alarm.shouldShowLights());
    }
}
