/*
 * Turns a view tree into visible text, skipping hidden views: a TabWidget becomes one "tabs:" line
 * with the selected tab bracketed, each AdapterView row an indented " | "-joined line, each other
 * non-empty TextView a line.
 */
package stubs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the start under Robolectric (no real screen here): the visible text of a view tree,
 * one line a text, a list row or the tab bar.
 */
public final class Screen {

    private Screen() {
    }

    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        walk(root, sb);
        return sb.toString();
    }

    private static void walk(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TabWidget) {
            TabWidget tabs = (TabWidget) view;
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                String title = String.join(" ", texts(tabs.getChildTabViewAt(i)));
                titles.add(tabs.getChildTabViewAt(i).isSelected() ? "[" + title + "]" : title);
            }
            sb.append("tabs: ").append(String.join(" | ", titles)).append('\n');
        } else if (view.getParent() instanceof AdapterView) {
            sb.append("  ").append(String.join(" | ", texts(view))).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), sb);
            }
        }
    }

    /**
     * The texts of the visible TextViews (buttons included) under a view.
     */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                result.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }
}
