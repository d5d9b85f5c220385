/*
 * Robolectric test that inflates every layout in R.layout under AppTheme. For each line of
 * layout-ids.txt that names that layout, it checks that findViewById returns an instance of the
 * listed class. It then inflates every R.menu into a PopupMenu and requires at least one item in
 * each. Failures are collected rather than thrown, so one run reports all of them together.
 */
package com.alibaba.yunpan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.yunpan.widget.TipBubble;

/**
 * Every layout inflates under the app theme with each view id the code looks up, of the class it casts to
 * (src/test/resources/layout-ids.txt: layout, id, class), and every menu inflates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyLayoutAndMenuInflatesWithItsViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        List<String> lines = Files.readAllLines(new File("src/test/resources/layout-ids.txt").toPath());
        List<String> fails = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            File file = new File("src/main/res/layout/" + name + ".xml");
            // A layout with no XML file gets the text "<fragment", so the next check skips it.
            String xml = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "<fragment";
            if (xml.contains("<fragment")) {
                continue; // ActionBarSherlock's own, or a fragment host: that screen's test opens it
            }
            try {
                FrameLayout parent = new FrameLayout(activity);
                boolean merge = xml.contains("<merge");
                // A <merge> root can only inflate into a parent, so attachToRoot is true in that
                // case, and the returned root is then the FrameLayout itself.
                View root = LayoutInflater.from(activity).inflate(field.getInt(null), parent, merge);
                for (String line : lines) {
                    String[] p = line.split(" ");
                    if (!p[0].equals(name)) {
                        continue;
                    }
                    // The 11-character prefix "android:id/" is stripped, so "android:id/list" is
                    // looked up as list in android.R.id; any other id is looked up in the app's
                    // R.id.
                    int id = p[1].startsWith("android:id/")
                            ? android.R.id.class.getField(p[1].substring(11)).getInt(null)
                            : R.id.class.getField(p[1]).getInt(null);
                    View view = root.findViewById(id);
                    // isInstance is false for null, so an id the layout lacks is reported with the
                    // view shown as null.
                    if (!Class.forName(p[2]).isInstance(view)) {
                        fails.add(name + " " + p[1] + " " + view);
                    }
                }
                // The stub in this layout must inflate to a TipBubble, because it is that view the
                // code casts.
                if (name.equals("listitem_basic_explorer")
                        && !(((ViewStub) root.findViewById(R.id.vs_bubble_stub)).inflate() instanceof TipBubble)) {
                    fails.add(name + " vs_bubble_stub");
                }
                // Both stubs are inflated so their own layouts are checked too; any error lands in
                // the catch below.
                if (name.equals("fragment_demo")) {
                    ((ViewStub) root.findViewById(R.id.demo_simple_view)).inflate();
                    ((ViewStub) root.findViewById(R.id.demo_complex_view)).inflate();
                }
            } catch (Exception e) {
                // Any exception, such as an unknown id or class name in the text file, fails only
                // this layout and the loop goes on.
                fails.add(name + " " + e);
            }
        }
        for (Field field : R.menu.class.getFields()) {
            PopupMenu popup = new PopupMenu(activity, new View(activity));
            new MenuInflater(activity).inflate(field.getInt(null), popup.getMenu());
            // A menu that inflates with no items counts as a failure.
            if (popup.getMenu().size() == 0) {
                fails.add("menu " + field.getName());
            }
        }
        // Comparing with an empty string puts every failure line into the assertion message.
        assertEquals("", String.join("\n", fails));
    }
}
