/*
 * Static check that returns true when either capability string contains the PTZ or playback
 * capability name, and false otherwise.
 */
package com.renrirel.dorrerio.entity;

public class DeviceAbilityHelper {

    public static boolean isHasAbility(String allCapacityStr, String allUsecapacityStr, String ptzCapacity, String playbackCapacity)
    {
        boolean isHasAbility = false;
        // If either source string is null, the result is false at once, even when the other string
        // would match. Matching is plain substring: with "PTZ,Playback" and a ptzCapacity of "PT",
        // contains succeeds and true is returned.
        if (allCapacityStr == null || allUsecapacityStr == null)
        {
            return false;
        }
        else if (allCapacityStr.contains(ptzCapacity) || allCapacityStr.contains(playbackCapacity))
        {
            isHasAbility = true;
        }
        else if (allUsecapacityStr.contains(ptzCapacity) || allUsecapacityStr.contains(playbackCapacity))
        {
            isHasAbility = true;
        }
        return isHasAbility;
    }

}
