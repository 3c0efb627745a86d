/*
 * Serializable bean for one sub-remote entry: an int id, a name, and int copy, key and frequency
 * values, reached only through getters and setters. Nothing is checked, so zero or negative ints
 * are stored as given.
 */
package com.renrirel.dorrerio.door_sdk.bean;

import java.io.Serializable;

public class SubRemoteBean implements Serializable {
    private int Id;
    private String Name;
    private int Copy;
    private int Key;
    private int Freq;
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public int getCopy() {
        return Copy;
    }
    public void setCopy(int copy) {
        Copy = copy;
    }
    public int getKey() {
        return Key;
    }
    public void setKey(int key) {
        Key = key;
    }
    public int getFreq() {
        return Freq;
    }
    public void setFreq(int freq) {
        Freq = freq;
    }

}
