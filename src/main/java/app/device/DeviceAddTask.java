/*
 * Registers the device in the background. It first checks that an app id is configured, then loads
 * device details through the device builder using the config given to the constructor, and passes
 * them to the device-add handler that the dispatcher supplies. Failures are logged and never
 * thrown, and every path returns the inherited result object.
 */
package app.device;

import android.content.Context;

import utils.StringUtils;

import com.moengage.core.internal.executor.TaskResult;

import app.task.BaseTask;

import logging.Logger2;

import info.DeviceInfo;

import dispatch.Dispatcher;

import builder.DeviceBuilder;

public final class DeviceAddTask extends BaseTask {
    private final com.moengage.core.b_2 sdkConfig;
    private final String taskTag;

    public DeviceAddTask(Context context, com.moengage.core.b_2 sdkConfig) {
        super(context);
        this.sdkConfig = sdkConfig;
        this.taskTag = "Core_DeviceAddTask";
    }

    @Override
    public String getTaskTag() {
        return "DEVICE_ADD";
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public TaskResult execute() {
        Logger2.log(this.taskTag + " execution started");
        try {
            // The app id is read from the config class's static accessor, not from the sdkConfig
            // field, and without it the registration call is skipped entirely.
            if (StringUtils.isNullOrEmpty(com.moengage.core.b_2.a().a)) {
                Logger2.log(this.taskTag + " execute: Cannot make device add call, app id not present.");
                TaskResult taskResult = this.result;
                return taskResult;
            }
            DeviceBuilder deviceBuilder = DeviceBuilder.INSTANCE;
            Context context = this.context;
            DeviceInfo deviceInfo = deviceBuilder.get(context, this.sdkConfig).loadDeviceInfo();
            Dispatcher dispatcher = Dispatcher.getInstance(this.context);
            DeviceAddHandler deviceAddHandler = dispatcher.getDeviceAddHandler();
            Context taskContext = this.context;
            deviceAddHandler.registerDevice(taskContext, deviceInfo);
        } catch (Exception e) {
            Logger2.error(this.taskTag + " execute() : ", e);
        }
        Logger2.log(this.taskTag + " execution completed");
        TaskResult taskResult = this.result;
        return taskResult;
    }
}
