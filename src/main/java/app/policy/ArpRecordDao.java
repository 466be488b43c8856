/*
 * Abstract access to ARP records matched on ssid, bssid and gateway IP; adds delete and upsert on
 * top of the subclass's find, insert and delete.
 */
package app.policy;

import com.gallarix.core.model.ArpRecordModel;

public abstract class ArpRecordDao {
    public abstract ArpRecordModel findBySsidBssidGwIp(String ssid, String bssid, String gwIp);

    public abstract void deleteBySsidBssidGwIp(String ssid, String bssid, String gwIp);

    public abstract void insert(ArpRecordModel model);

    public abstract void deleteOlderThan(long ts);


    public void delete(ArpRecordModel model) {
        deleteBySsidBssidGwIp(model.ssid, model.bssid, model.gwIp);
    }

    /**
     * Synchronized, so two upserts on one instance can't both miss the lookup. When a record
     * exists, clone(model) is called on it and that record is written back.
     */
    public synchronized void upsert(ArpRecordModel model) {
        ArpRecordModel item = findBySsidBssidGwIp(model.ssid, model.bssid, model.gwIp);
        if (item == null) {
            insert(model);
        } else {
            item.clone(model);
            insert(item);
        }
    }
}
