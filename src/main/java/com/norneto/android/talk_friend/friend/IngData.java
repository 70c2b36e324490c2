/*
 * Plain holder for one friend row, with a comparator that orders rows by name using the default
 * locale's collation rules instead of raw character codes.
 */
package com.norneto.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

public class IngData {
    public int idx, with, sin;
    public String name, intr, Image;

    public static final Comparator<IngData> ALPAH_COMPARATOR = new Comparator<IngData>() {
        public final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(IngData first, IngData second) {
            return sCollator.compare(first.name, second.name);
        }
    };
}
