/*
 * Maps threats between the in-memory BasicThreatModel family and the MalwareModel rows kept by
 * MalwareDao, with a separate path that writes network certificate threats as BasicThreat rows
 * through BasicThreatDao. Reads go from the DAO through toBasicThreatModel, which picks the
 * subtype from the stored type name. Writes go through toMalwareListModel to the DAO. Action lists
 * are stored as ";"-joined enum names and action parameters as JSON, and each encode helper is
 * paired with a decode helper so that empty input round-trips to empty output.
 */
package com.gallarix.core.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.model.BasicThreat;
import com.gallarix.core.model.MalwareModel;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.DeviceDetectedAttributeInfo;
import com.gallarix.core.shared.model.LocalFileThreatInfo;
import com.gallarix.core.shared.model.MalwareInfo;
import com.gallarix.core.shared.model.PropertyInfo;
import com.gallarix.core.shared.model.SMSPhishingExtraData;

import app.database.DatabaseManager;
import app.logging2.SbmLogger;
import app.policy.BasicThreatDao;
import app.policy.MalwareDao;
import org.apache.commons.lang3.StringUtils;
import app.velrador.VelraDorScheduler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicThreatUtils implements IThreatUtils {


	@SuppressWarnings("FieldCanBeLocal")
	private final BasicThreatDao mBasicThreatDao;
	private final MalwareDao mMalwareDao;

	private static final String SEPARATOR = ";";
	/**
	 * Gson needs this captured generic type to build a nested Map<String, Map<String, String>>; a
	 * raw Map class would lose the inner value types.
	 */
	private final Type _typeOfHashMap = new TypeToken<Map<String, Map<String, String>>>() {
	}.getType();

	public BasicThreatUtils(DatabaseManager databaseHandler) {
		mBasicThreatDao = databaseHandler.getBasicThreatDao();
		mMalwareDao = databaseHandler.getMalwareDao();
	}

	/**
	 * Passing a zero-length array lets toArray allocate one of the list's exact size; an empty
	 * list yields an empty array.
	 */
	private String[] convertToStringArray(ArrayList<String> list) {
		String[] stringArray = new String[0];
		stringArray = list.toArray(stringArray);
		return stringArray;
	}

	public void addToMalwareList(BasicThreatModel malware) {
		mMalwareDao.insert(toMalwareListModel(malware));
	}

	@Override
	public boolean addToMalwareListIfNotExist(BasicThreatModel malware) {
		// Converts with toMalwareListModel, so the same field mapping applies as for insert and
		// update; the return value is the DAO's own result.
		return mMalwareDao.addIfAbsent(toMalwareListModel(malware));
	}

	/**
	 * Returns null when threatType is null. APK and APPLICATION both build a MalwareInfo, PROPERTY
	 * builds a PropertyInfo, and every other type, NETWORK_CERTIFICATE included, builds a plain
	 * BasicThreatModel carrying the given type.
	 */
	public BasicThreatModel createThreatModel(String threatId, ThreatType threatType, List<ThreatAction> threatOn,
											  List<ThreatAction> threatOff, long timestamp, String description,
											  Map<String, Map<String, String>> actionsParameters) {
		BasicThreatModel model = null;

		if (threatType != null) {
			switch (threatType) {
				case APK:
				case APPLICATION:
					model = new MalwareInfo(threatId, threatOn, threatOff, timestamp, description, actionsParameters);
					break;

				case PROPERTY:
					model = new PropertyInfo(threatId, threatOn, threatOff, timestamp, description, actionsParameters);
					break;

				case NETWORK_CERTIFICATE:
					model = new BasicThreatModel(threatId, threatType, threatOn, threatOff, timestamp, description, actionsParameters);
					break;

				default:
					model = new BasicThreatModel(threatId, threatType, threatOn, threatOff, timestamp, description, actionsParameters);
					break;
			}
		}
		return model;
	}

	@Override
	public void deleteAll() {
		mMalwareDao.deleteAll();
	}

	@Override
	public void deleteByThreatIds(List<String> keys) {
		mMalwareDao.deleteByThreatIds(convertToStringArray((ArrayList<String>) keys));
	}

	@Override
	public void deleteByTypeAndExcludedKeys(String type, List<String> keys) {
		mMalwareDao.deleteByTypeAndThreatIds(type, convertToStringArray((ArrayList<String>) keys));
	}

	@Override
	public void deleteByTypeAndKeys(String type, List<String> keys) {
		mMalwareDao.deleteByTypeAndKeys(type, convertToStringArray((ArrayList<String>) keys));
	}

	public void deleteByTypeAndThreatIds(String type, List<String> threatIds) {
		mMalwareDao.deleteByTypeAndValues(type, convertToStringArray((ArrayList<String>) threatIds));
	}

	@Override
	public String deleteFromMalwareList(String keypackage) {
		// Returns the stored type name of the row found by that threat id, or null when there is
		// no such row, in which case nothing is deleted.
		MalwareModel malwareListDatum = mMalwareDao.getByThreatId(keypackage);
		String threatType = null;

		if (malwareListDatum != null) {
			threatType = malwareListDatum.threatType;
			mMalwareDao.deleteByType(malwareListDatum.threatId);
		}

		return threatType;
	}

	@Override
	public void deleteFromMalwareListByType(String threatType) {
		mMalwareDao.deleteByThreatId(threatType);
	}

	@Override
	public List<BasicThreatModel> getDDAMalwareListByType(String msgThreadInfo) {
		// The type is fixed to DEVICE_DETECTED_ATTRIBUTE, and the argument is passed as the threat
		// id to match.
		List<MalwareModel> listByType = mMalwareDao.getByTypeAndThreatId(ThreatType.DEVICE_DETECTED_ATTRIBUTE.name(), msgThreadInfo);
		return toListOfBasicThreatModel(listByType);
	}

	@Override
	public BasicThreatModel getFromMalwareListById(String packageName) {
		MalwareModel malwareListDatum = mMalwareDao.getByThreatId(packageName);
		return toBasicThreatModel(malwareListDatum);
	}

	@Override
	public List<BasicThreatModel> getMalwareList() {
		List<MalwareModel> malwareList = mMalwareDao.getAll();
		return toListOfBasicThreatModel(malwareList);
	}

	public List<BasicThreatModel> getMalwareListByType(String threatType) {
		List<MalwareModel> malwareList = mMalwareDao.getByType(threatType);
		return toListOfBasicThreatModel(malwareList);
	}

	@Override
	public List<BasicThreatModel> getMalwareListByType(String threatType, boolean active) {
		List<MalwareModel> malwareList = mMalwareDao.getByTypeWithFlag(threatType, active);
		return toListOfBasicThreatModel(malwareList);
	}

	/**
	 * Gathers threat factors across all rows and skips rows whose list is null. The HashSet drops
	 * duplicates, so each factor appears once and the order is unspecified.
	 */
	public List<String> getTfList() {
		List<MalwareModel> all = mMalwareDao.getAll();
		Set<String> allTf = new HashSet<>();
		for (MalwareModel malwareModel : all) {
			List<String> threatFactors = malwareModel.threatFactors;
			if (threatFactors != null) {
				allTf.addAll(threatFactors);
			}
		}
		return new ArrayList<>(allTf);
	}

	@Override
	public List<BasicThreatModel> getThreatByTypeAndIds(String threatType, Collection<String> threatIds, boolean active) {
		List<MalwareModel> malwareList = mMalwareDao.getByTypeAndThreatIdsWithFlag(threatType, threatIds, active);
		return toListOfBasicThreatModel(malwareList);
	}

	@Override
	public List<BasicThreatModel> getThreatByTypeAndPackage(String threatType, Collection<String> threatIds) {
		List<MalwareModel> threatByTypeAndPackage = mMalwareDao.getByTypeAndThreatIds(threatType, threatIds);
		return toListOfBasicThreatModel(threatByTypeAndPackage);
	}

	/**
	 * Keeps the row order; an entry is null when toBasicThreatModel returns null for that row.
	 */
	private List<BasicThreatModel> toListOfBasicThreatModel(List<MalwareModel> listByType) {
		List<BasicThreatModel> listOfModels = new ArrayList<>();
		for (MalwareModel dbModel : listByType) {
			BasicThreatModel threatModel = toBasicThreatModel(dbModel);
			listOfModels.add(threatModel);
		}
		return listOfModels;
	}

	@Override
	public Map<String, Map<String, String>> jsonToActionParams(String jsonString) {
		Map<String, Map<String, String>> actionsParams;

		try {
			actionsParams = !TextUtils.isEmpty(jsonString) && !"{}".equals(jsonString) ?
					new Gson().fromJson(jsonString, _typeOfHashMap) : new HashMap<>();
		} catch (Exception ignored) {
			actionsParams = new HashMap<>();
		}

		return actionsParams;
	}

	@Override
	public boolean markRemoveMalware(String packageName) {
		return mMalwareDao.markRemoved(packageName);
	}

	@Override
	public List<ThreatAction> stringToThreatActionList(String actionListStr) {
		List<ThreatAction> actionList = new ArrayList<>();
		if (StringUtils.isNotEmpty(actionListStr)) {
			String[] actionsStr = actionListStr.split(SEPARATOR);
			if (actionsStr.length > 0) {
				for (String actionStr : actionsStr) {
					try {
						if (!TextUtils.isEmpty(actionStr)) {
							ThreatAction threatAction = ThreatAction.valueOf(actionStr);
							actionList.add(threatAction);
						}
					} catch (IllegalArgumentException e) {
						SbmLogger.logError(String.format("Wrong ThreatAction: %s", actionStr));
					}
				}
			}
		}

		return actionList;
	}

	/**
	 * A null row returns null, and so does a row whose threatType is null, since no model is
	 * built. Otherwise the stored name must match a ThreatType constant, or valueOf throws
	 * IllegalArgumentException, which isn't caught here. The switch fills the subtype fields, and
	 * the block after it copies the columns shared by every type.
	 */
	public BasicThreatModel toBasicThreatModel(MalwareModel dbModel) {
		if (dbModel == null) {
			return null;
		}

		BasicThreatModel threatInfo = null;

		ThreatType threatType = null;
		if (dbModel.threatType != null) {
			threatType = ThreatType.valueOf(dbModel.threatType);
			switch (threatType) {
				case APPLICATION:
				case APK:
					MalwareInfo malwareInfo = new MalwareInfo();
					malwareInfo.setPackageName(dbModel.packageName);
					malwareInfo.setAppName(dbModel.appName);
					malwareInfo.setDetectedByFastAnalysis(dbModel.isDetectedByFastAnalysis());

					if (threatType == ThreatType.APK) {
						// Only APK rows read file paths from extra; APPLICATION rows leave paths
						// unset.
						List<String> paths = VelraDorScheduler.parsePaths(dbModel.extra);
						malwareInfo.setPaths(paths);
					}

					threatInfo = malwareInfo;
					break;

				case PROPERTY:
					PropertyInfo propertyInfo = new PropertyInfo();
					propertyInfo.setKey(dbModel.key);
					propertyInfo.setValue(dbModel.value);
					propertyInfo.setTitle(dbModel.title);
					propertyInfo.setExtra(dbModel.extra);
					threatInfo = propertyInfo;
					break;

				case DEVICE_DETECTED_ATTRIBUTE:
					DeviceDetectedAttributeInfo ddaInfo = new DeviceDetectedAttributeInfo();
					ddaInfo.setKey(dbModel.key);
					ddaInfo.setValue(dbModel.value);
					ddaInfo.setTitle(dbModel.title);
					// extra is expected to hold the JSON that toMalwareListModel writes for this
					// type. When it fails to parse, both ids become empty strings and the whole
					// raw extra is kept as the address. An empty extra leaves all three fields
					// unset.
					if(StringUtils.isNotEmpty(dbModel.extra)) {
						try {
							final SMSPhishingExtraData smsPhishingExtraData = new Gson().fromJson(dbModel.extra, SMSPhishingExtraData.class);
							ddaInfo.setMsgThreadId(smsPhishingExtraData.getMsgThreadId());
							ddaInfo.setMsgId(smsPhishingExtraData.getMsgId());
							ddaInfo.setMsgAddress(smsPhishingExtraData.getMsgAddress());
						} catch (Exception e) {
							SbmLogger.logWarning("Probably an old event without the new extra data, setting to an empty string");
							ddaInfo.setMsgThreadId("");
							ddaInfo.setMsgId("");
							ddaInfo.setMsgAddress(dbModel.extra);
						}
					}
					threatInfo = ddaInfo;
					break;

				case LOCAL_FILE:
					LocalFileThreatInfo localFileInfo = new LocalFileThreatInfo();
					localFileInfo.setHash(dbModel.key);
					localFileInfo.setPath(dbModel.value);
					localFileInfo.setExtra(dbModel.extra);
					threatInfo = localFileInfo;
					break;

				// Covers NETWORK_CERTIFICATE and any other type without its own case; only the
				// shared fields below are filled.
				default:
					threatInfo = new BasicThreatModel();
					break;
			}

			threatInfo.setThreatId(dbModel.threatId);
			threatInfo.setThreatType(threatType);
			threatInfo.setThreatOn(stringToThreatActionList(dbModel.threatOn));
			threatInfo.setThreatOff(stringToThreatActionList(dbModel.threatOff));
			threatInfo.setTimestamp(dbModel.getTimestamp());
			threatInfo.setActive(dbModel.isActive());
			threatInfo.setRemoved(dbModel.isRemoved());
			threatInfo.setDescription(dbModel.description);
			threatInfo.setDetectedOnServer(dbModel.isDetectedOnServer());
			threatInfo.setActionsParameters(jsonToActionParams(dbModel.actionsParameters));
			threatInfo.setRiskLevel(dbModel.riskLevel);
			threatInfo.setThreatFactors(dbModel.threatFactors);
			threatInfo.setGroups(dbModel.groups);
			threatInfo.setDetails(dbModel.details);
		}

		return threatInfo;
	}

	/**
	 * Inverse of toBasicThreatModel, and returns null for null input. The threat type must be
	 * non-null, since its toString is stored. Subtype columns are chosen by the runtime class, so
	 * a plain BasicThreatModel leaves key, value, title, packageName and extra unset.
	 */
	public MalwareModel toMalwareListModel(BasicThreatModel threatInfo) {
		if (threatInfo == null) {
			return null;
		}

		MalwareModel dbModel = new MalwareModel();
		dbModel.threatId = threatInfo.getThreatId();
		dbModel.threatType = threatInfo.getThreatType().toString();
		// Encoded with threatActionListToString so that stringToThreatActionList can read the
		// lists back.
		dbModel.threatOn = threatActionListToString(threatInfo.getThreatOn());
		dbModel.threatOff = threatActionListToString(threatInfo.getThreatOff());
		dbModel.setTimestamp(threatInfo.getTimestamp());
		dbModel.setActive(threatInfo.isActive());
		dbModel.setRemoved(threatInfo.isRemoved());
		dbModel.description = threatInfo.getDescription();
		dbModel.setDetectedOnServer(threatInfo.isDetectedOnServer());
		// A null map is stored as "{}", which jsonToActionParams reads back as an empty map.
		dbModel.actionsParameters = actionsParamsToJson(threatInfo.getActionsParameters());
		dbModel.riskLevel = threatInfo.getRiskLevel();
		dbModel.threatFactors = threatInfo.getThreatFactors();
		dbModel.groups = threatInfo.getGroups();
		dbModel.details = threatInfo.getDetails();

		if (threatInfo instanceof MalwareInfo) {
			MalwareInfo malwareInfo = (MalwareInfo) threatInfo;
			dbModel.packageName = malwareInfo.getPackageName();
			dbModel.appName = malwareInfo.getAppName();
			dbModel.setDetectedByFastAnalysis(malwareInfo.isDetectedByFastAnalysis());
			if (threatInfo.getThreatType() == ThreatType.APK) {
				dbModel.extra = VelraDorScheduler.serializePaths(malwareInfo.getPaths());
			}
		} else if (threatInfo instanceof PropertyInfo) {
			PropertyInfo propertyInfo = (PropertyInfo) threatInfo;
			dbModel.key = propertyInfo.getKey();
			dbModel.value = propertyInfo.getValue();
			dbModel.title = propertyInfo.getTitle();
			dbModel.extra = propertyInfo.getExtra();
		} else if (threatInfo instanceof DeviceDetectedAttributeInfo) {
			DeviceDetectedAttributeInfo ddaInfo = (DeviceDetectedAttributeInfo) threatInfo;
			dbModel.key = ddaInfo.getKey();
			dbModel.value = ddaInfo.getValue();
			dbModel.title = ddaInfo.getTitle();

			// Message thread id, message id and address are packed into extra as JSON, matching
			// the parse in toBasicThreatModel.
			final SMSPhishingExtraData smsPhishingExtraData =
					new SMSPhishingExtraData(ddaInfo.getMsgThreadId(), ddaInfo.getMsgId(), ddaInfo.getMsgAddress());
			dbModel.extra = new Gson().toJson(smsPhishingExtraData, SMSPhishingExtraData.class);
		} else if (threatInfo instanceof LocalFileThreatInfo) {
			LocalFileThreatInfo localFileInfo = (LocalFileThreatInfo) threatInfo;
			dbModel.key = localFileInfo.getHash();
			dbModel.value = localFileInfo.getPath();
			dbModel.extra = localFileInfo.getExtra();
		}

		return dbModel;
	}

	/**
	 * Joins the non-null actions by name with ";" and trims the trailing separator: two actions
	 * give "A;B", while a null, empty or all-null list gives "".
	 */
	private String threatActionListToString(List<ThreatAction> actionList) {
		StringBuilder actionListStr = new StringBuilder();
		if (actionList != null) {
			for (ThreatAction action : actionList) {
				if (action != null) {
					actionListStr.append(action.toString());
					actionListStr.append(SEPARATOR);
				}
			}
		}

		if (actionListStr.length() > 0) {
			actionListStr.setLength(actionListStr.length() - SEPARATOR.length());
		}
		return actionListStr.toString();

	}

	private String actionsParamsToJson(Map<String, Map<String, String>> actionsParams) {
		if (actionsParams == null) {
			actionsParams = new HashMap<>();
		}
		return new Gson().toJson(actionsParams, _typeOfHashMap);
	}

	/**
	 * Replaces the stored network certificate threats with the given list; null is a no-op. The
	 * old rows are read before any write, every new model is upserted, and each old row whose
	 * threat id is absent from the new list is then passed to deleteByType. With duplicate threat
	 * ids in the input, every copy is upserted, but the map keeps only the last.
	 */
	public void updateAllNetworkCertificates(List<BasicThreatModel> listOfBasicThreatModels) {
		if (listOfBasicThreatModels == null) {
			return;
		}

		SbmLogger.logInfo(String.format("updating certs. count: %s", listOfBasicThreatModels.size()));

		List<BasicThreat> oldNetworkCertThreats = mBasicThreatDao.getNetworkCertificateThreats();
		List<BasicThreat> newNetworkCertThreats = new ArrayList<>();
		Map<String, BasicThreat> newNetworkCertThreatsMap = new HashMap<>();

		for (BasicThreatModel basicThreatModel : listOfBasicThreatModels) {
			BasicThreat model = toBasicThreat(basicThreatModel);
			newNetworkCertThreats.add(model);
			newNetworkCertThreatsMap.put(model.threatId, model);
		}

		for (BasicThreat threat : newNetworkCertThreats) {
			mBasicThreatDao.upsert(threat);
		}

		for (BasicThreat oldThreat : oldNetworkCertThreats) {
			if (!newNetworkCertThreatsMap.containsKey(oldThreat.threatId)) {
				mBasicThreatDao.deleteByType(oldThreat.threatId);
			}
		}
	}

	/**
	 * Works like toMalwareListModel but copies fewer columns: risk level, threat factors, groups,
	 * details and extra are not set, and LocalFileThreatInfo gets no subtype columns.
	 */
	private BasicThreat toBasicThreat(BasicThreatModel basicThreatModel) {
		if (basicThreatModel == null) {
			return null;
		}

		BasicThreat threat = new BasicThreat();

		threat.threatId = basicThreatModel.getThreatId();
		threat.threatType = basicThreatModel.getThreatType().toString();
		threat.threatOn = threatActionListToString(basicThreatModel.getThreatOn());
		threat.threatOff = threatActionListToString(basicThreatModel.getThreatOff());
		threat.setTimestamp(basicThreatModel.getTimestamp());
		threat.setActive(basicThreatModel.isActive());
		threat.setRemoved(basicThreatModel.isRemoved());
		threat.description = basicThreatModel.getDescription();
		threat.setDetectedOnServer(basicThreatModel.isDetectedOnServer());
		threat.actionsParameters = actionsParamsToJson(basicThreatModel.getActionsParameters());

		if (basicThreatModel instanceof MalwareInfo) {
			MalwareInfo malwareInfo = (MalwareInfo) basicThreatModel;
			threat.packageName = malwareInfo.getPackageName();
			threat.appName = malwareInfo.getAppName();
			threat.setDetectedByFastAnalysis(malwareInfo.isDetectedByFastAnalysis());
		} else if (basicThreatModel instanceof PropertyInfo) {
			PropertyInfo propertyInfo = (PropertyInfo) basicThreatModel;
			threat.key = propertyInfo.getKey();
			threat.value = propertyInfo.getValue();
			threat.title = propertyInfo.getTitle();
		} else if (basicThreatModel instanceof DeviceDetectedAttributeInfo) {
			DeviceDetectedAttributeInfo ddaInfo = (DeviceDetectedAttributeInfo) basicThreatModel;
			threat.key = ddaInfo.getKey();
			threat.value = ddaInfo.getValue();
			threat.title = ddaInfo.getTitle();
		}

		return threat;
	}

	@Override
	public boolean updateInMalwareListIfExist(BasicThreatModel malware) {
		return mMalwareDao.update(toMalwareListModel(malware));
	}
}
