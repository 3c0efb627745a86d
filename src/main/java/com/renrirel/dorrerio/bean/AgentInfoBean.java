package com.renrirel.dorrerio.bean;

/**
 * The service agent shown on Home, as /user_device/getdevices.do names it.
 */
public class AgentInfoBean {
    /**
     * The field names follow the server's keys, so keep them as they are.
     */
    public String agent_name;
    public String agent_telephone;
}
