package com.ixbelor.shanshanpendi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from the app's entities.
 */
public class JsonUtil {
    /** Dates travel as "yyyy-MM-dd HH:mm:ss", as the server writes them. */
    private static final Gson GSON = new GsonBuilder().setDateFormat(DateUtil.DEFAULT_PATTERN).create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T formJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T formJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return formJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return formJson(json, typeToken.getType());
    }

    /**
     * Copies each member of the JSON object into the entity's field of the same name, converting
     * to the field's type. Members without such a field, JSON nulls and values that don't convert
     * are skipped; a null object changes nothing.
     */
    public static void doObjToEntity(Object entity, JSONObject json) {
        if (entity == null || json == null) {
            return;
        }
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                try {
                    Object value = convert(json.get(field.getName()), field);
                    field.setAccessible(true);
                    field.set(entity, value);
                } catch (Exception e) {
                    // a value of another shape than the field: left as it was
                }
            }
        }
    }

    /** One entity of the class per member of the array, in its order, each filled by doObjToEntity; none for a null array. */
    public static <T> List<T> doArrayToEntities(JSONArray array, Class<T> entityClass) {
        List<T> entities = new ArrayList<T>();
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                T entity = entityClass.newInstance();
                doObjToEntity(entity, array.optJSONObject(i));
                entities.add(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(entityClass + " has no public no-argument constructor", e);
            }
        }
        return entities;
    }

    private static Object convert(Object value, Field field) {
        Class<?> type = field.getType();
        String text = value.toString();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text.trim());
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(text.trim());
        } else if (type.isInstance(value)) {
            return value;
        }
        return GSON.fromJson(text, field.getGenericType());
    }
}
