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
 * Deserializer that builds the object with a plain Gson, then walks it reflectively and rejects
 * any field marked FieldRequired whose value is null.
 */
public class JsonDeserializerWithOptions<T> implements JsonDeserializer<T> {

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldRequired {
    }

    /**
     * A failure in parsing or a missing required field is thrown as a JsonParseException; any
     * other failure in the required-field checks is printed and swallowed.
     */
    @Override
    public T deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        T pojo = null;
        try {
            // A fresh Gson has none of the caller's adapters registered, so parsing does not
            // re-enter this deserializer for the same type. It also ignores any other custom
            // adapters.
            pojo = new Gson().fromJson(je, type);
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        try {
            // The object's own class is checked first, then every superclass up to Object.
            checkRequiredFields(pojo.getClass().getDeclaredFields(), pojo);
            checkSuperClasses(pojo);
        } catch (JsonParseException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }

    /**
     * run trough every field and checks if the fields that have the annotation {@link FieldRequired}.
     *
     * @param fields one fields to whos class we are deserializing
     * @param pojo   The pojo object that we are deserializing for this round
     * @throws JsonParseException when a required field is {@code null}
     */
    private void checkRequiredFields(Field[] fields, Object pojo) throws JsonParseException {
        // A list has no annotated fields of its own, so each element is checked against its own
        // runtime class and superclasses.
        if (pojo instanceof List) {
            for (Object object : (List) pojo) {
                checkRequiredFields(object.getClass().getDeclaredFields(), object);
                checkSuperClasses(object);
            }
        }
        for (Field f : fields) {
            if (f.getAnnotation(FieldRequired.class) != null) {
                try {
                    f.setAccessible(true);
                    // A non-null value is checked in turn, so required markers nest to any depth.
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
        // The loop stops when getSuperclass returns null after Object.
        Class<?> parent = pojo.getClass();
        do {
            parent = parent.getSuperclass();
            if (parent != null)
                checkRequiredFields(parent.getDeclaredFields(), pojo);
        } while (parent != null);
    }

    public @interface FieldRequireda {
    }
}
