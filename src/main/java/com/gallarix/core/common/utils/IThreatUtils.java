package com.gallarix.core.common.utils;

import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BasicThreatModel;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Threat list access (malware list, network certificate threats) the SDK's threat logic uses.
 */
public interface IThreatUtils {
    boolean addToMalwareListIfNotExist(BasicThreatModel malware);

    void deleteAll();

    void deleteByThreatIds(List<String> keys);

    void deleteByTypeAndExcludedKeys(String type, List<String> keys);

    void deleteByTypeAndKeys(String type, List<String> keys);

    String deleteFromMalwareList(String keypackage);

    void deleteFromMalwareListByType(String threatType);

    List<BasicThreatModel> getDDAMalwareListByType(String msgThreadInfo);

    BasicThreatModel getFromMalwareListById(String packageName);

    List<BasicThreatModel> getMalwareList();

    List<BasicThreatModel> getMalwareListByType(String threatType, boolean active);

    List<BasicThreatModel> getThreatByTypeAndIds(String threatType, Collection<String> threatIds, boolean active);

    List<BasicThreatModel> getThreatByTypeAndPackage(String threatType, Collection<String> threatIds);

    Map<String, Map<String, String>> jsonToActionParams(String jsonString);

    boolean markRemoveMalware(String packageName);

    List<ThreatAction> stringToThreatActionList(String actionListStr);

    boolean updateInMalwareListIfExist(BasicThreatModel malware);
}

