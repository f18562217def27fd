/*
 * Shows a dialog whose single button calls the listener's scan or stop, depending on the scanning
 * flag, with a label showing which will happen.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat.scan;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The scale search dialog: one button starts or stops the search through the listener and shows
 * which it will do.
 */
public class DeviceDialog extends Dialog {

    public interface OnDeviceScanListener {
        void scan();

        void stop();

        void connect(BluetoothDevice device);
    }

    private final Button button;
    private boolean scanning;

    public DeviceDialog(Context context, final OnDeviceScanListener listener) {
        super(context);
        setTitle("搜索设备");
        button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does not change the flag itself, so the owner must call setScanning
                // after starting or stopping to keep the next click and the label in step.
                if (scanning) {
                    listener.stop();
                } else {
                    listener.scan();
                }
            }
        });
        setContentView(button);
        // Starts in the not-scanning state so the label is set before the dialog first shows.
        setScanning(false);
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        button.setText(scanning ? "停止" : "扫描");
    }
}
