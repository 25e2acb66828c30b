package com.dalmetra.app107810.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Deserializer that parses with a plain Gson and throws when a field marked FieldRequiredDashBoard
 * is null. The annotation is kept at runtime so reflection can see it.
 */
public class JsonDeserializerWithOptionsDashboard<T> implements JsonDeserializer<T> {

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldRequiredDashBoard {
    }

    /**
     * A Gson parse failure is printed and rethrown as a JsonParseException.
     */
    @Override
    public T deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        T pojo = null;
        try {
            // A fresh Gson avoids recursing into this deserializer for the same type. It also does
            // not apply the caller's other adapters.
            pojo = new Gson().fromJson(je, type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonParseException(e);
        }
        // The runtime class is checked first, then each superclass.
        checkRequiredFields(pojo.getClass().getDeclaredFields(), pojo);
        checkSuperClasses(pojo);
        return pojo;
    }

    /**
     * run trough every field and checks if the fields that have the annotation {@link FieldRequiredDashBoard}.
     *
     * @param fields one fields to whos class we are deserializing
     * @param pojo   The pojo object that we are deserializing for this round
     * @throws JsonParseException when a required field is {@code null}
     */
    private void checkRequiredFields(Field[] fields, Object pojo) throws JsonParseException {
        // Each list element is checked by its own runtime class, since the list itself carries no
        // annotated fields.
        if (pojo instanceof List) {
            for (Object object : (List) pojo) {
                checkRequiredFields(object.getClass().getDeclaredFields(), object);
                checkSuperClasses(object);
            }
        }
        for (Field f : fields) {
            if (f.getAnnotation(FieldRequiredDashBoard.class) != null) {
                try {
                    f.setAccessible(true);
                    // A present value is walked recursively, so nested required fields are
                    // enforced.
                    Object field = f.get(pojo);
                    if (field == null) {
                        throw new JsonParseException(String.format("%1$s -> %2$s", pojo.getClass().getSimpleName(), f.getName()));
                    } else {
                        checkRequiredFields(field.getClass().getDeclaredFields(), field);
                        checkSuperClasses(field);
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    throw new JsonParseException(e);
                }
            }
        }
    }

    /**
     * from the pojo we find all there parent objects of the pojo and check all fields in these classes.
     *
     * @param pojo Deserialized object
     * @throws JsonParseException when a required field is {@code null}
     */
    private void checkSuperClasses(Object pojo) throws JsonParseException {
        // The loop stops when getSuperclass yields null beyond Object.
        Class<?> parent = pojo.getClass();
        do {
            parent = parent.getSuperclass();
            if (parent != null)
                checkRequiredFields(parent.getDeclaredFields(), pojo);
        } while (parent != null);
    }

    public @interface FieldRequireda {}

}
