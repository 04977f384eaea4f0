/*
 * Generates sample picker data: a nested map keyed twice by the unit labels, whose leaves are
 * lists of random filler strings. The data is built on the first getAll call and reused after
 * that.
 */
package com.zallatra.widget.pickerview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ArrayData {
    /**
     * Keeps the unit labels in insertion order; only init fills it.
     */
    private static final Map<String, Map<String, List<String>>> DATAs = new LinkedHashMap<>();

    public static final List<String> unitArr = new ArrayList<>();

    static {
        unitArr.add("μm");
        unitArr.add("mm");
        unitArr.add("cm");
        unitArr.add("m");
        unitArr.add("°");
    }

    private static void init() {
        // The emptiness guard makes the build run once, so later calls see the same random
        // strings.
        if (DATAs.isEmpty()) {
            for (int i = 0; i < unitArr.size(); i++) {
                // With five labels this builds 5 outer keys, each with 5 inner keys, each holding
                // 5 strings; string k ends with the digit k.
                Map<String, List<String>> city = new HashMap<>();
                for (int j = 0; j < unitArr.size(); j++) {
                    List<String> unit = new ArrayList<>();
                    for (int k = 0; k < unitArr.size(); k++) {
                        unit.add(getRandomText() + k);
                    }
                    city.put(unitArr.get(j), unit);
                }
                DATAs.put(unitArr.get(i), city);
            }
        }

    }

    private static Random random = new Random();

    private static String getRandomText() {
        // nextInt(20) yields 0 to 19, so the result holds 1 to 20 copies of the character.
        int nextInt = random.nextInt(20);
        String text = "五";
        for (int i = 0; i < nextInt; i++) {
            text += "五";
        }
        return text;
    }

    public static Map<String, Map<String, List<String>>> getAll() {
        init();
        // Only the outer map is copied, so inner maps and lists are shared with DATAs, and the
        // HashMap copy does not keep label order.
        return new HashMap<>(DATAs);
    }
}
