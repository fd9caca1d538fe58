package pridarel.games;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's statics from one test to the next; a test sets those it relies on.
 */
public class StaticState {
    public static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target suits only static fields; instance fields throw NullPointerException.
        field.set(null, value);
    }
}
