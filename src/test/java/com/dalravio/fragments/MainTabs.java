package com.dalravio.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravio.activities.Main;
import com.dalravio.models.User;
import com.dalravio.testing.Server;
import com.dravalor.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.robolectric.Robolectric;

/** Main as a consumer opens it after logging in, and the rows its tabs' lists show. */
public final class MainTabs {

    private MainTabs() {
    }

    /**
     * Signs the consumer in, drops what only an earlier test left in memory (the User's cached
     * lists, MyHistory's paging and refresh state), opens Main on a screen in touch mode, as a
     * finger leaves it, and waits for the history and bonuses loads.
     */
    public static Main open(String phone, String password) throws Exception {
        Server.login(phone, "", password);
        User.getInstance().destroy();
        for (String name : new String[]{"offset", "offset_turn", "activivitesSet", "endOfList", "loading", "refreshPressed", "mHistoryHeader"}) {
            Field field = MyHistory.class.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == TreeSet.class ? new TreeSet<Integer>() : null);
        }
        MyBonuses.refreshPressed = false;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Server.await(() -> loaded(tab(main, MyHistory.class)) && loaded(tab(main, MyBonuses.class)));
        return main;
    }

    public static <T extends Fragment> T tab(Main main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    private static boolean loaded(Fragment tab) {
        return !((TextView) tab.getView().findViewById(R.id.empty)).getText().toString().equals(tab.getString(R.string.loading_list));
    }

    /** Each row the tab's list shows, as the texts of its visible views, separated by spaces. */
    public static List<String> rows(Fragment tab) {
        ListView list = (ListView) tab.getView().findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String row = texts(adapter.getView(i, null, list)).trim();
            if (!row.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String texts(View view) {
        String texts = "";
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts = " " + ((TextView) view).getText();
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
