/*
 * Keeps gateway ARP records for a network in a store through ArpRecordDao, and offers helpers for
 * IPv4 and MAC strings. addRecord, removeRecord and findRecord convert between the shared
 * ArpRecord and the stored ArpRecordModel via toDbModel and fromDBModel, which copy the same five
 * fields in each direction. getMAC looks up an address in the kernel ARP table, and
 * removeOldRecodes hands a time bound to the DAO to prune stored rows.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.model.ArpRecordModel;
import com.gallarix.core.shared.model.ArpRecord;

import app.logging2.SbmLogger;
import app.policy.ArpRecordDao;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ArpUtils {

    private ArpRecordDao mArpRecordModelDao;

    public ArpUtils(ArpRecordDao arpRecordModelDao) {
        mArpRecordModelDao = arpRecordModelDao;
    }

    public String IPStrFromInt(long ip) {
        StringBuilder IPStr = new StringBuilder("");

        IPStr.append((ip & 0xFF));

        for (int i = 0; i < 3; i++) {
            ip = ip >> 8;
            IPStr.append(".");
            IPStr.append((ip & 0xFF));
        }

        return IPStr.toString();
    }

    public String IPStrFromStr(String IP) {
        return IPStrFromInt(Long.parseLong(IP, 16));
    }

    public void addRecord(ArpRecord arpRecord) {
        ArpRecordModel model = toDbModel(arpRecord);
        mArpRecordModelDao.upsert(model);
    }

    public void removeRecord(ArpRecord arpRecord) {
        ArpRecordModel model = toDbModel(arpRecord);
        mArpRecordModelDao.delete(model);
    }

    /**
     * Returns null when no stored row matches all three keys.
     */
    public ArpRecord findRecord(String currentSSID, String currentBSSID, String gatewayIPStr) {
        ArpRecordModel model = mArpRecordModelDao.findBySsidBssidGwIp(currentSSID, currentBSSID, gatewayIPStr);

        if (model != null) {
            return fromDBModel(model);
        }

        return null;
    }

    /**
     * Uses the same byte order as IPStrFromInt; masking each shift with 0xff keeps the sign of a
     * negative int out of the output.
     */
    public String formatIP(int ip) {
        return String.format("%s.%s.%s.%s",
                (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
    }

    public ArpRecord fromDBModel(ArpRecordModel dbRecord) {
        ArpRecord record = new ArpRecord();

        record.setSsid(dbRecord.ssid);
        record.setBssid(dbRecord.bssid);
        record.setGatewayIp(dbRecord.gwIp);
        record.setGatewayMac(dbRecord.gwMac);
        record.setLastUpdate(dbRecord.getLastUpdate());

        return record;
    }

    /**
     * Scans every line of /proc/net/arp and keeps the hardware address of the last row whose first
     * column equals IP. Returns null if no row matches or the file can't be read.
     */
    public String getMAC(String IP) {
        String res = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                // The split is on runs of spaces, so the padded columns become fields; lines with
                // fewer than four fields are skipped.
                if ((splitted != null) && (splitted.length >= 4)) {
                    // Basic sanity check
                    String ip = splitted[0];
                    String mac = splitted[3];
                    // The pattern needs 17 characters with colons at every third position, which
                    // drops the header line, whose fourth field is "type".
                    if (mac.matches("..:..:..:..:..:..")) {
                        if (ip.equals(IP)) {
                            res = mac;
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Compares the first three octets, "aa:bb:cc" for "aa:bb:cc:dd:ee:ff"; MAC1 must have at least
     * 8 characters or substring throws.
     */
    public boolean hasSameVendor(String MAC1, String MAC2) {
        return MAC2.startsWith(MAC1.substring(0, 8));
    }

    public void removeOldRecodes(long max_time) {
        SbmLogger.logInfo("removeOldRecodes: about to remove all Arp recodes with last update < " + max_time);
        mArpRecordModelDao.deleteOlderThan(max_time);
    }

    /**
     * convert ArpRecord object to ArpRecordModel Object for DB access.
     *
     * @return ArpRecordModel
     */
    public ArpRecordModel toDbModel(ArpRecord record) {
        ArpRecordModel model = new ArpRecordModel();
        model.ssid = record.getSsid();
        model.bssid = record.getBssid();
        model.gwIp = record.getGatewayIp();
        model.gwMac = record.getGatewayMac();
        model.setLastUpdate(record.getLastUpdate());
        return model;
    }
}
