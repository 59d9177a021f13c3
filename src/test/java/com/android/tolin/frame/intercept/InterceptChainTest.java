/*
 * Checks the touch intercept chain in two ways. The first test runs a touch end to end through a
 * Robolectric activity whose application parser follows TestTolinApplication.consumeEvents. The
 * second calls an InterceptProcessor directly with recording parsers. Together they show that a
 * consumed touch never reaches the content view's listener. They also show that parsers are asked
 * in registration order and asking stops at the first that returns true. A processor with no
 * parsers reports false.
 */
package com.android.tolin.frame.intercept;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.frame.model.PermissionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class InterceptChainTest {

    /**
     * Screen whose content view counts every touch that reaches its listener, so the test can tell
     * whether dispatch got past the intercept chain.
     */
    public static class TouchActivity extends BaseTolinActivity {
        int touches;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touches++;
                    return true;
                }
            });
            setContentView(content);
        }

        /**
         * The two hooks BaseTolinActivity requires are answered with the simplest values, false
         * and null.
         */
        @Override
        public boolean openStatusBarScreenFull() {
            return false;
        }

        @Override
        public PermissionBean andPermission() {
            return null;
        }
    }

    /**
     * Each call obtains a new ACTION_DOWN at (100, 200) with zero meta state, stamped with the
     * current uptime for both down and event time.
     */
    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0);
    }

    @Test
    public void touchIsConsumedByTheAppParserOrPassedOnToTheScreen() {
        TouchActivity activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        TestTolinApplication app = (TestTolinApplication) activity.getTApplication();

        app.consumeEvents = true;
        // With the flag true, dispatch reports the event handled, yet the counter stays at 0, so
        // it was stopped before the view.
        assertTrue(activity.dispatchTouchEvent(down()));
        assertEquals(0, activity.touches);

        // With the flag false, the parser lets the event through and the listener moves the
        // counter from 0 to 1.
        app.consumeEvents = false;
        activity.dispatchTouchEvent(down());
        assertEquals(1, activity.touches);
    }

    @Test
    public void firstConsumingParserEndsTheChain() {
        InterceptProcessor processor = new InterceptProcessor(null);
        final List<String> asked = new ArrayList<>();
        processor.registerInterceptParser(parser("pass", false, asked));
        processor.registerInterceptParser(parser("consume", true, asked));
        processor.registerInterceptParser(parser("late", true, asked));

        assertTrue(processor.handleIntercept(UIEventIntercept.obtain(null, down())));
        // "late" would also consume but is never asked, so only the first two names are recorded,
        // in registration order.
        assertEquals("[pass, consume]", asked.toString());
        // A fresh processor has no parser that could consume, so handleIntercept returns false.
        assertFalse(new InterceptProcessor(null).handleIntercept(UIEventIntercept.obtain(null, down())));
    }

    /**
     * Each time it is asked, the parser appends its name to the shared list and returns its fixed
     * answer.
     */
    private static BaseInterceptParser parser(final String name, final boolean consume, final List<String> asked) {
        return new BaseInterceptParser() {
            @Override
            public boolean handleInterceptAction(BaseEventIntercept eventIntercept) {
                asked.add(name);
                return consume;
            }
        };
    }
}
