/*
 * Sets up process-wide state when the app starts and serves it to the rest of the app through the
 * static instance from getMyApp(). onCreate calls loadInfo, which builds the preferences helper,
 * the shared "witcontact.db" database, the CSSwit sizing helper and the external storage path, and
 * gives ImageLoader its default configuration. On first load it also copies a bundled raw database
 * to external storage. A per-user database is opened lazily by getDbUserUtil under the logged-in
 * user's name. cleanDbUser drops that cached handle, so the next call opens the database of
 * whichever user is logged in then.
 */
package com.telrovan.witcontact;

import android.app.Application;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrovan.div.CSSwit;
import com.telrovan.entity.TPerCardJsonEntity;
import com.telrovan.entity.TSendCardEntity;
import com.telrovan.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyApplication extends Application {
	/**
	 * Set in loadInfo to the runtime class's simple name, so it stays null until the application
	 * has been created.
	 */
	public static String TAG;
	
	/**
	 * Assigned in loadInfo, so getMyApp returns null if called before Application.onCreate.
	 */
	private static MyApplication myApplication = null;
	private SharePreferenceUtil sharePreferenceUtil;

	private DbUtils dbMainUtil;
	/**
	 * Per-user database handle, created on first getDbUserUtil call and reset to null by
	 * cleanDbUser.
	 */
	private DbUtils dbUtil;
	
	private java.lang.String sdCardPath = null;
	
	private CSSwit cssWit;
	
	public static MyApplication getMyApp() {
		return myApplication;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		loadInfo();
	}
	
	/**
	 * Each helper is built only while its field is null, so calling this again keeps the existing
	 * instances, but it still reassigns the static instance and TAG and re-initialises
	 * ImageLoader.
	 */
	public void loadInfo() {
		myApplication = this;
		
		TAG = getClass().getSimpleName();
		
		if (sharePreferenceUtil == null)
        	sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "witcontact_sp");
		
		if (dbMainUtil == null) {
			// Schema version 1 with an upgrade listener that does nothing, so no migration runs
			// for this database.
			dbMainUtil = DbUtils.create(getApplicationContext(), 
					"witcontact.db", 
					1, new DbUtils.DbUpgradeListener() {
						
						@Override
						public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
							
						}
					});
			dbMainUtil.configAllowTransaction(true);
		}
		
		if (cssWit == null)
			cssWit = new CSSwit(getApplicationContext());
		
		//获取外置存储路径
		if (sdCardPath == null)
			sdCardPath = Environment.getExternalStorageDirectory().getPath();
		
		 // 如果是第一次加载应用程序，复制本地数据库到指定目录
        if (sharePreferenceUtil.isFirstLoad()) {
        	// Ends with a slash because copyDatabase appends the file name to it directly.
        	String path_mas = sdCardPath + "/witcontact/";
        	
        	InputStream is = getResources().openRawResource(R.raw.witcontact);
        	copyDatabase(path_mas, "witcontact_address.db", is);
        }
        
        
        //设置图片加载配置
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(getApplicationContext());
        
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
	}
	
	public DbUtils getDbMainUtil() {
		return dbMainUtil;
	}
	
	/**
	 * The database name is the stored login user plus "_witcontact.db", so each user gets a
	 * separate file; the handle is cached until cleanDbUser is called, even if the login user
	 * changes.
	 */
	public DbUtils getDbUserUtil() {
		if (dbUtil == null) {
			dbUtil = DbUtils.create(getApplicationContext(), 
					sharePreferenceUtil.getLoginUser() + "_witcontact.db", 
					3, new DbUtils.DbUpgradeListener() {
						
						@Override
						public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
							// All migration steps share one transaction, so a failure in any step
							// rolls back every step run in this upgrade.
							db.getDatabase().beginTransaction();
							try {
							// The bounds are inclusive: upgrading from 1 to 3 runs case 1, then
							// case 2, then the default for 3; upgrading from 2 to 3 runs only case
							// 2 and the default.
							for(int i = oldVersion; i <= newVersion; i++) {
								
								switch (i) {
									case 1:
										try {
											// Both steps use the same _temp_table name, and each
											// step drops it before the next step can rename
											// another table to it.
											db.execNonQuery("alter table t_per_card_json rename to _temp_table");  
											db.createTableIfNotExist(TPerCardJsonEntity.class);
								            // "select *,''" copies every old column in order and
								            // appends an empty string, so the rebuilt table must
								            // have exactly one column more than the old one,
								            // placed last.
								            db.execNonQuery("insert into t_per_card_json select *,'' from _temp_table");
								            db.execNonQuery("drop table _temp_table"); 
										} catch (Exception e) {
											System.out.println(e.getMessage());
											// Rethrowing skips setTransactionSuccessful, so
											// endTransaction in the finally block rolls the
											// upgrade back.
											throw new RuntimeException(e);
										}
										
										break;
										
									case 2:
										try {
											db.execNonQuery("alter table t_send_card rename to _temp_table");  
											db.createTableIfNotExist(TSendCardEntity.class);
								            // Columns are listed by name, so their order in the
								            // new table does not matter; id is inserted as null
								            // and user_phone as an empty string for every copied
								            // row.
								            db.execNonQuery("insert into t_send_card(" + 
								            		"id" + 
								            		",user_guid" + 
								            		",t_photo" + 
								            		",t_name" + 
								            		",t_tel" + 
								            		",t_position" + 
								            		",t_post" + 
								            		",t_unit_name" + 
								            		",t_user_card_id" + 
								            		",card_content_json" + 
								            		",card_type" + 
								            		",t_type" + 
								            		",t_update_date" + 
								            		",per_addr_list_id" + 
								            		",user_phone" + 
								            		") select null" + 
								            		",user_guid" + 
								            		",t_photo" + 
								            		",t_name" + 
								            		",t_tel" + 
								            		",t_position" + 
								            		",t_post" + 
								            		",t_unit_name" + 
								            		",t_user_card_id" + 
								            		",card_content_json" + 
								            		",card_type" + 
								            		",t_type" + 
								            		",t_update_date" + 
								            		",per_addr_list_id" + 
								            		",'' from _temp_table");  	
								            db.execNonQuery("drop table _temp_table"); 
										} catch (Exception e) {
											System.out.println(e.getMessage());
											throw new RuntimeException(e);
										}
										
										break;
										
									default:
										break;
								}
							}
							// Reached only when no step threw, which commits the whole upgrade.
							db.getDatabase().setTransactionSuccessful();
							} finally {
								db.getDatabase().endTransaction();
							}
						}
					});
			dbUtil.configAllowTransaction(true);
		}
		return dbUtil;
	}
	
	public void cleanDbUser() {
		// Only the cached reference is dropped; getDbUserUtil opens a new handle using the login
		// user stored at that time.
		dbUtil = null;
	}
	
	public String getSDPath() {
		return sdCardPath;
	}
	
	public SharePreferenceUtil getSpUtil() {
		return sharePreferenceUtil;
	}
	
	public CSSwit getCssManage() {
		return cssWit;
	}
	
	/**
	  * Copy 数据库
	  * @param path
	  * @param filename
	  * @param is InptuStream
	  */
    private void copyDatabase(String path, String filename, InputStream is) {
        try {
        	// The result is the directory with the file name appended, for example
        	// ".../witcontact/" plus "witcontact_address.db".
        	String file_path = path + filename;
        	File f = new File(path);
			if (!f.exists()) {
				// mkdir creates only the last directory level, so the parent storage path must
				// already exist.
				f.mkdir();
			}
			            
            // An existing file is never overwritten, so a database already on storage keeps its
            // data.
            if (!new File(file_path).exists()) {
                // 构建 FileOutputStream
                FileOutputStream fos = new FileOutputStream(file_path);
                byte buffer[] = new byte[8192];
                int count = 0;

                // copy 资产数据库到指定目录
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                // 关闭 FileOutputStream
                fos.close();

                //关闭 InptuStream
                is.close();
            }
            
        } catch (Exception e) {
            // Any I/O failure is only printed, so the app continues without the copied database.
            e.printStackTrace();
        }
    }
}
