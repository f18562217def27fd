/*
 * Requests either the home index data or search results and parses the reply into a MyData holder.
 * The public type field is the switch. getIndexData sets it to 1 and issues a GET, and srearchData
 * sets it to 2 and issues a POST. doGetUrl and doHandleResponse both read it while that request
 * runs, so it must be assigned before the request call. Type 1 fills the three typed lists of
 * MyData, while type 2 builds one flat mixed list in which header maps mark each section.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import android.util.Log;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.AdvertEntity;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskMain extends BaseTask {
	/**
	 * Selects both the URL and the parsing branch; only 1 and 2 have parsing code, and any other
	 * value leaves the response untouched by doHandleResponse.
	 */
	public int type;
	 /**
	  * Response holder for the index call; every list starts empty, so the parser can append
	  * without null checks and a section missing from the reply simply stays empty.
	  */
	 public class MyData extends BaseHttpResponse {
			private List<StudioInfo> studioInfoList = new ArrayList<StudioInfo>();
			private List<UserInfo> userInfoList = new ArrayList<UserInfo>();

			public List<AdvertEntity> getAdvertEntityList() {
				return advertEntityList;
			}

			public void setAdvertEntityList(List<AdvertEntity> advertEntityList) {
				this.advertEntityList = advertEntityList;
			}

			private List<AdvertEntity> advertEntityList = new ArrayList<AdvertEntity>();
			public List<UserInfo> getUserInfoList() {
				return userInfoList;
			}

			public void setUserInfoList(List<UserInfo> userInfoList) {
				this.userInfoList = userInfoList;
			}

			public List<StudioInfo> getStudioInfoList() {
				return studioInfoList;
			}

			public void setStudioInfoList(List<StudioInfo> studioInfoList) {
				this.studioInfoList = studioInfoList;
			}

		}

		@Override
		protected String doGetUrl() {
			// Search goes through the shared routing endpoint, where the interfacename parameter
			// chosen in srearchData names the operation.
			if(type==2){
				return UrlManager.API_HOME_BUSAPI_ROUTING;
			}
			
			// Every type other than 2, including 1, uses the public studio index address.
			return UrlManager.API__hotchpotch_getPublicStudioIndex;
		}

		@Override
		protected void doHandleResponse(HttpResponse response, JSONObject data,
				String msg, String code) {
			// The cast holds because both request methods create the response as a MyData.
			MyData mydata = (MyData) response;
			if(type==1){
				// Success is marked only when a data object arrived; each section below has its
				// own try, so a missing or malformed key skips just that section, and items added
				// before a failing element are kept.
				if (data != null) {
					mydata.setIsOk(true);
					try {
						JSONArray jsonArray = data.getJSONArray("studios");
						for(int i=0;i<jsonArray.length();i++){
							StudioInfo info = new StudioInfo();
							// Each item is filled first by the entity's own parser and then by the
							// generic JsonUtil mapper on the same JSON object.
							StudioInfo.parseJsonToEntity(jsonArray.getJSONObject(i), info);
							JsonUtil.doObjToEntity(info, jsonArray.getJSONObject(i));
							mydata.getStudioInfoList().add(info);
						}
					} catch (Exception e) {
					}

					try {
						JSONArray jsonArray3 = data.getJSONArray("doctors");
						for(int i=0;i<jsonArray3.length();i++){
							UserInfo useinfo = new UserInfo();
							UserInfo.parseJsonToEntity(jsonArray3.getJSONObject(i), useinfo);
							JsonUtil.doObjToEntity(useinfo, jsonArray3.getJSONObject(i));
							mydata.getUserInfoList().add(useinfo);
						}
					} catch (Exception e) {
					}
					try {
						JSONArray jsonArray4 = data.getJSONArray("adverts");
						for(int i=0;i<jsonArray4.length();i++){
							AdvertEntity entity = new AdvertEntity();
							JsonUtil.doObjToEntity(entity, jsonArray4.getJSONObject(i));
							mydata.getAdvertEntityList().add(entity);
						}
					} catch (Exception e) {
					}
					try {
						// Lecturers are appended to the same list as the doctors, so userInfoList
						// holds all doctors first and then all lecturers.
						JSONArray jsonArray3 = data.getJSONArray("lecturelist");
						for(int i=0;i<jsonArray3.length();i++){
							UserInfo useinfo = new UserInfo();
							UserInfo.parseJsonToEntity(jsonArray3.getJSONObject(i), useinfo);
							JsonUtil.doObjToEntity(useinfo, jsonArray3.getJSONObject(i));
							mydata.getUserInfoList().add(useinfo);
						}
					} catch (Exception e) {
					}
					
					//是否开启胖了吗？
					try {
						String flage = data.getString("module_fat_isopen");
						if(flage.equalsIgnoreCase("Y")){
							
						}else{
							
						}
					} catch (Exception e) {
					}
					
				}
			}else if(type==2){
				android.util.Log.e("tag","srearchData"+ data);
				if (data != null) {
					mydata.setIsOk(true);
					JSONObject json=null;
					// Flat result list. Each non-empty section adds a one-entry map of section
					// code to array length, then its items. Codes are 1 for studios, 4 for
					// lectures, 3 for topics and 5 for services, in that order. For example, 2
					// studios and 3 topics give [{1=2}, studio, studio, {3=3}, topic, topic,
					// topic].
					List<Object>list=new LinkedList<Object>();
					try {
						// Results may be nested under mapdata; when that key is absent
						// getJSONObject throws and the top-level data object is read instead.
						json = data.getJSONObject("mapdata");
					} catch (Exception e) {
						 json =data;
					}
					try {
						JSONArray jsonArray = json.getJSONArray("studiolist");
						
						// An empty array adds neither header nor items, so only sections with
						// results appear in the list.
						if (0 < jsonArray.length()) {	
							Map<Integer, Integer> map1=new HashMap<Integer, Integer>();
							 map1.put(1,jsonArray.length());
							list.add(map1);	
							for (int i = 0; i < jsonArray.length(); i++) {
								StudioInfo item = new StudioInfo();
								StudioInfo.parseJsonToEntity(jsonArray.getJSONObject(i), item);
							
								JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
								list.add(item);
							}
						}	
					} catch (Exception e) {
					}
					try {
						JSONArray jsonArray1 = json.getJSONArray("lecturelist");
						if (0 < jsonArray1.length()) {	
							Map<Integer, Integer> map1=new HashMap<Integer, Integer>();
							 map1.put(4,jsonArray1.length());
							 list.add(map1 );
							for (int i = 0; i < jsonArray1.length(); i++) {
								CourseInfo item = new CourseInfo();
								
								 JSONObject jb = jsonArray1.getJSONObject(i);
								 // The courseware field is removed from the JSON object itself
								 // before mapping, so CourseInfo never receives it from this
								 // reply.
								 jb.remove("courseware");
								JsonUtil.doObjToEntity(item, jb);
								list.add(item);
							}
						}	
					} catch (Exception e) {
					}
					try {
						JSONArray jsonArray2 = json.getJSONArray("topiclist");
						if (0 < jsonArray2.length()) {	
							Map<Integer, Integer> map1=new HashMap<Integer, Integer>();
							 map1.put(3,jsonArray2.length());
							 list.add(map1);
							for (int i = 0; i < jsonArray2.length(); i++) {
								LogUtil.e(" 社区：》》 "+jsonArray2.getJSONObject(i));
								
								ModuleTopic module = new ModuleTopic();
							
								JsonUtil.doObjToEntity(module, jsonArray2.getJSONObject(i));
								list.add(module);
							}
						}
						
					} catch (Exception e) {
					}
						//产品
					try {
						JSONArray jsonArray3 = json.getJSONArray("servicelist");
						if (0 < jsonArray3.length()) {	
							Map<Integer, Integer> map1=new HashMap<Integer, Integer>();
							 map1.put(5,jsonArray3.length());
							 list.add(map1 );
							for (int i = 0; i < jsonArray3.length(); i++) {
								ShopProductModule item = new ShopProductModule();
								
							
								JsonUtil.doObjToEntity(item, jsonArray3.getJSONObject(i));
								list.add(item);
							}
						}	
					} catch (Exception e) {
					}					
				// The list is set only inside the non-null data branch; with no data the response
				// keeps its default list.
				mydata.setList(list);	
				}
			
			}
		}

		/**
		 * Asks for page 0 with a size of 4 as string parameters and returns the same MyData that
		 * the request filled.
		 */
		public MyData getIndexData(){
			type=1;
			MyData response = new MyData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			UserManager.getUserInfo();
			params.put("page", "0");
			params.put("size", "4");
			doHttpGetRequery(response, params);
			return response;
		}
		
		/**
		 * Sends the search key with filter 11 and the search interface name, and returns the
		 * MyData that the type 2 branch fills.
		 */
		public MyData srearchData(String key){
			type=2;
			Log.e("tag",  "srearchData");
			MyData response = new MyData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("key", key );
			params.put("filter", 11);
			params.put("interfacename","general.search.listbykey" );
			doHttpPostRequery(response, params);
			return response;
		}
	}
