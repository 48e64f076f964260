/*
 * Finds a declared method of any visibility by name and parameter types, trying the object's
 * runtime class and then each superclass; Object itself is not searched, and null is returned when
 * no class matches.
 */
package vchat.faceme.message.utily;

import java.lang.reflect.Method;

public class ReflectUtil {
    public static Method findDeclaredMethod(Object obj,
                                            String methodName,
                                            Class<?>... parameterTypes) {
        Class<?> searchType = obj.getClass();
        while (Object.class != searchType) {
            try {
                return searchType.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception ex) {
                searchType = searchType.getSuperclass();
            }
        }
        return null;
    }

}
