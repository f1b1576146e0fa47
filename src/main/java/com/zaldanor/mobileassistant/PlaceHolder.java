/*
 * Process-wide singleton map from a Type key to any object, so one component can store a value for
 * another to fetch.
 */
package com.zaldanor.mobileassistant;

import java.util.HashMap;
import java.util.Map;

public enum PlaceHolder {
    INSTANCE;

    private Map<Type,Object> holder = new HashMap();

    public void put(Type typo, Object value){
        holder.put(typo, value);
    }

    public Object get(Type type){
        return holder.get(type);
    }

    public enum Type{
        TOAST;
    }
}
