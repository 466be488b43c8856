package app.policy;

import com.gallarix.core.model.AppThreatFactorsModel;

import java.util.List;

/**
 * Room access to app_threat_factors: the threat factors stored per app hash and scan state.
 */
public abstract class AppThreatFactorsDao {
    public abstract void insert(AppThreatFactorsModel threat);

    public abstract int deleteByAppId(String appId);

    public abstract int countByAppIdAndState(String appId, String state);

    public abstract int deleteStatesNotIn(String[] states);

    public abstract int deleteByState(String appState);

    public abstract AppThreatFactorsModel getByAppIdAndState(String appId, String state);

    public abstract AppThreatFactorsModel getByAppId(String appId);

    public abstract List<AppThreatFactorsModel> getAllByState(String state);
}
