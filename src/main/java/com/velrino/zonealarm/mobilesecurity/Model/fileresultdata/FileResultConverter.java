/*
 * Converts a JSON object into a FileResultDetails by serializing it to text and letting Gson map
 * the fields.
 */
package com.velrino.zonealarm.mobilesecurity.Model.fileresultdata;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.q.AccountHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FileResultConverter {

    public static FileResultDetails toFileResultDetails(JSONObject fileResultJson) {
        if (fileResultJson != null) {
            try {
                String jsonString = fileResultJson.toString();
                if (jsonString != null) {
                    return new Gson().fromJson(jsonString, FileResultDetails.class);
                }
            } catch (Exception ex) {
                AppLogger.error("Error parsing file result", ex);
                AccountHelper.reportException(ex);
            }
        }
        return null;
    }
}
