/*
 * Pairs a monster key with its name for the pick list.
 */
package com.belmerio.optsw.activity.newmonster;

public class KeyAndString {
    public int key;
    public String name;
}
