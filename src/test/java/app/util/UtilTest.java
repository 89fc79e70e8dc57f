/*
 * Runs the small helpers (padding, wrapping, in-place removal, the leap-year check and LiveData
 * removal), a single-event LiveData with two observers, and the debug timer toggle with a
 * two-stage flip animation, each against worked inputs. The Kotlin helpers are called as static
 * methods on their Kt classes or through Companion objects. Lambdas passed to them return
 * Unit.INSTANCE because Kotlin function types expect a value.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.bravolor.mainmodel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.dictionary.ui.DebugTimers;
import kotlin.Unit;

/** The small helpers do what their comments say. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void textListAndDateHelpers() {
        assertEquals("07", ExtensionsKt.padStartWith("7", 3, "0"));
        assertEquals("123", ExtensionsKt.padStartWith("123", 3, "0"));
        assertEquals("[a,b]", WrapJoiner.Companion.wrapChars(",", "[", "]", "ab"));
        assertEquals("[]", WrapJoiner.Companion.wrapChars(",", "[", "]", ""));
        List<Integer> numbers = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        // The list is copied into an ArrayList because Arrays.asList is fixed-size; removeWhere
        // drops the even numbers in place, so [1, 2, 3, 4] becomes [1, 3].
        ListKt.removeWhere(numbers, n -> n % 2 == 0);
        assertEquals(Arrays.asList(1, 3), numbers);
        assertTrue(CalendarKt.isLeapYear(Calendar.getInstance(), 2024));
        assertFalse(CalendarKt.isLeapYear(Calendar.getInstance(), 2023));
        MutableLiveData<List<Integer>> live = new MutableLiveData<>(numbers);
        // removeLast on [1, 3] leaves [1]; when the value is null, it sets an empty list instead
        // of failing.
        LiveDataKt.removeLast(live);
        assertEquals(Arrays.asList(1), live.getValue());
        live.setValue(null);
        LiveDataKt.removeLast(live);
        assertEquals(new ArrayList<>(), live.getValue());
    }

    @Test
    public void aSingleEventReachesOneObserverOnce() {
        List<String> seen = new ArrayList<>();
        SingleEventLiveData<String> event = new SingleEventLiveData<>();
        // Both observers are registered, on two started activities, yet "a" and "b" each arrive
        // once in total, so the list holds two entries, not four.
        event.observe(TestApp.start(), seen::add);
        event.observe(TestApp.start(), seen::add);
        event.setValue("a");
        event.setValue("b");
        assertEquals(Arrays.asList("a", "b"), seen);
    }

    @Test
    public void timersToggleAndTheFlipEndsBothHalves() {
        // The first toggle records a start time for "load" and the second toggle removes it.
        DebugTimers.Timers.toggle("load");
        assertTrue(DebugTimers.Timers.getStartTimes().containsKey("load"));
        DebugTimers.Timers.toggle("load");
        assertFalse(DebugTimers.Timers.getStartTimes().containsKey("load"));
        List<String> ends = new ArrayList<>();
        View card = new View(RuntimeEnvironment.getApplication());
        FlipAnimations.Companion.startRotationFlip(card, () -> { ends.add("first"); return Unit.INSTANCE; },
                () -> { ends.add("second"); return Unit.INSTANCE; }, 150, 0);
        // Running 1000 ms of main-looper time lets both halves finish; the first callback runs
        // before the second, and the card ends with its X rotation back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("first", "second"), ends);
        assertEquals(0f, card.getRotationX(), 0.01f);
    }
}
