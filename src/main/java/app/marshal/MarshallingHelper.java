/*
 * Converts campaign and delivery-config objects to ContentValues for writing, and turns query
 * Cursor rows back into Campaign objects, lists, maps or string sets. Reads are positional:
 * campaignFromCursor and its two helpers use fixed column indices, so any query feeding them must
 * project its columns in the order these reads expect. The list and map readers catch any
 * exception for a single row, log it and skip that row, so one bad row does not end the scan.
 */
package app.marshal;

import android.content.ContentValues;
import android.database.Cursor;

import util.StringUtils;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.Campaign;
import model.CampaignMeta;
import model.DeliveryConfig;

class MarshallingHelper {
  ContentValues deliveryControlsToValues(DeliveryConfig df) {
    ContentValues values = new ContentValues();
    // Only the serialized DeliveryConfig JSON is written, under the single key "state".
    values.put("state", DeliveryConfig.toJson(df).toString());
    return values;
  }

  ContentValues campaignToValues(Campaign campaign) {
    ContentValues values = new ContentValues();
    if (campaign.id != -1L) {
      // Without an id the row id is assigned by SQLite.
      values.put("_id", campaign.id);
    }
    // campaign.campaignMeta is dereferenced here and in the lines below, so a Campaign without it
    // throws NullPointerException.
    values.put("campaign_id", campaign.campaignMeta.campaignId);
    values.put("type", campaign.campaignType);

    values.put("status", campaign.status);
    // Stored as JSON text so the read side can rebuild it with DeliveryConfig.fromJson.
    values.put("state", DeliveryConfig.toJson(campaign.state).toString());
    values.put("priority", campaign.campaignMeta.deliveryControl.priority);
    values.put("last_updated_time", campaign.campaignMeta.lastUpdatedTime);

    values.put("template_type", campaign.campaignMeta.templateType);
    values.put("deletion_time", campaign.deletionTime);
    values.put("last_received_time", campaign.lastReceivedTime);
    values.put("campaign_meta", CampaignMeta.toJson(campaign.campaignMeta).toString());
    return values;
  }

  Map<String, Campaign> campaignMapFromCursor(Cursor cursor) {
    Map<String, Campaign> map = new HashMap<>();
    if (cursor != null && cursor.moveToFirst()) {
      do {
        try {
          Campaign campaign = campaignFromCursor(cursor);
          if (campaign != null) {
            // The map is keyed by campaign id, so when two rows share an id the later row replaces
            // the earlier one.
            map.put(campaign.campaignMeta.campaignId, campaign);
          }
        } catch (Exception e) {
          Logger2.error("InApp_5.1.00_MarshallingHelper campaignListFromCursor() : ", e);
        }
      } while (cursor.moveToNext());
    }
    return map;
  }

  ArrayList<Campaign> campaignListFromCursor(Cursor cursor) {
    ArrayList<Campaign> list = new ArrayList<>();
    if (cursor != null && cursor.moveToFirst()) {
      do {
        try {
          // campaignFromCursor either returns a new Campaign or throws, so a row whose JSON fails
          // to parse is logged and left out rather than added as null.
          list.add(campaignFromCursor(cursor));
        } catch (Exception e) {
          Logger2.error("InApp_5.1.00_MarshallingHelper campaignListFromCursor() : ", e);
        }
      } while (cursor.moveToNext());
    }
    return list;
  }

  HashSet<String> stringSetFromCursor(Cursor cursor) {
    HashSet<String> ids = new HashSet<>();
    if (cursor != null && cursor.moveToFirst()) {
      do {
        // Only the first projected column is read, and repeated values collapse into one entry; a
        // null or empty cursor gives an empty set.
        ids.add(cursor.getString(0));
      } while (cursor.moveToNext());
    }
    return ids;
  }

  Campaign campaignFromCursor(Cursor cursor) throws JSONException {
    Campaign campaign = new Campaign(
        cursor.getLong(0), cursor.getString(2), cursor.getString(3), cursor.getLong(8),
        cursor.getLong(9),campaignStateFromCursor(cursor), deliveryControlsFromCursor(cursor));
    return campaign;
  }

  private CampaignMeta campaignStateFromCursor(Cursor cursor) throws JSONException {
    // When StringUtils.isEmpty reports this text empty, a minimal CampaignMeta is built from the
    // id in column 1 with zero times and null parts, so rows without stored meta still load.
    String campaignState = cursor.getString(10);
    if (StringUtils.isEmpty(campaignState)) {
      String campaignId = cursor.getString(1);
      CampaignMeta state = new CampaignMeta(campaignId, null, 0L, 0L, null, null, null, null);
      return state;
    } else {
      return CampaignMeta.fromJson(new JSONObject(campaignState));
    }
  }

  private DeliveryConfig deliveryControlsFromCursor(Cursor cursor) throws JSONException {
    String deliveryControls = cursor.getString(4);
    // Column 4 must hold JSON object text; anything else throws JSONException, which
    // campaignListFromCursor and campaignMapFromCursor catch so that they skip the row.
    return DeliveryConfig.fromJson(new JSONObject(deliveryControls));
  }
}
