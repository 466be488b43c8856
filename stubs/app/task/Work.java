// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): a unit of background work its task manager runs.
package app.task;

public interface Work {
    void execute();
}
