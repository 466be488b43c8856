/*
 * Holds DNS search domains and server addresses as unmodifiable lists, built in one of three ways.
 * They come from a domain array plus three addresses, from server strings parsed into addresses,
 * or from ready-made address and suffix lists.
 */
package com.velrino.vpnsdk.model;

import com.velrino.vpnsdk.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DnsParams {

    public final List<String> search_domains;
    public final List<InetAddress> dnsServers;

    public DnsParams(String[] search_domains, InetAddress dnsServer1, InetAddress dnsServer2, InetAddress dnsServer3) {
        super();
        // A null domain array becomes an empty list, never null.
        if (search_domains != null)
            this.search_domains = Collections.unmodifiableList(Arrays.asList(search_domains));
        else
            this.search_domains = Collections.emptyList();
        // Always yields three entries. Arrays.asList keeps null arguments, so unused slots stay as
        // nulls in the list.
        dnsServers = Collections.unmodifiableList(Arrays.asList(dnsServer1, dnsServer2, dnsServer3));
    }


    public DnsParams(List<String> dnsServers, List<String> searchDomains) {
        // Wraps the caller's list without copying it, so a null list throws NullPointerException.
        this.search_domains = Collections.unmodifiableList(searchDomains);
        final List<InetAddress> addresses = new ArrayList<>();
        // A string that string2inet rejects with UnknownHostException is printed and skipped, so
        // the result can hold fewer servers than were given.
        for (final String dnsServer :dnsServers ) {
            try {
                addresses.add(Utils.string2inet(dnsServer));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        this.dnsServers = Collections.unmodifiableList(addresses);
    }

    public DnsParams(List<InetAddress> dnsAddresses, List<String> dnsSuffix, boolean isIdaApp) {
        this.dnsServers = Collections.unmodifiableList(dnsAddresses);
        this.search_domains = Collections.unmodifiableList(dnsSuffix);
    }
}
