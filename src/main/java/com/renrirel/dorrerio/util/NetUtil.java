/*
 * Resolves a host name to its textual IP address, returning null rather than throwing on empty
 * input or a failed lookup.
 */
package com.renrirel.dorrerio.util;

import java.io.IOException;
import java.net.InetAddress;

public class NetUtil {

    public static String GetIPByDomain(String domain) {
        if (StringUtils.isEmpty(domain)) {
            return null;
        }

        try {
            // A literal IP string is parsed directly without a DNS query.
            InetAddress address = InetAddress.getByName(domain);
            return address.getHostAddress();
        } catch (Exception ex) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(GetIPByDomain("203.0.113.10"));

    }

}
