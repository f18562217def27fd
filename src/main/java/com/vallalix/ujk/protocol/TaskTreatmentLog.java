/*
 * Uploads training-log records over HTTP and keeps the ones that fail in a local file named
 * "trainData" in the app's external documents directory, so that doOfflineInsert can send them
 * again later. The file holds JSON objects joined by "+": the first record is written bare, and
 * each later one is appended with a "+" prefix. The shared field type decides which URL doGetUrl
 * returns and whether doHandleResponse parses the reply. Every public method that posts sets type
 * just before posting, so one instance must not run two requests at the same time.
 */
package com.vallalix.ujk.protocol;

import android.os.Environment;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.entity.TrainingModule;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.FileUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskTreatmentLog extends BaseTask {

    /**
     * 1 selects the training-log insert URL and the TrainingModule parsing; any other value
     * (updateItemStatus sets 2) selects the routing URL and skips parsing.
     */
    int type;

    public BaseHttpResponse doInsert( String deviceid, String workoutid, String workoutitemid, String trainingdate, String starttime, String endtime) {

        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();

        Map<String, Object> map = new HashMap<>();
        map.put("deviceid", deviceid);
        map.put("workoutid", workoutid);
        map.put("workoutitemid", workoutitemid);
        map.put("trainingdate", trainingdate);
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        // doGetUrl and doHandleResponse are called during this post and read type, which is 1 at
        // this point.
        doHttpPostRequery(response, map);

        // A failed upload is saved to the file in the same format that saveData uses.
        if (!response.isOk()) {

            String jsonPass = JsonUtil.toJson(map);
            File file = VallaLixApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File trainFile = new File(file, "trainData");
            // A file with content gets "+" plus the record appended, so for example "{a}" becomes
            // "{a}+{b}". A missing or empty file is overwritten with the bare record, so the file
            // never starts with "+".
            if (trainFile.exists()) {
                StringBuilder builder = FileUtil.readFile(trainFile.getAbsolutePath());
                if (builder != null && builder.length() > 0) {
                    FileUtil.writeFile(trainFile.getAbsolutePath(), "+" + jsonPass, true);
                } else {
                    FileUtil.writeFile(trainFile.getAbsolutePath(), jsonPass, false);
                }
            } else {
                FileUtil.writeFile(trainFile.getAbsolutePath(), jsonPass, false);
            }

        }
        return response;
    }

    /**
     * Buffers the record into the "trainData" file without trying the network, using the same
     * append rules as doInsert. It does not change type.
     */
    public void saveData( String deviceid, String workoutid, String workoutitemid, String trainingdate, String starttime, String endtime) {

        LogUtil.e("保存 训练日志失败");
        Map<String, Object> map = new HashMap<>();
        map.put("deviceid", deviceid);
        map.put("workoutid", workoutid);
        map.put("workoutitemid", workoutitemid);
        map.put("trainingdate", trainingdate);
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        String jsonPass = JsonUtil.toJson(map);
        File file = VallaLixApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File trainFile = new File(file, "trainData");
        if (trainFile.exists()) {
            StringBuilder builder = FileUtil.readFile(trainFile.getAbsolutePath());
            if (builder != null && builder.length() > 0) {
                FileUtil.writeFile(trainFile.getAbsolutePath(), "+" + jsonPass, true);
            } else {
                FileUtil.writeFile(trainFile.getAbsolutePath(), jsonPass, false);
            }
        } else {
            FileUtil.writeFile(trainFile.getAbsolutePath(), jsonPass, false);
        }

    }

    /**
     * Replays every saved record. The file is deleted only when all of them succeed. Otherwise the
     * file is rewritten with only the records that failed, and they are sent again on the next
     * run.
     */
    public void doOfflineInsert() {
        // Every replayed record is posted to the insert URL.
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        LogUtil.d(" 开始上传离线 训练日志  ");
        File file = VallaLixApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File trainFile = new File(file, "trainData");
        if (trainFile.exists()) {
            StringBuilder builder = FileUtil.readFile(trainFile.getAbsolutePath());
            if (builder != null && builder.length() > 0) {
                // The "+" is escaped because split takes a regex, and an unescaped "+" there would
                // be a quantifier.
                String[] records = builder.toString().split("\\+");

                int count = 0;
                LogUtil.d(records.length + " 个   离线训练日志 >>> ");
                Gson gson = new GsonBuilder().create();
                StringBuilder failed = new StringBuilder();
                for (String record : records) {
                    // Gson parses each stored record back into the Map that is posted. Success is
                    // judged from the returned HttpResponse, and a null return counts as a
                    // failure.
                    HttpResponse httpResponse = doHttpPostRequery(response, gson.fromJson(record, Map.class));


                    if (httpResponse != null && httpResponse.isOk()) {
                        ++count;

                        LogUtil.d(count + " 个  离线训练日志  上传成功 >>> ");

                    } else {
                        // Failed records are joined again with "+", so the rewritten file keeps
                        // the format that the writers use.
                        if (failed.length() > 0) {
                            failed.append("+");
                        }
                        failed.append(record);
                    }

                }
                // With even one failure the count falls short, for example 2 of 3, and the file
                // keeps only the failed records.
                if (count == records.length) {
                    if (trainFile.exists()) {
                        trainFile.delete();
                    }
                } else {
                    FileUtil.writeFile(trainFile.getAbsolutePath(), failed.toString(), false);
                }
            }
        }
    }

    /**
     * Sends the group detail id to the shared routing endpoint, with the interface named in the
     * "interfacename" parameter. doHandleResponse does nothing when type is 2, so the caller gets
     * only the status.
     */
    public BaseHttpResponse updateItemStatus(String groupdetailid) {
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<>();
        map.put("interfacename", "v4.1.3.di.recipe.updateItemstatus");
        map.put("groupdetailid", groupdetailid);
        doHttpPostRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        if (type == 1) {
            return UrlManager.API_UPLUS_TRAININGLOG_INSERT;
        } else {
            return com.ixbelor.shanshanpendi.core.UrlManager.API_HOME_BUSAPI_ROUTING;
        }


    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject result, String interfaceName, String res) {
        // Only insert replies are parsed. If there is no "data" object, no entity is attached.
        // Parse errors are printed and swallowed, so the response stays ok either way.
        if (type == 1) {

            if (response.isOk()) {
                try {
                    // The cast relies on the response passed here being the BaseHttpResponse given
                    // to doHttpPostRequery.
                    BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
                    TrainingModule trainingModule = new TrainingModule();
                    if (result != null && result.has("data")) {
                        JsonUtil.doObjToEntity(trainingModule, result.getJSONObject("data"));
                        baseHttpResponse.setObject(trainingModule);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
