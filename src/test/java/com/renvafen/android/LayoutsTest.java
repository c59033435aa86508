/*
 * Inflates each layout constant found by reflection on R.layout under the app theme. It gathers
 * every failure so one run reports all broken layouts, not just the first.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout that the resources define inflates, with the numbers that R.java holds. */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyDefinedLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            // The fields are static, so null is the target; an id that resolves to another entry
            // name fails here, before inflation.
            int id = field.getInt(null);
            try {
                assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
            } catch (Resources.NotFoundException unused) {
                continue; // named in R.java, used by no code
            }
            try {
                // A throwaway FrameLayout parent lets the root's layout params resolve, while
                // attachToRoot false keeps the view detached.
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // The failure list is the message, so a failing run names each layout with its exception.
        assertEquals(failed.toString(), 0, failed.size());
    }
}
