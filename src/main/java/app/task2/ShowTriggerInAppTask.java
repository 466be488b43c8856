/*
 * Hands one trigger event to a new TriggerHandler, which does the choosing and showing. Exceptions
 * from the handler are caught and logged, and this.result is returned without being changed here.
 */
package app.task2;

import android.content.Context;

import com.moengage.core.internal.executor.TaskResult;

import app.task.BaseTask;

import events.TriggerEvent;

import logging.Logger2;

import inappcore.TriggerHandler;

/**
 * This task hands the trigger event to the trigger handler, which picks and shows a
 * matching in-app if any.
 */
public class ShowTriggerInAppTask extends BaseTask {

    /**
     * Stored as given; a null event is passed straight to the handler.
     */
    private TriggerEvent triggerPayload;

    public ShowTriggerInAppTask(Context context, TriggerEvent triggerPayload) {
        super(context);
        this.triggerPayload = triggerPayload;
    }

    @Override
    public TaskResult execute4() {
        Logger2.info("InApp_5.1.00_ShowTriggerInAppTask execute() : started execution");
        try {
            // A new handler is made for each run, so no handler state carries over between events.
            TriggerHandler triggerHandler = new TriggerHandler();
            triggerHandler.handle(context, triggerPayload);
            Logger2.info("InApp_5.1.00_ShowTriggerInAppTask execute() : execution completed");
        } catch (Exception e) {
            Logger2.error("InApp_5.1.00_ShowTriggerInAppTask execute() : ", e);
        }
        return this.result;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public String getTaskTag() {
        return "CHECK_AND_SHOW_TRIGGER_BASED_IN_APP_TASK";
    }
}
