package cn.com.quanefen.tomato.model.bean.success;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Exposes getType(), which reads a generic type argument back through reflection.
 */
public abstract class BeanT<T> {
    public Class<T> type = (Class<T>) getClass();

    /**
     * Reads the first type argument from the generic superclass of this instance's class.
     * The cast holds because that subclass directly extends the parameterized
     * BeanT<T>.
     */
    public Type getType() {
        Type mySuperClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
        return type;

    }

}
