/*
 * The target type's type arguments decide how many lists are read and the element type of each.
 * The group's first public constructor is then called reflectively, with those lists and the
 * position passed in parameter order.
 */
package com.quarovex.apteka366.net.v4.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quarovex.apteka366.api.response.ItemGroup2;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads any ItemGroup2 subclass from {"list": [...], "sublists": [[...], ...], "position": n}: the
 * main items, one array per sublist type argument in order, and the page position. A missing array
 * reads as an empty list.
 */
public class ItemGroup2Adapter implements JsonDeserializer<ItemGroup2<?>> {

    @Override
    public ItemGroup2<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        // typeOfT must be parameterized; a raw ItemGroup2 type fails this cast.
        Type[] types = ((ParameterizedType) typeOfT).getActualTypeArguments();
        JsonArray sublists = object.has("sublists") ? object.getAsJsonArray("sublists") : new JsonArray();
        int position = object.has("position") ? object.get("position").getAsInt() : 0;

        List<Object> lists = new ArrayList<>();
        lists.add(readList(object.get("list"), types[0], context));
        for (int i = 1; i < types.length; i++) {
            // Type argument i reads sublists[i - 1]. With three type arguments and one sublist,
            // the second argument gets that sublist and the third gets an empty list.
            lists.add(readList(i - 1 < sublists.size() ? sublists.get(i - 1) : null, types[i], context));
        }

        // Every group takes its lists in type-argument order; PositionedGroup also takes the position.
        Constructor<?> constructor = TypeToken.get(typeOfT).getRawType().getConstructors()[0];
        Class<?>[] parameters = constructor.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        // Int parameters take the position and every other parameter takes the next list. For
        // example, a constructor (List, List, int) gets list 0, list 1 and the position; a
        // constructor with more list parameters than there are type arguments makes lists.get
        // throw.
        for (int i = 0, list = 0; i < parameters.length; i++) {
            arguments[i] = parameters[i] == int.class ? position : lists.get(list++);
        }
        try {
            return (ItemGroup2<?>) constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            // Reflective failures surface as a Gson parse error.
            throw new JsonParseException(e);
        }
    }

    private static List<?> readList(JsonElement array, Type type, JsonDeserializationContext context) {
        if (array == null || array.isJsonNull()) {
            return new ArrayList<>();
        }
        // The element type comes from the matching type argument, so adapters registered for that
        // type apply to each element.
        return context.deserialize(array, TypeToken.getParameterized(List.class, type).getType());
    }
}
