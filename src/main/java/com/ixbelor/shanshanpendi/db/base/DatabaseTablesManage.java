/*
 * Lists the entity classes, the index columns per table and the upgrade SQL per target version
 * that Database uses. All statements are generated once, at class load, through
 * Database.createTableSql and createTableIndexSql, so they reflect the entity fields at that time.
 * updateDbMap keys run from "1" to "7", matching Database.VERSION.
 */
package com.ixbelor.shanshanpendi.db.base;

import com.ixbelor.shanshanpendi.db.table.ImDraft;
import com.ixbelor.shanshanpendi.db.table.LectureLog;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.db.table.PedometerLog;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.db.table.UserAd;
import com.ixbelor.shanshanpendi.db.table.UserTreatment;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.db.table.OfflineProgram;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.DeviceTypeModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseTablesManage {
	   /**
	    * Tables created on a fresh install. An existing install only gets tables listed in an
	    * updateDbMap step; LectureLog, DeviceTypeModule and TypeElement appear in none.
	    */
	   public static final Class[] DATABASE_TABLES_OBJECT={
		   LectureLog.class,
		   ImDraft.class,
		   Pedometer.class,
		   PedometerLog.class,
		   DeviceTypeModule.class,
		   TypeElement.class,
		   TranTimeLong.class,
		   UserAd.class,
		   UserTreatment.class,
		   HeartRateHLog.class,
		   OfflineProgram.class
	   };
	   
	   /**
	    * Keys are simple class names, matching the table names from createTableSql; the column
	    * strings must match annotated field names.
	    */
	   public static final Map<String, String[]>  DATABASE_TABLES_INDEXS = new HashMap<String, String[]>() {{  
		   put(ImDraft.class.getSimpleName(), new String[] { "keyId"});
		   put(Pedometer.class.getSimpleName(), new String[] { "userid","rundate","isUpload"});
		   put(PedometerLog.class.getSimpleName(), new String[] { "pedoId"});
	   }};
	   

	 
	   
	   
	   
	   // sql语句
	   public static Map<String, List<String>> updateDbMap = new HashMap<String, List<String>>() {
            {
        // 版本 0 对应 版本 1
        put("1", new ArrayList<String>()); // 0->1 版本升级没有做任何实质的东西
        
        // DATABASE_TABLES_INDEXS is declared above this map, so static initialisation order has
        // already filled it; declared below, it would still be null here.
        List<String> sqls  = new ArrayList<String>();
        sqls.add(Database.createTableSql(ImDraft.class));
        sqls.add(Database.createTableIndexSql(DATABASE_TABLES_INDEXS.get(ImDraft.class.getSimpleName()), ImDraft.class.getSimpleName()));
        
        // Upgrading to version 2 creates ImDraft together with its index.
        put("2", sqls);
        
        sqls  = new ArrayList<String>();
        sqls.add(Database.createTableSql(Pedometer.class));
        sqls.add(Database.createTableSql(PedometerLog.class));
        sqls.add(Database.createTableIndexSql(DATABASE_TABLES_INDEXS.get(Pedometer.class.getSimpleName()), Pedometer.class.getSimpleName()));
        sqls.add(Database.createTableIndexSql(DATABASE_TABLES_INDEXS.get(PedometerLog.class.getSimpleName()), PedometerLog.class.getSimpleName()));
        
        // Version 3 adds Pedometer and PedometerLog, each with its index.
        put("3", sqls);
        
        sqls  = new ArrayList<String>();
	    // Versions 4 to 7 add tables without indexes.
	    sqls.add(Database.createTableSql(TranTimeLong.class));
	    sqls.add(Database.createTableSql(UserAd.class));
        put("4", sqls);
        
        sqls  = new ArrayList<String>();
        sqls.add(Database.createTableSql(UserTreatment.class));
        put("5", sqls);
        
        sqls  = new ArrayList<String>();
        sqls.add(Database.createTableSql(HeartRateHLog.class));
        put("6", sqls);
        
        sqls  = new ArrayList<String>();
        sqls.add(Database.createTableSql(OfflineProgram.class));
        // This highest key must equal Database.VERSION; raising VERSION needs the next key added
        // here.
        put("7", sqls);
        
        
         }
     };
}
