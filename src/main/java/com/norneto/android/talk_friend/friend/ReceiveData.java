/*
 * Holds one received friend request as parsed by ReceiveActivity: id, nickname, introduction,
 * profile image path, and withdrawal, report and read flags, plus a name comparator.
 */
package com.norneto.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

public class ReceiveData {
    public String Image;
    public String name;
    public String intr;
    public int idx,with,sin,ifread;

    /**
     * Orders by name with a default-locale Collator, so ordering follows locale rules rather than
     * raw character codes.
     */
    public static final Comparator<ReceiveData> ALPAH_COMPARATOR = new Comparator<ReceiveData>() {
        public final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(ReceiveData first, ReceiveData second) {
            return sCollator.compare(first.name, second.name);
        }
    };


}
