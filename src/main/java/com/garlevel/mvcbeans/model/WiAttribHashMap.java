/*
 * Stores workdesk attributes in insertion order under upper-cased names, so get, containsKey and
 * put treat names without regard to case.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;

import java.util.LinkedHashMap;

public class WiAttribHashMap extends LinkedHashMap
{
    public Object get(Object varName)
    {
        String key=null;
        // A key that is not a String fails this cast, and a null key fails on toUpperCase.
        key = ((String)varName).toUpperCase();
        return (super.get(key));
    }
    public boolean containsKey(Object varName)
    {
        return (super.containsKey(((String)varName).toUpperCase()));
    }

    public void put(String varName,WorkdeskAttribute workdeskAttribute)
    {
        String key=null;
        // "status" and "Status" both become "STATUS", so a later put replaces the earlier value.
        key = varName.toUpperCase();
        super.put(key,workdeskAttribute);
    }
}
