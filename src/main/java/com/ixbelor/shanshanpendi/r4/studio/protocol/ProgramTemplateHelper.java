/*
 * Posts recipe-template requests through BaseTask and turns the JSON replies into
 * TreatmentPrograms that are added to the list of the response each method returns. Each public
 * request method first sets the type field, and doHandleResponse switches on it: searches are read
 * as a list under datas.content, and fetches by id as one object under data. A downloaded program
 * is also stored as raw JSON in the OfflineProgram table, keyed by recipe id, type 1 and the
 * current user. The offline lookup methods read those rows back and judge expiry from the stored
 * creation date.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.Database;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.vallalix.ujk.db.table.OfflineProgram;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.WorkOutModule;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramTemplateHelper extends BaseTask{
	private int type;//1:热门推荐 3：云端(userfangan) 4：离线程序

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response,
			JSONObject object, String servRC, String servMSG)
	{
		BaseHttpResponse resp=(BaseHttpResponse) response;
		switch (type)
		{
			// Search reply: each element of datas.content gets the summary parse, so groups become
			// only a finished count and not a map.
			case 1:
				JSONObject data=object.optJSONObject("datas");
				JSONArray array=data.optJSONArray("content");
				List<TreatmentPrograms> tmp=new ArrayList<TreatmentPrograms>();
				for(int i=0;i<array.length();i++){
					TreatmentPrograms item=parseJsonToTeamtmentPrograms(array.optJSONObject(i));
					tmp.add(item);
				}
				resp.getList().addAll(tmp);
				break;
			// Fetch by id: the full parse fills programs and the groups map. A placeholder
			// UserInfo is attached whose id, nickname and real name are all the program's userid.
			case 3:
				JSONObject json=object.optJSONObject("data");
				TreatmentPrograms tp=new TreatmentPrograms();
				parseTreamtment(tp, json);
				//填充空字段
				UserInfo user=new UserInfo();
				user.setUserId(tp.getUserid());
				user.setNickname(tp.getUserid());
				user.setRealname(tp.getUserid());
				tp.setmUserinfo(user);
				resp.getList().add(tp);
				break;
			case 4://离线程序数据处理
				JSONObject offtpobj=object.optJSONObject("data");
				TreatmentPrograms tps=new TreatmentPrograms();
				parseTreamtment(tps, offtpobj);
				// The untouched data object is what gets stored, so the offline copy keeps every
				// field of the reply, not only those TreatmentPrograms maps.
				saveOfflineData(tps,offtpobj);
				resp.getList().add(tps);
				break;
		}
	}
	/**
	 * 搜索方案模板
	 * @param studio 方案归属类型，如 "studio"
	 * @param usein 用途，如 "recipe_scheme"、"template"
	 */
	public BaseHttpResponse<TreatmentPrograms> sreachDiTempale(String studio, int page, int size,
			String usein, String recipename, String userid) {
		type = 1;
		BaseHttpResponse<TreatmentPrograms> resp = new BaseHttpResponse<TreatmentPrograms>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_INTERFACENAME, "v4.1.3.di.recipe.search");
		map.put("type", studio);
		map.put("usein", usein);
		map.put("recipename", recipename);
		map.put("userid", userid);
		map.put("page", page);
		map.put("size", size);
		doHttpPostRequery(resp, map);
		return resp;
	}

	/**
	 * 根据方案id查询方案详情
	 */
	public BaseHttpResponse<TreatmentPrograms> findByIdDiTempale(String recipeid) {
		type = 3;
		return findById(recipeid);
	}

	/**
	 * 下载方案并存为离线方案
	 */
	public BaseHttpResponse<TreatmentPrograms> downDataIdDiTempale(String recipeid) {
		type = 4;
		return findById(recipeid);
	}

	/**
	 * Shared by both fetch methods; the type the caller set (3 or 4) alone decides whether the
	 * reply is also saved offline.
	 */
	private BaseHttpResponse<TreatmentPrograms> findById(String recipeid) {
		BaseHttpResponse<TreatmentPrograms> resp = new BaseHttpResponse<TreatmentPrograms>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_INTERFACENAME, "v4.1.3.di.recipe.findById");
		map.put("recipeid", recipeid);
		doHttpPostRequery(resp, map);
		return resp;
	}

	/**
	 * 删除方案模板
	 */
	public BaseHttpResponse DelDiTempale(String recipeid) {
		// Type 0 matches no case in doHandleResponse, so a delete reply adds nothing to the list.
		type = 0;
		BaseHttpResponse resp = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_INTERFACENAME, "v4.1.3.di.recipe.delete");
		map.put("recipeid", recipeid);
		doHttpPostRequery(resp, map);
		return resp;
	}
	/**
	 * 存储离线方案
	 * @param tps
	 * @param offtpobj
	 */
	private void saveOfflineData(TreatmentPrograms tps,
			JSONObject offtpobj) {
		DatabaseHelper.getInstand().execSql(
				Database.createTableSql(OfflineProgram.class));
		// Passing true returns the stored row id even when that row has expired, so an earlier
		// copy of this recipe for the current user is deleted before the insert. A result of -1
		// (no row) fails the > 0 test and nothing is deleted.
		int findfangan = findfangan(tps.getRecipeid()+"", 1,true);
		if (findfangan>0) {
			DatabaseHelper.getInstand().deleteById(OfflineProgram.class,
					findfangan + "");
		}
		OfflineProgram ofw = new OfflineProgram();
		ofw.setFananid(tps.getRecipeid()+"");
		ofw.setType(1);
		ofw.setUserid(UserManager.getUserId());
		//以json形式存储方案数据
		ofw.setProgramJson(offtpobj.toString());
		// This save time is what findfangan and getOfflineData later parse to decide whether the
		// copy has expired.
		ofw.setCreatedate(DateUtil.formatDate(new Date()));
		DatabaseHelper.getInstand().inertEntity(ofw);
	
	}
	/**
	 * 根据方案id 和type查找是否离线方案中有数据
	 * @param fananid
	 * @param type
	 * @return
	 */
	public int findfangan(String fananid,int type){
		return findfangan(fananid, type, false);
	}
	/**
	 * 根据方案id 和type查找是否离线方案中有数据
	 * @param fananid
	 * @param type
	 * @param idreferred true:返回表中对应的id，无论是否过期，false：返回表中的id如果过期返回-1
	 * @return
	 */
	public int findfangan(String fananid,int type,boolean idreferred){
		// Matches on recipe id, type and the current user, and then looks at the first returned
		// row alone.
		Map<String, String> map=new HashMap<>();
		map.put("fananid", fananid);
		map.put("type", type+"");
		map.put("userid", UserManager.getUserId());
		List<OfflineProgram> email = DatabaseHelper.getInstand().getObjectList(
				OfflineProgram.class, map);
		if (email.size()>0) {
			String dt=email.get(0).getCreatedate();
			// A value shorter than 12 characters is treated as date-only and gets a midnight time
			// appended before parsing, so a ten-character date becomes that date followed by
			// 00:00:00.
			if (dt.trim().length()<12) {
				dt=dt.trim()+" 00:00:00";
			}
			Date dtdate=DateUtil.parseStringToDate(dt);
			boolean datePoorp = DateUtil.getDatePoor(dtdate);
			// The expiry check above runs either way, but when idreferred is true its result is
			// ignored and the id is returned regardless.
			if (idreferred) {
				return email.get(0).getId();
			}
			if (datePoorp) {//如果数据过期返回-1
				return -1;
			}
			return email.get(0).getId();
		}
		return -1;
	}
	/**
	 * 查询离线数据
	 * @param type 1：热门推荐
	 * @return
	 */
	public List<TreatmentPrograms> getOfflineData(int type){
		// This parameter hides the type field, so the lookup does not change which branch
		// doHandleResponse takes.
		Map<String, String> map=new HashMap<>();
		map.put("type", type+"");
		
		DatabaseHelper.getInstand().execSql(Database.createTableSql(OfflineProgram.class));
		DatabaseHelper.getInstand().getAllDBParamsStr(OfflineProgram.class);
		map.put("userid", UserManager.getUserId());
		List<OfflineProgram> list = DatabaseHelper.getInstand().getObjectList(
				OfflineProgram.class,map," order by createdate desc ");
		List<TreatmentPrograms> l=new ArrayList<>();
		if (list.size()>0) {
			for (int i=0;i<list.size();i++) {
				//查询离线方案
				String dt=list.get(i).getCreatedate();
				Date dtdate=DateUtil.parseStringToDate(dt);
				boolean datePoor = DateUtil.getDatePoor(dtdate);
				
				String string = list.get(i).getProgramJson();
				try
				{
					// Each stored JSON gets the summary parse. A row whose JSON fails to parse is
					// logged and skipped, and the rest of the list is still built.
					JSONObject jsonObject=new JSONObject(string);
					TreatmentPrograms tp=parseJsonToTeamtmentPrograms(jsonObject);
					//  预览时是否过期根据离线保存时间判断
					tp.setExpired(datePoor);
					l.add(tp);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return l;
		
		
	}
	/**
	 * 查询离线数据(根据id)
	 * @param menuid 方案id
	 * @return
	 */
	public List<TreatmentPrograms> getOfflineDataById(int menuid){
		// Unlike getOfflineData, this matches on type 1 and recipe id with no userid filter.
		Map<String, String> map=new HashMap<>();
		//此处查询离线一定为推荐
		map.put("type", 1+"");
		map.put("fananid", menuid+"");
		
		DatabaseHelper.getInstand().execSql(Database.createTableSql(OfflineProgram.class));
		List<OfflineProgram> list = DatabaseHelper.getInstand().getObjectList(OfflineProgram.class,map);
		List<TreatmentPrograms> l=new ArrayList<>();
		// Returns null when no row matches, but an empty list when rows exist and all of them fail
		// to parse, so callers must handle both.
		if (list.size()>0) {
			for (int i=0;i<list.size();i++) {
				//查询离线方案
				String string = list.get(i).getProgramJson();
				try
				{
					LogUtil.w(string);
					JSONObject jsonObject=new JSONObject(string);
					TreatmentPrograms tps=new TreatmentPrograms();
					// Uses the full parse, so programs and the groups map are rebuilt, and the
					// result is flagged as offline.
					parseTreamtment(tps, jsonObject);
					tps.setOffline(true);
					l.add(tps);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}else {
			return null;
		}
		return l;
		
		
	}
	/**
	 * Fills tps in place. JsonUtil first copies the matching top-level fields, then each element
	 * of programs becomes a WorkOutModule with a DeviceDetailModule mapped from that same JSON
	 * object. groups is an array of arrays and becomes a map keyed by position, so [[a,b],[c]]
	 * gives {0:[a,b],1:[c]}.
	 */
	private void parseTreamtment(TreatmentPrograms tps, JSONObject json)
	{
		JsonUtil.doObjToEntity(tps, json);
		TreatmentPrograms tp=tps;
		if(json.has("programs")&&!json.isNull("programs")){
			List<WorkOutModule> tmp=new ArrayList<WorkOutModule>();
			for(int i=0;i<json.optJSONArray("programs").length();i++){
				WorkOutModule item=new WorkOutModule();
				JSONObject jsonObject = json.optJSONArray("programs").optJSONObject(i);
				JsonUtil.doObjToEntity(item, jsonObject);
				DeviceDetailModule deviceDetailModule=new DeviceDetailModule();
				JsonUtil.doObjToEntity(deviceDetailModule, jsonObject);
				item.setDeviceDetailModule(deviceDetailModule);
				tmp.add(item);
			}
			tp.setPrograms(tmp);
		}
		// This is read before the presence check; when groups is absent it is null, but the loop
		// that uses it is then never reached.
		JSONArray list = json.optJSONArray("groups");
		if(json.has("groups")&&!json.isNull("groups")){
			Map<Integer, List<WorkOutModule>> groups=new HashMap<Integer, List<WorkOutModule>>();
			for(int i=0;i<list.length();i++){
				JSONArray jsonArray = list.optJSONArray(i);
				List<WorkOutModule> tmp=new LinkedList<WorkOutModule>();
				for(int j=0;j<jsonArray.length();j++){
					WorkOutModule item=new WorkOutModule();
					JsonUtil.doObjToEntity(item, jsonArray.optJSONObject(j));
					DeviceDetailModule deviceDetailModule=new DeviceDetailModule();
					JsonUtil.doObjToEntity(deviceDetailModule, jsonArray.optJSONObject(j));
					item.setDeviceDetailModule(deviceDetailModule);
					tmp.add(item);
				}
				groups.put(i, tmp);
			}
			tp.setListMap(groups);
		}
	}
	/**
	 * Summary parse: programs are mapped without device details, and groups is read as an array of
	 * objects only to count them.
	 */
	private TreatmentPrograms parseJsonToTeamtmentPrograms(JSONObject json){
		TreatmentPrograms tp=new TreatmentPrograms();
		JsonUtil.doObjToEntity(tp, json);
		if(json.has("programs")&&!json.isNull("programs")){
			List<WorkOutModule> tmp=new ArrayList<WorkOutModule>();
			for(int i=0;i<json.optJSONArray("programs").length();i++){
				WorkOutModule item=new WorkOutModule();
				JsonUtil.doObjToEntity(item, json.optJSONArray("programs").optJSONObject(i));
				tmp.add(item);
			}
			tp.setPrograms(tmp);
		}
		if(json.has("groups")&&!json.isNull("groups")){
			
			//统计已完成的组数，组总数存入ispublic
			int size = json.optJSONArray("groups").length();
			int runtotal=0;
			// Counts groups whose finished value equals Y, ignoring case. With three groups of
			// which two are finished, runtotal is 2 and ispublic becomes "3". If an element is not
			// an object, optJSONObject returns null, the call throws, and counting stops at the
			// total reached so far.
			for (int i = 0; i < size; i++) {
				try
				{
					if ("Y".equalsIgnoreCase(json.optJSONArray("groups").optJSONObject(i).optString("finished", ""))) {
						runtotal++;
					}
				} catch (Exception e)
				{
					break;
				}
			}
			tp.setRuntotal(runtotal);
			tp.setIspublic(""+size);
		}
		return tp;
	}
}
