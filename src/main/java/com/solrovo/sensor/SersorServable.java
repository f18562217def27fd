/*
 * Owns the accelerometer registration and turns each detected step into database updates for the
 * current user's daily pedometer record. StepDetector calls doStep, which queues work on a single
 * background thread. On first use that work creates the day's Pedometer row and its 24 hourly
 * PedometerLog rows. It then adds one step to the current hour and recomputes the totals through
 * StepDetector.doSavePedometer. Finally it reports the total to the OnSersorChange observers from
 * that worker thread.
 */
package com.solrovo.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.db.table.PedometerLog;
import com.solrovo.MyServable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SersorServable extends MyServable<OnSersorChange> {
    private static SersorServable sersorServable;
    /**
     * One worker runs the queued updates in submission order, so steps queued here never
     * interleave while creating the day's rows or incrementing an hour.
     */
    ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    private SersorServable() {

    }

    public static SersorServable getInstand() {
        if (sersorServable == null) {
            sersorServable = new SersorServable();
        }
        return sersorServable;
    }

    public int stepSize = 5;
    SensorManager sensorManager;
    StepDetector stepDetector;

    public StepDetector getStepDetector() {
        return stepDetector;
    }

    /**
     * Only the first call registers; later calls return early because stepDetector is already set,
     * so one detector and its step count stay in use.
     */
    public void initSercoreListener(Context context) {
        if (stepDetector != null) {
            return;
        }
        stepDetector = new StepDetector(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sersor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Samples arrive at the fastest rate the device offers; StepDetector's 500 ms gate, not
        // this rate, limits how often a step counts.
        sensorManager.registerListener(stepDetector, sersor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public synchronized void doStep(int currentCount, String date) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String,String> map=new HashMap<String,String>();
                        map.put("userid", UserManager.getUserId());
                        map.put("rundate", date);
                        List<Pedometer> pList= DatabaseHelper.getInstand().getObjectList(Pedometer.class,map);
                        // No row yet for this user and date: insert one with zero totals, marked
                        // not uploaded, then read it back to obtain its id for the hourly rows.
                        if(pList==null||pList.size()<=0) {
                            Pedometer model=new Pedometer();
                            model.setRundate(date);
                            model.setUserid(UserManager.getUserId());
                            model.setDistance("0");
                            model.setCalorie("0");
                            model.setFat("0");
                            model.setIsUpload("N");
                            DatabaseHelper.getInstand().inertEntity(model);
                            pList = DatabaseHelper.getInstand().getObjectList(Pedometer.class, map);
                            if (pList != null && pList.size() > 0) {
                                model = pList.get(0);
                                // 为当天每个小时建立一条步数记录
                                for (int i = 0; i < 24; i++) {
                                    PedometerLog modelLog = new PedometerLog();
                                    // String.valueOf on the mixed ternary gives two-digit hours
                                    // such as "07" and "12", matching the zero-padded hour from
                                    // %tT.
                                    modelLog.setHh(String.valueOf(i > 9 ? i : "0"+i));
                                    modelLog.setPedoId(model.getId());
                                    modelLog.setSteps("0");
                                    // %tT yields HH:mm:ss in 24-hour form, so at 09:15:00 the
                                    // split gives "09"; only that hour starts with the row's
                                    // stepcount.
                                    if (modelLog.getHh().equals(String.format("%tT", new Date()).split(":")[0])) {
                                        modelLog.setSteps(model.getStepcount());
                                    }
                                    DatabaseHelper.getInstand().inertEntity(modelLog);
                                }
                            }
                        }
                        if (pList != null && pList.size() > 0) {
                            map.clear();
                            map.put("pedoId",String.valueOf(pList.get(0).getId()));
                            map.put("hh",String.format("%tT", new Date()).split(":")[0]);
                            List<PedometerLog> pListLog=DatabaseHelper.getInstand().getObjectList(PedometerLog.class,map);
                            if(pListLog!=null&&pListLog.size()>0){
                                PedometerLog model=pListLog.get(0);
                                // Each queued call adds one step to the current hour's row; the
                                // daily total is then rebuilt as the sum of these hourly rows.
                                model.setSteps(String.valueOf(Integer.parseInt(model.getSteps()) + 1));
                                DatabaseHelper.getInstand().updateByPrimaryKey(model);
                            }
                            int total=StepDetector.doSavePedometer(pList.get(0));
                            for(OnSersorChange sersor:getServable()){
                                sersor.doStep(total);
                            }
                        }
                    } catch (Exception e) {
                        // A failure is printed and dropped, so observers hear nothing for that
                        // step.
                        e.printStackTrace();
                    }
                }
            });
    }
}
