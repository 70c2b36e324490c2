package com.norneto.android.talk_friend.people;

import java.text.Collator;
import java.util.Comparator;

public class PeopleData {
    public String name;
    public String age;
    public int idx;
    public String Image;
    public String longitude;
    public String latitude;
    public String intr;
    public String gender;
    public String gpstime;
    public String time;

    public static final Comparator<PeopleData> ALPAH_COMPARATOR = new Comparator<PeopleData>() {
        public final Collator sCollator = Collator.getInstance();

        @Override public int compare(PeopleData object1, PeopleData object2) {
            return sCollator.compare(object1.name, object2.name);
        }
    };

    /**
     * 고유 인덱스만 가지고 비교함.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (!(o instanceof PeopleData)) return false;

        PeopleData that = (PeopleData) o;

        return idx == that.idx;

    }

    @Override
    public int hashCode() {
        return idx;
    }

}
