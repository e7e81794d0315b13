// Stand-in for the sing library's ButterKnife: binds @BindView fields and @OnClick methods by reflection.
package sing;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;

public class ButterKnife {

    public static void bind(Activity activity) {
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                BindView b = f.getAnnotation(BindView.class);
                if (b == null) continue;
                View v = root.findViewById(b.value());
                if (v == null || !f.getType().isInstance(v)) {
                    Log.w("ButterKnife", "no view for " + c.getSimpleName() + "." + f.getName());
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                if (click == null) continue;
                m.setAccessible(true);
                for (int id : click.value()) {
                    View v = root.findViewById(id);
                    if (v == null) {
                        Log.w("ButterKnife", "no view for " + c.getSimpleName() + "." + m.getName() + "()");
                        continue;
                    }
                    v.setOnClickListener(view -> invoke(m, target, view));
                }
            }
        }
    }

    private static void invoke(Method m, Object target, View view) {
        try {
            if (m.getParameterTypes().length == 1) m.invoke(target, view);
            else m.invoke(target);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.");
    }
}
