package com.renrirel.dorrerio.bean;

import java.io.Serializable;

/**
 * A friend of the user, as the friends and sharing calls list them.
 */
public class FriendBean implements Serializable {
    /**
     * The friend's account: dialling code and phone number.
     */
    public String friend_name;
    public String nickname;
    /**
     * "1" when the device in question is shared with this friend.
     */
    public String share;
}
