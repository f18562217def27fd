package com.ft.analysis.scan;

import com.ft.analysis.obj.BloodfatData;
import com.ft.analysis.obj.BodyData;
import com.ft.analysis.obj.EcgData;
import com.ft.analysis.obj.GluData;
import com.ft.analysis.obj.NibpData;
import com.ft.analysis.obj.Spo2Data;
import com.ft.analysis.obj.TempData;
import com.ft.analysis.obj.UrineData;
import com.ft.analysis.obj.UserInfo;

import java.util.ArrayList;

/**
 * What BLEController reports: its state codes, each kind of reading and the ECG wave; it asks the
 * listener for the person being measured.
 */
public interface ExchangeInterface {

    void onStateResponed(int state);

    UserInfo getUserInfo();

    void onSpo2Changed(Spo2Data spo2Data);

    void onEcgChanged(EcgData ecgData);

    void onEcgWaveChanged(ArrayList<Integer> waveDataList, int status, int heartRate, int ecgId);

    void onNibpChanged(NibpData nibpData);

    void onGluChanged(GluData gluData);

    void onBFChanged(BloodfatData bloodfatData);

    void onTempChanged(TempData tempData);

    void onUrineChanged(UrineData urineData);

    void onBodyChanged(BodyData bodyData);
}
