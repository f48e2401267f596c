/*
 * Stand-in for the schema package of the Bing Torque open-API SDK (not in the project; its api/ part is).
 * A Torque message is JSON {"query":..., "semanticFrame":{"domain":..., "intent":..., "slotList":[{"name":..,"value":..}]}}.
 */
package com.microsoft.bing.torque.openapisdk.schema;

public class Slot {
    private final String name;
    private final Object value;

    public Slot(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
