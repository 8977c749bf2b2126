/*
 * Robolectric tests of InteractViewContainer. Each test wraps a DynamicBaseWidget whose click
 * listener counts clicks, lays the container out at 400 by 600 dp in an activity, resumes
 * interaction, and then sends synthetic touches given in dp. The tests check which child a
 * config's interactType adds, when a held press or an upward slide becomes a click, and when a
 * plain tap clicks directly.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.component.adexpress.FeatureSwitch;
import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.widget.CircleLongPressView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InteractViewContainerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final float dp = context.getResources().getDisplayMetrics().density;
    /**
     * JUnit creates a new instance for each test, so the count always starts at 0.
     */
    private int clicks;

    @Before
    public void switchOff() {
        FeatureSwitch.setEnabled(false);
    }

    private InteractViewContainer container(String config) throws Exception {
        DynamicBaseWidget widget = new DynamicBaseWidget(context, 500, v -> clicks++);
        InteractViewContainer container = new InteractViewContainer(context, widget, new DynamicAdConfig(new JSONObject(config)));
        Robolectric.buildActivity(Activity.class).setup().get()
                .setContentView(container, new ViewGroup.LayoutParams((int) (400 * dp), (int) (600 * dp)));
        // Runs the tasks queued on the main looper during activity setup before interaction is
        // resumed.
        shadowOf(Looper.getMainLooper()).idle();
        container.resumeInteract();
        return container;
    }

    private void touch(View view, int action, float xDp, float yDp) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are converted from dp to px with the display density; the down time and the
        // event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, xDp * dp, yDp * dp, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void longPressShowsCircleAndHeldPressClicks() throws Exception {
        InteractViewContainer container = container("{interactType:'2', guideText:'长按'}");
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof CircleLongPressView);

        touch(container, MotionEvent.ACTION_DOWN, 200, 300);
        assertEquals(0, clicks);
        // Virtual time moves 1.6 s with the finger still down. By then the held press has clicked
        // once and hidden the container, and the later ACTION_UP adds no second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, clicks);
        assertEquals(View.GONE, container.getVisibility());
        touch(container, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(1, clicks);
    }

    @Test
    public void slideUpWithSwitchOffClicksPastThresholdAndTapClicksDirectly() throws Exception {
        InteractViewContainer container = container("{interactType:'22', interactParam:60, keepVisible:true}");
        touch(container, MotionEvent.ACTION_DOWN, 200, 450);
        // Moving 40 dp up, from 450 to 410, stays under interactParam 60, so there is no click.
        // The second gesture moves 70 dp to 380 and clicks on the move itself, before the finger
        // lifts.
        touch(container, MotionEvent.ACTION_MOVE, 200, 410);
        touch(container, MotionEvent.ACTION_UP, 200, 410);
        assertEquals(0, clicks);
        touch(container, MotionEvent.ACTION_DOWN, 200, 450);
        touch(container, MotionEvent.ACTION_MOVE, 200, 380);
        assertEquals(1, clicks);
        touch(container, MotionEvent.ACTION_UP, 200, 370);
        assertEquals(1, clicks);

        touch(container, MotionEvent.ACTION_DOWN, 200, 450);
        // A 1 dp shift between down and up still counts as a tap and clicks directly.
        touch(container, MotionEvent.ACTION_UP, 201, 450);
        assertEquals(2, clicks);
    }

    @Test
    public void reverseConfigBindsNoDirectClick() throws Exception {
        InteractViewContainer container = container("{interactType:'22', reverse:true}");
        // With reverse set no click listener is bound, so a tap leaves the count at 0.
        assertFalse(container.hasOnClickListeners());
        touch(container, MotionEvent.ACTION_DOWN, 200, 450);
        touch(container, MotionEvent.ACTION_UP, 200, 450);
        assertEquals(0, clicks);
    }

    @Test
    public void unknownTypeAddsNothing() throws Exception {
        InteractViewContainer container = container("{interactType:'99'}");
        assertEquals(0, container.getChildCount());
        assertFalse(container.hasOnClickListeners());
    }
}
