/*
 * Serializable holder that exposes its string-keyed HashMap through getMap.
 */
package com.kevin.core.utils;

import java.io.Serializable;
import java.util.HashMap;

public class SLHashMap implements Serializable {

    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

}
