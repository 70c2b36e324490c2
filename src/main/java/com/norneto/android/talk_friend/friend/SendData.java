/*
 * Holds one row's values as parsed by SendActivity.setConn. ALPAH_COMPARATOR orders rows by name
 * with a Collator for the default locale, not by raw character codes.
 */
package com.norneto.android.talk_friend.friend;

import java.text.Collator;
import java.util.Comparator;

public class SendData  {


    public String Image;
    public String name;
    public String intr;
    public int idx;
    public int sin;
    public int with;
    public int ifread;
    public int deny;



    public static final Comparator<SendData> ALPAH_COMPARATOR = new Comparator<SendData>() {
        public final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(SendData sendData_1, SendData sendData_2) {
            return sCollator.compare(sendData_1.name, sendData_2.name);
        }
    };
}
