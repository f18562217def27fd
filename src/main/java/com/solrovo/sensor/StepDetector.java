/*
 * Detects walking steps from accelerometer samples by tracking turns in an averaged signal. A turn
 * counts only when its swing is large, similar to the previous swing, and at least 500 ms after
 * the last step. Each counted step bumps a per-day counter and hands off to SersorServable.doStep
 * for saving. The two static doSavePedometer methods rebuild a daily Pedometer row from the hourly
 * PedometerLog sums and BaiduMapServer's distance, returning the step total or 0 on error.
 */
package com.solrovo.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.db.table.PedometerLog;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.solrovo.LocationServer.BaiduMapServer;
import com.ixbelor.framework.utils.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepDetector implements SensorEventListener {
    private int current_step = 0;

    public float SENSITIVITY = 10; // 灵敏度
    /**
     * Only index 0 of these history arrays is read or written, since k is fixed at 0 below.
     */
    private float mLastValues[] = new float[3 * 2];
    private float mLastDirections[] = new float[3 * 2];
    /**
     * Row 0 holds the last minimum, row 1 the last maximum.
     */
    private float mLastExtremes[][] = { new float[3 * 2],
            new float[3 * 2] };
    private float mLastDiff[] = new float[3 * 2];
    /**
     * Type of the extreme that completed the last counted step, or -1 initially and after a
     * rejected swing.
     */
    private int mLastMatch = -1;

    public int getCurrent_step() {
        return current_step;
    }

    public void setCurrent_step(int current_step) {
        this.current_step = current_step;
    }

    public StepDetector(Context myAct) {
        current_step = 0;
        int h = 480;
        // With h = 480, mYOffset is 240 and mScale[1] is -240/60 = -4, as MAGNETIC_FIELD_EARTH_MAX
        // is 60.
        mYOffset = h * 0.5f;
        mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
    }

    private float mYOffset;

    private float mScale[] = new float[2];

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private long end = 0;
    /**
     * Time of the last counted step; starting at 0 lets the first candidate pass the 500 ms gate.
     */
    private long start = 0;
    String date = String.format("%tF", new Date());// 记录日期

    // 周期性进行计算
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;

        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                int j = 1;
                float vSum = 0;
                for (int i = 0; i < 3; i++) {
                    // Every axis uses mScale[1]; for example, a reading of 9.8 gives 240 + 9.8 *
                    // -4 = 200.8, and v is the mean over the three axes.
                    final float v = mYOffset + event.values[i] * mScale[j];
                    vSum += v;
                }
                int k = 0;
                float v = vSum / 3;

                float direction = (v > mLastValues[k] ? 1
                        : (v < mLastValues[k] ? -1 : 0));
                // A sign flip means the previous sample was an extreme: a rise now marks it as a
                // minimum (row 0), a fall as a maximum (row 1).
                if (direction == -mLastDirections[k]) {
                    // Direction changed
                    int extType = (direction > 0 ? 0 : 1); // minumum or
                    // maximum?
                    mLastExtremes[extType][k] = mLastValues[k];
                    // Swing between this extreme and the last one of the opposite type, i.e.
                    // trough-to-peak height.
                    float diff = Math.abs(mLastExtremes[extType][k]
                            - mLastExtremes[1 - extType][k]);

                    if (diff > SENSITIVITY) {
                        // The swing must lie between two thirds and three times the previous
                        // swing; with a previous swing of 30, a swing of 24 passes because 24 > 20
                        // and 30 > 8.
                        boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                        boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                        // Rejects an extreme of the opposite type to the one that ended the last
                        // counted step.
                        boolean isNotContra = (mLastMatch != 1 - extType);
                        if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough
                                && isNotContra) {
                            end = System.currentTimeMillis();
                            // Steps closer than 500 ms are dropped, and mLastMatch and start then
                            // keep their old values.
                            if (end - start > 500) // 此时判断为走了一步
                            {
                                if (!date.equals(String.format("%tF", new Date())))// 换日期则重设步数
                                {
                                    current_step = 0;
                                    date = String.format("%tF", new Date());
                                }
                                current_step++;
                                mLastMatch = extType;
                                // Saving runs asynchronously on SersorServable's worker; the date
                                // passed is the day just checked above.
                                SersorServable.getInstand().doStep(current_step,date);
                                start = end;
                            }

                        } else {
                            mLastMatch = -1;
                        }
                    }
                    // Stored on every turn, even swings below SENSITIVITY, so a small wobble
                    // changes the next comparison.
                    mLastDiff[k] = diff;
                }
                mLastDirections[k] = direction;
                mLastValues[k] = v;
            }
        }
    }

    /**
     * Fills distance, calorie and fat from BaiduMapServer's day total and saves only a row whose
     * id is not -1. Returns the stepcount, or 0 after logging any exception such as an unparsable
     * number.
     */
    public static int doSavePedometer(Pedometer model) {
        try {
            double distance_current=BaiduMapServer.getInstand().getTotalDistance();//当日累计距离
            model.setUserid(UserManager.getUserId());
            // %.0f rounds to whole metres, e.g. 1234.6 becomes "1235".
            model.setDistance(String.format("%.0f", distance_current));
            model.setCalorie(GeneralUtil.getCalorie(45, distance_current));//45公斤计算
            model.setFat(GeneralUtil.getFat(Double.parseDouble(model.getCalorie()) / 1000.0));
            Map<String,String> map=new HashMap<>();
            if(model.getId()!=-1) {
                map.put("pedoId", String.valueOf(model.getId()));
                Long countLong=DatabaseHelper.getInstand().findSumBySql("steps",map, PedometerLog.class.getSimpleName());
                // A zero or missing sum leaves the existing stepcount in place.
                if(countLong!=null&&countLong.intValue()>0){
                    model.setStepcount(countLong.toString());
                }
                DatabaseHelper.getInstand().updateByPrimaryKey(model);
            }
            return Integer.parseInt(model.getStepcount());
        }catch (Exception ex){
            LogUtil.d(ex.getMessage());
        }
        return 0;
    }
    /**
     * Same totals as the other overload, but looks the row up by user and date; when its id is -1,
     * inserts it together with its 24 hourly rows.
     */
    public static int doSavePedometer(String date) {
        try {
            Pedometer model=new Pedometer();
            model.setRundate(date);
            Map<String,String> map=new HashMap<String,String>();
            map.put("userid",UserManager.getUserId());
            map.put("rundate",date);
            List<Pedometer> pList= DatabaseHelper.getInstand().getObjectList(Pedometer.class,map);
            if(pList!=null&&pList.size()>0)model=pList.get(0);
            double distance_current=BaiduMapServer.getInstand().getTotalDistance();//当日累计距离
            model.setUserid(UserManager.getUserId());
            model.setDistance(String.format("%.0f", distance_current));
            model.setCalorie(GeneralUtil.getCalorie(45, distance_current));//45公斤计算
            model.setFat(GeneralUtil.getFat(Double.parseDouble(model.getCalorie()) / 1000.0));
            if(model.getId()!=-1) {
                map.clear();
                map.put("pedoId", String.valueOf(model.getId()));
                Long countLong=DatabaseHelper.getInstand().findSumBySql("steps",map,PedometerLog.class.getSimpleName());
                if(countLong!=null&&countLong.intValue()>0){
                    model.setStepcount(countLong.toString());
                }
                DatabaseHelper.getInstand().updateByPrimaryKey(model);
            }else{
                model.setIsUpload("N");
                DatabaseHelper.getInstand().inertEntity(model);
                // The map was not cleared on this branch, so it still holds userid and rundate,
                // and the re-query finds the row just inserted, now with its id.
                pList = DatabaseHelper.getInstand().getObjectList(Pedometer.class, map);
                if(pList!=null&&pList.size()>0) {
                    model = pList.get(0);
                    // 为当天每个小时建立一条步数记录
                    for (int i = 0; i < 24; i++) {
                        PedometerLog modelLog = new PedometerLog();
                        modelLog.setHh(String.valueOf(i > 9 ? i : "0"+i));
                        modelLog.setPedoId(model.getId());
                        modelLog.setSteps("0");
                        if (modelLog.getHh().equals(String.format("%tT", new Date()).split(":")[0])) {
                            modelLog.setSteps(model.getStepcount());
                        }
                        DatabaseHelper.getInstand().inertEntity(modelLog);
                    }
                }
            }
            // A null or non-numeric stepcount throws here and the method returns 0.
            return Integer.parseInt(model.getStepcount());
        }catch (Exception ex){
            LogUtil.d(ex.getMessage());
        }
        return 0;
    }
}
