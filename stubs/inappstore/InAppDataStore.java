// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the in-app module's data store. The stand-in gets no
// campaigns from a server, so it holds none.
package inappstore;

public class InAppDataStore {
}
