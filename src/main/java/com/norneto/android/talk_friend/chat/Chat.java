/*
 * Ten public String fields and an empty constructor, so each instance starts with every field null
 * and is filled in directly.
 */
package com.norneto.android.talk_friend.chat;

public class Chat {

    public String message;
    public String idx;
    public String img_you;
    public String fr_idx;
    public String time;
    public String today;
    public String pmam;
    public String year;
    public String firebaseKey;
    public String uuu;

    public Chat() {
    }
}
