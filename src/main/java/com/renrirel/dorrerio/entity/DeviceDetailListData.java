package com.renrirel.dorrerio.entity;

import java.io.Serializable;

/**
 * Camera details from the camera platform (/api/listDeviceAbility).
 */
public class DeviceDetailListData {

    /**
     * Only a namespace for DeviceListBean, which must stay Serializable to travel as the
     * "deviceDetail" extra.
     */
    public static class ResponseData {

        /**
         * One camera; travels whole to the camera screen as the "deviceDetail" extra.
         */
        public static class DeviceListBean implements Serializable {
            /**
             * The camera's serial.
             */
            public String deviceId;
            /**
             * "online" or "offline".
             */
            public String status;
            /**
             * The camera's abilities, comma separated (e.g. "PTZ,AudioTalk").
             */
            public String ability;
        }
    }
}
