/*
 * Carries one program's name, id, description, duration, up to four electrode-picture addresses,
 * device type and device detail, plus the checked and offline flags. getViewInfo keeps a
 * per-portrait electrode map that is not serialized, and intoImg loads the first picture that is
 * present into a view through Glide.
 */
package com.vallalix.ujk.entity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A treatment program of the trainer: its phases' settings, duration and the pictures of where the electrodes go
 */
public class WorkOutModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Picture addresses, any of which may be null or empty; intoImg skips those.
     */
    private String portrait1;
    private String portrait2;
    private String portrait3;
    private String portrait4;
    private String name;
    private String workoutid;
    /**
     * finished and duration are kept as strings, and nothing in this class parses them.
     */
    private String finished;
    private String description;
    private String duration;
    /**
     * Set and read as given; this class does not look inside it.
     */
    private DeviceDetailModule deviceDetailModule;
    private String devicetypeid;
    /**
     * checked and offline change only through their setters, and nothing in this class reads them
     * for its own work.
     */
    private boolean checked;
    private boolean offline;

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getPortrait2() {
        return portrait2;
    }

    public void setPortrait2(String portrait2) {
        this.portrait2 = portrait2;
    }

    public String getPortrait3() {
        return portrait3;
    }

    public void setPortrait3(String portrait3) {
        this.portrait3 = portrait3;
    }

    public String getPortrait4() {
        return portrait4;
    }

    public void setPortrait4(String portrait4) {
        this.portrait4 = portrait4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(String workoutid) {
        this.workoutid = workoutid;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public DeviceDetailModule getDeviceDetailModule() {
        return deviceDetailModule;
    }

    public void setDeviceDetailModule(DeviceDetailModule deviceDetailModule) {
        this.deviceDetailModule = deviceDetailModule;
    }

    public String getDevicetypeid() {
        return devicetypeid;
    }

    public void setDevicetypeid(String devicetypeid) {
        this.devicetypeid = devicetypeid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Where each portrait's electrodes sit, by "Portrait1".."Portrait4". */
    private transient Map<String, ViewDerp> viewInfo = new HashMap<String, ViewDerp>();

    /**
     * viewInfo is transient, and Java deserialization skips this class's field initializers, so
     * after a round trip the field is null and this call rebuilds it as an empty map. Its entries
     * are therefore lost each time the object is serialized.
     */
    public Map<String, ViewDerp> getViewInfo() {
        if (viewInfo == null) {
            viewInfo = new HashMap<String, ViewDerp>();
        }
        return viewInfo;
    }

    /** A portrait with how many main (zj) and secondary (fj) electrodes are placed on it. */
    public static class ViewDerp implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Fixed at construction, since there are no setters.
         */
        private final int zj;
        private final int fj;
        private final String path;

        public ViewDerp(int zj, int fj, String path) {
            this.zj = zj;
            this.fj = fj;
            this.path = path;
        }

        public int getZj() {
            return zj;
        }

        public int getFj() {
            return fj;
        }

        public String getPath() {
            return path;
        }
    }

    /** Shows the program's first electrode picture in the view, if it has one. */
    public void intoImg(Context context, ImageView view) {
        // The portraits are tried in order from portrait1 to portrait4; with only portrait3 and
        // portrait4 set, portrait3 is shown. When all four are null or empty, the view is left as
        // it was.
        String[] portraits = {portrait1, portrait2, portrait3, portrait4};
        for (String portrait : portraits) {
            if (!TextUtils.isEmpty(portrait)) {
                // Glide's load may finish after this method returns, and the loop stops at the
                // first load it starts.
                Glide.with(context).load(portrait).into(view);
                return;
            }
        }
    }
}
