/*
 * Shows one switch that reads and writes the "shake" boolean in PlayerState's "player_pref" shared
 * preferences.
 */
package com.melrerex.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Settings screen (drawer place 6): one switch that turns shake control on or off.
 */
public class SettingsFragment extends Fragment {

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_subconsciousness, null);
        Switch switchShake = (Switch) view.findViewById(R.id.v_shakeonoff);
        // The saved value is set before the listener is attached, so this initial setChecked
        // writes nothing back.
        switchShake.setChecked(PlayerState.getShakeOnOff(getActivity()));
        switchShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle commits the new value synchronously through
                // PlayerState.setShakeOnOff.
                PlayerState.setShakeOnOff(getActivity(), isChecked);
            }
        });
        return view;
    }
}
