package crazy_idiom_100;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Adds a click listener to a view next to the one it already has: a click runs the existing one,
 * then the added one.
 */
public class ClickListenerUtils {

    public static void addOnClickListener(View view, final View.OnClickListener added) {
        final View.OnClickListener existing = getOnClickListener(view);
        if (existing == null) {
            view.setOnClickListener(added);
            return;
        }
        view.setOnClickListener(v -> {
            existing.onClick(v);
            added.onClick(v);
        });
    }

    public static void addClickListener(View view, View.OnClickListener added) {
        addOnClickListener(view, added);
    }

    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object info = getListenerInfo.invoke(view);
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(info);
        } catch (Exception e) {
            return null;
        }
    }
}
