package com.velrino.vpnsdk.dns;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The binder interface of the VPN process (TrafficInterceptorManager) that the SDK in the UI
 * process calls, written in the form the aidl tool gives: the interface, its Stub (the service
 * side, which unmarshals each call) and the Proxy (the client side, which marshals it).
 */
public interface TrafficInterceptorManager2 extends IInterface {
    String DESCRIPTOR = "com.velrino.vpnsdk.dns.TrafficInterceptorManager2";
    void addBypassHost(String metadata) throws RemoteException;
    void addForwardRule(String uuid, String location, String user, String provider) throws RemoteException;
    void addHostAlias(String domain, String certificate) throws RemoteException;
    void addMapping(String source, String target) throws RemoteException;
    void addRedirect(String source, String target) throws RemoteException;
    void addRoute(String name, String hashSha256, String signatureList) throws RemoteException;
    void addSupportRecord(String domain, String sha256) throws RemoteException;
    void applyDomainList(boolean isBlacklist, List<String> domainList) throws RemoteException;
    void applyFullConfig(boolean inspectionEnabled, boolean blockInvalidCerts, boolean blockWeakCiphers, boolean originalNAT, boolean output, List<String> whiteList, List<String> forward, List<String> postRouting, List<String> domainReputation, List<String> urlReputation, List<String> urlMaskerAllowed, List<String> urlMaskerExempted, boolean enrolled) throws RemoteException;
    void applyPolicyBundle(List<String> exemptions, List<String> xvp, List<String> domainPolicy, List<String> dc_xvp, long macLearningInterval, boolean zpGwExceptions, List<String> zp_exemptions, List<String> zp_xvp) throws RemoteException;
    void setBufferSize(long quiet) throws RemoteException;
    boolean matchesRule(String block_blacklisted, String corporate_block, String corporate_ssl_block_blacklisted, String categorization) throws RemoteException;
    String canonicalizeName(String name) throws RemoteException;
    void unregisterRule(String customerID) throws RemoteException;
    long computeDelay(long value) throws RemoteException;
    void configureResolvers(int protocolVersion, List<String> corporate, List<String> local) throws RemoteException;
    String describeSession(long flags) throws RemoteException;
    void dropSession(String packageName) throws RemoteException;
    void setAntiBullying(boolean allowAntibully, String log_url) throws RemoteException;
    void setQuotaLimit(boolean enableQuota, int maxBurstSeconds, int maxJumps, int burstWindowSeconds) throws RemoteException;
    String mapHostname(String domain, String certificate) throws RemoteException;
    String queryRecord(String serial) throws RemoteException;
    void enableSslInspection(boolean enable) throws RemoteException;
    void setRetryCount(int count) throws RemoteException;
    void setStrictPortScanEnabled(boolean enable) throws RemoteException;
    void setLoggingEnabled(boolean enable) throws RemoteException;
    void setMetricsEnabled(boolean useYara) throws RemoteException;
    void setStuckTime(long ms) throws RemoteException;
    void setSignature(String appName) throws RemoteException;
    void setTtlMillis(long ms) throws RemoteException;
    boolean isActive() throws RemoteException;
    boolean isRunning() throws RemoteException;
    void setAllowedApps(List<String> appNames) throws RemoteException;
    void setFilterEnabled(boolean enable) throws RemoteException;
    String resolveAlias(String packageName) throws RemoteException;
    boolean isBlocked(String rules) throws RemoteException;
    void setProtocolVersion(int protocolVersion) throws RemoteException;
    void blockHost(String appName) throws RemoteException;
    void clearAppExclusions() throws RemoteException;
    void setDcUrlReputation(String reputation) throws RemoteException;
    long lookupTtl(long flags) throws RemoteException;
    void flushCache() throws RemoteException;
    String lookupDomainInfo(String packageName) throws RemoteException;
    void setVerbose(boolean enable) throws RemoteException;
    void setIpv6Enabled(boolean IPv6Enabled) throws RemoteException;
    void registerSession(String hostname, String service, String resolution, String message) throws RemoteException;
    void setIdleTimeout(long idle) throws RemoteException;
    boolean hasBlockedPrefix(String prefix) throws RemoteException;
    boolean isStarted() throws RemoteException;
    String getLocalAddress(String filePath) throws RemoteException;
    boolean isWhitelisted(String hash) throws RemoteException;
    void updateRules(List<String> networks, List<String> excludedCAs) throws RemoteException;
    void setAddressFor(int packageName, String exemptedCertificates) throws RemoteException;
    void setThreadCount(int count) throws RemoteException;
    void setCacheLimit(boolean useLog, long timeoutMinutes) throws RemoteException;
    String buildTrafficTag(long flags) throws RemoteException;
    boolean isSameHost(String host, String resolution) throws RemoteException;
    void registerPeer(String kex, String ciphers) throws RemoteException;
    void replaceWhitelist(List<String> names, List<String> shas) throws RemoteException;
    String resolveUriTarget(Uri uri) throws RemoteException;

    abstract class Stub extends Binder implements TrafficInterceptorManager2 {
        static final int TRANSACTION_addBypassHost = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addForwardRule = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addHostAlias = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addMapping = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addRedirect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addRoute = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_addSupportRecord = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_applyDomainList = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_applyFullConfig = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_applyPolicyBundle = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setBufferSize = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_matchesRule = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_canonicalizeName = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_unregisterRule = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_computeDelay = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_configureResolvers = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_describeSession = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_dropSession = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setAntiBullying = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setQuotaLimit = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_mapHostname = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_queryRecord = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_enableSslInspection = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setRetryCount = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setStrictPortScanEnabled = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setLoggingEnabled = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setMetricsEnabled = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setStuckTime = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setSignature = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setTtlMillis = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setAllowedApps = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setFilterEnabled = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_resolveAlias = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isBlocked = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setProtocolVersion = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_blockHost = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_clearAppExclusions = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setDcUrlReputation = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_lookupTtl = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_flushCache = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_lookupDomainInfo = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_setVerbose = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_setIpv6Enabled = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_registerSession = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setIdleTimeout = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_hasBlockedPrefix = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_isStarted = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_getLocalAddress = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_isWhitelisted = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_updateRules = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_setAddressFor = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_setThreadCount = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setCacheLimit = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_buildTrafficTag = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_isSameHost = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_registerPeer = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_replaceWhitelist = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_resolveUriTarget = IBinder.FIRST_CALL_TRANSACTION + 59;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TrafficInterceptorManager2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TrafficInterceptorManager2) {
                return (TrafficInterceptorManager2) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addBypassHost: {
                    addBypassHost(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addForwardRule: {
                    addForwardRule(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addHostAlias: {
                    addHostAlias(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addMapping: {
                    addMapping(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addRedirect: {
                    addRedirect(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addRoute: {
                    addRoute(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addSupportRecord: {
                    addSupportRecord(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyDomainList: {
                    applyDomainList(data.readInt() != 0, data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyFullConfig: {
                    applyFullConfig(data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyPolicyBundle: {
                    applyPolicyBundle(data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.createStringArrayList(), data.readLong(), data.readInt() != 0, data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBufferSize: {
                    setBufferSize(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_matchesRule: {
                    boolean _result = matchesRule(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_canonicalizeName: {
                    String _result = canonicalizeName(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_unregisterRule: {
                    unregisterRule(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_computeDelay: {
                    long _result = computeDelay(data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_configureResolvers: {
                    configureResolvers(data.readInt(), data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_describeSession: {
                    String _result = describeSession(data.readLong());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_dropSession: {
                    dropSession(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAntiBullying: {
                    setAntiBullying(data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setQuotaLimit: {
                    setQuotaLimit(data.readInt() != 0, data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mapHostname: {
                    String _result = mapHostname(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_queryRecord: {
                    String _result = queryRecord(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_enableSslInspection: {
                    enableSslInspection(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRetryCount: {
                    setRetryCount(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStrictPortScanEnabled: {
                    setStrictPortScanEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLoggingEnabled: {
                    setLoggingEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMetricsEnabled: {
                    setMetricsEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStuckTime: {
                    setStuckTime(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSignature: {
                    setSignature(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTtlMillis: {
                    setTtlMillis(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isActive: {
                    boolean _result = isActive();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRunning: {
                    boolean _result = isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAllowedApps: {
                    setAllowedApps(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFilterEnabled: {
                    setFilterEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resolveAlias: {
                    String _result = resolveAlias(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isBlocked: {
                    boolean _result = isBlocked(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setProtocolVersion: {
                    setProtocolVersion(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_blockHost: {
                    blockHost(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearAppExclusions: {
                    clearAppExclusions();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDcUrlReputation: {
                    setDcUrlReputation(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_lookupTtl: {
                    long _result = lookupTtl(data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_flushCache: {
                    flushCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_lookupDomainInfo: {
                    String _result = lookupDomainInfo(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setVerbose: {
                    setVerbose(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setIpv6Enabled: {
                    setIpv6Enabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSession: {
                    registerSession(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setIdleTimeout: {
                    setIdleTimeout(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasBlockedPrefix: {
                    boolean _result = hasBlockedPrefix(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isStarted: {
                    boolean _result = isStarted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLocalAddress: {
                    String _result = getLocalAddress(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isWhitelisted: {
                    boolean _result = isWhitelisted(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateRules: {
                    updateRules(data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAddressFor: {
                    setAddressFor(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setThreadCount: {
                    setThreadCount(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCacheLimit: {
                    setCacheLimit(data.readInt() != 0, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_buildTrafficTag: {
                    String _result = buildTrafficTag(data.readLong());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isSameHost: {
                    boolean _result = isSameHost(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerPeer: {
                    registerPeer(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_replaceWhitelist: {
                    replaceWhitelist(data.createStringArrayList(), data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resolveUriTarget: {
                    String _result = resolveUriTarget(data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TrafficInterceptorManager2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addBypassHost(String metadata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(metadata);
                    remote.transact(Stub.TRANSACTION_addBypassHost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addForwardRule(String uuid, String location, String user, String provider) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uuid);
                    _data.writeString(location);
                    _data.writeString(user);
                    _data.writeString(provider);
                    remote.transact(Stub.TRANSACTION_addForwardRule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addHostAlias(String domain, String certificate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domain);
                    _data.writeString(certificate);
                    remote.transact(Stub.TRANSACTION_addHostAlias, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addMapping(String source, String target) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeString(target);
                    remote.transact(Stub.TRANSACTION_addMapping, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addRedirect(String source, String target) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    _data.writeString(target);
                    remote.transact(Stub.TRANSACTION_addRedirect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addRoute(String name, String hashSha256, String signatureList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(hashSha256);
                    _data.writeString(signatureList);
                    remote.transact(Stub.TRANSACTION_addRoute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addSupportRecord(String domain, String sha256) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domain);
                    _data.writeString(sha256);
                    remote.transact(Stub.TRANSACTION_addSupportRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyDomainList(boolean isBlacklist, List<String> domainList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isBlacklist ? 1 : 0);
                    _data.writeStringList(domainList);
                    remote.transact(Stub.TRANSACTION_applyDomainList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyFullConfig(boolean inspectionEnabled, boolean blockInvalidCerts, boolean blockWeakCiphers, boolean originalNAT, boolean output, List<String> whiteList, List<String> forward, List<String> postRouting, List<String> domainReputation, List<String> urlReputation, List<String> urlMaskerAllowed, List<String> urlMaskerExempted, boolean enrolled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(inspectionEnabled ? 1 : 0);
                    _data.writeInt(blockInvalidCerts ? 1 : 0);
                    _data.writeInt(blockWeakCiphers ? 1 : 0);
                    _data.writeInt(originalNAT ? 1 : 0);
                    _data.writeInt(output ? 1 : 0);
                    _data.writeStringList(whiteList);
                    _data.writeStringList(forward);
                    _data.writeStringList(postRouting);
                    _data.writeStringList(domainReputation);
                    _data.writeStringList(urlReputation);
                    _data.writeStringList(urlMaskerAllowed);
                    _data.writeStringList(urlMaskerExempted);
                    _data.writeInt(enrolled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_applyFullConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyPolicyBundle(List<String> exemptions, List<String> xvp, List<String> domainPolicy, List<String> dc_xvp, long macLearningInterval, boolean zpGwExceptions, List<String> zp_exemptions, List<String> zp_xvp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(exemptions);
                    _data.writeStringList(xvp);
                    _data.writeStringList(domainPolicy);
                    _data.writeStringList(dc_xvp);
                    _data.writeLong(macLearningInterval);
                    _data.writeInt(zpGwExceptions ? 1 : 0);
                    _data.writeStringList(zp_exemptions);
                    _data.writeStringList(zp_xvp);
                    remote.transact(Stub.TRANSACTION_applyPolicyBundle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBufferSize(long quiet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(quiet);
                    remote.transact(Stub.TRANSACTION_setBufferSize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean matchesRule(String block_blacklisted, String corporate_block, String corporate_ssl_block_blacklisted, String categorization) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(block_blacklisted);
                    _data.writeString(corporate_block);
                    _data.writeString(corporate_ssl_block_blacklisted);
                    _data.writeString(categorization);
                    remote.transact(Stub.TRANSACTION_matchesRule, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String canonicalizeName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_canonicalizeName, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterRule(String customerID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(customerID);
                    remote.transact(Stub.TRANSACTION_unregisterRule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long computeDelay(long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(value);
                    remote.transact(Stub.TRANSACTION_computeDelay, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void configureResolvers(int protocolVersion, List<String> corporate, List<String> local) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolVersion);
                    _data.writeStringList(corporate);
                    _data.writeStringList(local);
                    remote.transact(Stub.TRANSACTION_configureResolvers, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String describeSession(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(flags);
                    remote.transact(Stub.TRANSACTION_describeSession, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dropSession(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_dropSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAntiBullying(boolean allowAntibully, String log_url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(allowAntibully ? 1 : 0);
                    _data.writeString(log_url);
                    remote.transact(Stub.TRANSACTION_setAntiBullying, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setQuotaLimit(boolean enableQuota, int maxBurstSeconds, int maxJumps, int burstWindowSeconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enableQuota ? 1 : 0);
                    _data.writeInt(maxBurstSeconds);
                    _data.writeInt(maxJumps);
                    _data.writeInt(burstWindowSeconds);
                    remote.transact(Stub.TRANSACTION_setQuotaLimit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String mapHostname(String domain, String certificate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domain);
                    _data.writeString(certificate);
                    remote.transact(Stub.TRANSACTION_mapHostname, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryRecord(String serial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serial);
                    remote.transact(Stub.TRANSACTION_queryRecord, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableSslInspection(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_enableSslInspection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRetryCount(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    remote.transact(Stub.TRANSACTION_setRetryCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setStrictPortScanEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setStrictPortScanEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLoggingEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setLoggingEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMetricsEnabled(boolean useYara) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(useYara ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setMetricsEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setStuckTime(long ms) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(ms);
                    remote.transact(Stub.TRANSACTION_setStuckTime, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSignature(String appName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appName);
                    remote.transact(Stub.TRANSACTION_setSignature, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTtlMillis(long ms) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(ms);
                    remote.transact(Stub.TRANSACTION_setTtlMillis, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isRunning, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAllowedApps(List<String> appNames) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(appNames);
                    remote.transact(Stub.TRANSACTION_setAllowedApps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFilterEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setFilterEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String resolveAlias(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_resolveAlias, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isBlocked(String rules) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(rules);
                    remote.transact(Stub.TRANSACTION_isBlocked, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProtocolVersion(int protocolVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolVersion);
                    remote.transact(Stub.TRANSACTION_setProtocolVersion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void blockHost(String appName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appName);
                    remote.transact(Stub.TRANSACTION_blockHost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearAppExclusions() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_clearAppExclusions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDcUrlReputation(String reputation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reputation);
                    remote.transact(Stub.TRANSACTION_setDcUrlReputation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long lookupTtl(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(flags);
                    remote.transact(Stub.TRANSACTION_lookupTtl, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void flushCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_flushCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String lookupDomainInfo(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_lookupDomainInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVerbose(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setVerbose, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIpv6Enabled(boolean IPv6Enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(IPv6Enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setIpv6Enabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerSession(String hostname, String service, String resolution, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hostname);
                    _data.writeString(service);
                    _data.writeString(resolution);
                    _data.writeString(message);
                    remote.transact(Stub.TRANSACTION_registerSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIdleTimeout(long idle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(idle);
                    remote.transact(Stub.TRANSACTION_setIdleTimeout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasBlockedPrefix(String prefix) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(prefix);
                    remote.transact(Stub.TRANSACTION_hasBlockedPrefix, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isStarted, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLocalAddress(String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    remote.transact(Stub.TRANSACTION_getLocalAddress, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isWhitelisted(String hash) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hash);
                    remote.transact(Stub.TRANSACTION_isWhitelisted, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateRules(List<String> networks, List<String> excludedCAs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(networks);
                    _data.writeStringList(excludedCAs);
                    remote.transact(Stub.TRANSACTION_updateRules, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAddressFor(int packageName, String exemptedCertificates) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(packageName);
                    _data.writeString(exemptedCertificates);
                    remote.transact(Stub.TRANSACTION_setAddressFor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setThreadCount(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    remote.transact(Stub.TRANSACTION_setThreadCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCacheLimit(boolean useLog, long timeoutMinutes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(useLog ? 1 : 0);
                    _data.writeLong(timeoutMinutes);
                    remote.transact(Stub.TRANSACTION_setCacheLimit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String buildTrafficTag(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(flags);
                    remote.transact(Stub.TRANSACTION_buildTrafficTag, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSameHost(String host, String resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    _data.writeString(resolution);
                    remote.transact(Stub.TRANSACTION_isSameHost, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPeer(String kex, String ciphers) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(kex);
                    _data.writeString(ciphers);
                    remote.transact(Stub.TRANSACTION_registerPeer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void replaceWhitelist(List<String> names, List<String> shas) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(names);
                    _data.writeStringList(shas);
                    remote.transact(Stub.TRANSACTION_replaceWhitelist, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String resolveUriTarget(Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_resolveUriTarget, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
