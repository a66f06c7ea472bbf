/*
 * Collects entries through chained put calls and prints them as one INI section.
 */
package com.tools.frp.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One INI section: its name and its entries in insertion order.
 */
public class FrpModel {
    public String name;
    /**
     * Putting a key that already exists replaces its value but keeps its first position.
     */
    public Map<String, String> entries = new LinkedHashMap<>();

    public FrpModel(String name) {
        this.name = name;
    }

    public FrpModel put(String key, String value) {
        entries.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // Example: name "tcp" with type=tcp prints "[tcp]\r\ntype = tcp\r\n"; with no entries only
        // the header line is printed.
        StringBuilder sb = new StringBuilder("[").append(name).append("]\r\n");
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
