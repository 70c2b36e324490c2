/*
 * Plain row of the chat room list, read field by field by ChatAdapter.
 */
package com.norneto.android.talk_friend.chat;

public class ChatData {

    public String nickname;
    public String last_chat;
    public String photo;
    public String room_idx;
    public String fr_isx;
    public int reaadread;
}
