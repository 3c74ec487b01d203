package com.peltarel.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Gson helpers for org.json values.
 */
public class JsonUtil
{
    /**
     * Maps a JSON array onto a list of the array class's element type, e.g.
     * jsonToArray(arr, IntenSionEntry[].class). A null array gives an empty list.
     */
    public static <T> List<T> jsonToArray(JSONArray array, Class<T[]> clazz)
    {
        if (array == null)
        {
            return new ArrayList<T>();
        }
        T[] items = new Gson().fromJson(array.toString(), clazz);
        return new ArrayList<T>(Arrays.asList(items));
    }
}
