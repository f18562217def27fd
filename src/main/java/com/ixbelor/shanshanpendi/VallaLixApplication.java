package com.ixbelor.shanshanpendi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityUmengShow;
import com.ixbelor.shanshanpendi.wxapi.Constants;
import com.pay.module.AccountModule;
import com.solrovo.DeviceBLE.DeviceService;
import com.solrovo.sensor.SersorServable;
import com.solrovo.umeng.UmengNotificationServable;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.vallalix.ujk.entity.WorkOutModule;
import com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application: a process-wide value map, the live activities by simple class name and the
 * one in front, and state shared between screens.
 */
public class VallaLixApplication extends Application {
    private static VallaLixApplication instance;

    /** Values handed between screens for the life of the process. */
    private static final Map<String, Object> values = new HashMap<String, Object>();

    /** The activity last resumed. */
    public static Activity currentActivity;

    /** Live activities by their simple class name. */
    public LinkedHashMap<String, Activity> mapActivity = new LinkedHashMap<String, Activity>();
    /** Every live activity, including several instances of one class. */
    private final List<Activity> liveActivities = new ArrayList<Activity>();
    public HashMap<String, Object> dataMap = new HashMap<String, Object>();
    /** The treatment program being put together on the program screens. */
    public TreatmentPrograms treatmentPrograms;

    public boolean bt_device_checking;
    public boolean bt_alway_finding;
    public long bt_device_connectioned_time;
    public boolean health_device_list_last_record_need_refresh;
    public boolean nutrition_food_library_customize_is_need_refresh;
    public boolean nutrition_food_library_collection_is_need_refresh;
    public boolean nutrition_food_library_recent_is_need_refresh;
    public boolean nutrition_childlist_is_need_refresh;
    public boolean body_fat_baby_mode_is_need_refresh;

    private StudioShopModule studioShopModule;
    private AccountModule studioShopAccount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the app's folders on the card (image cache: camera pictures, compressed uploads)
        FolderManager.initSystemFolder();
        // the pedometer counts steps from the accelerometer while the app runs
        SersorServable.getInstand().initSercoreListener(this);
        registerPush();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mapActivity.put(activity.getClass().getSimpleName(), activity);
                liveActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities.remove(activity);
                String name = activity.getClass().getSimpleName();
                if (mapActivity.get(name) == activity) {
                    mapActivity.remove(name);
                }
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Registers with the push service: the device token goes with every request; a push goes to the
     * screens listening (a new consultation as a visit), an opened notification to ActivityUmengShow.
     */
    private void registerPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                if (GlobalEnum.umeng_newinivisit.getName().equalsIgnoreCase(msg.extra.get(GlobalEnum.umeng_pushtype.getName()))) {
                    UmengNotificationServable.getInstand().doVisit(msg);
                } else {
                    UmengNotificationServable.getInstand().doMessage(msg);
                }
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Intent intent = new Intent(context, ActivityUmengShow.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (Map.Entry<String, String> extra : msg.extra.entrySet()) {
                    intent.putExtra(extra.getKey(), extra.getValue());
                }
                context.startActivity(intent);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UserManager.setUmengToken(deviceToken);
            }
        });
    }

    /**
     * Uploads, in the background, the electrode pictures of the current program that are still
     * local files, and puts the uploaded image's address in their place.
     */
    public void uploadImage() {
        final TreatmentPrograms programs = treatmentPrograms;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (WorkOutModule module : programs.getPrograms()) {
                    module.setPortrait1(upload(module.getPortrait1()));
                    module.setPortrait2(upload(module.getPortrait2()));
                    module.setPortrait3(upload(module.getPortrait3()));
                    module.setPortrait4(upload(module.getPortrait4()));
                }
            }
        }).start();
    }

    private static String upload(String path) {
        if (path == null || !new File(path).isFile()) {
            return path;
        }
        UploadImageTask.UploadImageTaskResponse response = new UploadImageTask().request(new File(path));
        return response.isOk() ? response.getImageUrl() : path;
    }

    /** Hangs up the voice call in progress, if any. */
    public void releaseCall() {
        VoIPCallHelper.releaseCall();
    }

    public static VallaLixApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Object getValue(String key) {
        return values.get(key);
    }

    public static void putValue(String key, Object value) {
        values.put(key, value);
    }

    public static void removeKey(String key) {
        values.remove(key);
    }

    public static String getWx_app_id() {
        return Constants.APP_ID;
    }

    /** The distribution channel named by the manifest's UMENG_CHANNEL meta-data, or "". */
    public String getAppChennel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return info.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Shows a notice the server sent with a response; may be called from any thread. */
    public void showPrompt(final String prompt) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VallaLixApplication.this, prompt, Toast.LENGTH_LONG).show();
            }
        });
    }

    public StudioShopModule getStudioShopModule() {
        return studioShopModule;
    }

    public void setStudioShopModule(StudioShopModule studioShopModule) {
        this.studioShopModule = studioShopModule;
    }

    public AccountModule getStudioShopAccount() {
        return studioShopAccount;
    }

    public void setStudioShopAccount(AccountModule studioShopAccount) {
        this.studioShopAccount = studioShopAccount;
    }

    /** The therapy device's Bluetooth connection, made on first use. */
    public DeviceService getDeviceService() {
        return DeviceService.getInstand();
    }

    /** Finishes every live activity. */
    public void killAcitity() {
        for (Iterator<Activity> it = new ArrayList<Activity>(liveActivities).iterator(); it.hasNext(); ) {
            it.next().finish();
        }
        mapActivity.clear();
    }
}
