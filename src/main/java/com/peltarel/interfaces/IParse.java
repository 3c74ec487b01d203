/*
 * Callback handed a key, an integer value and a JSON array.
 */
package com.peltarel.interfaces;

import org.json.JSONArray;

    public interface IParse {
        void onParse(String key, int val, JSONArray data);
    }
