/*
 * Shows a screen whose update button opens the store listing through AppHelper.openPlayStore. The
 * settings field is filled by the application's injection component in onAttach, which runs before
 * onCreateView wires the button, so startUpdate can rely on it being set.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import de.telekom.protectmobile.R;

import app.logging.FileLogger;

import alerts.AppHelper;

import alert.BaseFragment;

/**
 * Client is disabled fragment
 */
public class ClientIsDisabledFragment extends BaseFragment {
    public static String TAG = "ClientIsDisabledFragment";
    /**
     * Package-private so ClientIsDisabledFragmentInjector can assign it.
     */
    AppHelper settings;

    private void onUpdateClicked(View view) {
        startUpdate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectClientIsDisabledFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_client_is_disabled, container, false);
        view.findViewById(R.id.update_now).setOnClickListener(this::onUpdateClicked);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.info(TAG + " - onResume");
    }

    public void startUpdate() {
        settings.openPlayStore(activity);
    }
}
