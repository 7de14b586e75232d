/*
 * Records which advert ids have been read, as keys in a properties file in the app cache
 * directory, each stored with the value OK. loadReadIds and isRead parse the whole file on every
 * call, while markRead loads the current set, adds one id and rewrites the file with the full set.
 * Read failures, including a missing file, are printed and yield an empty set or false.
 */
package app.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class ReadAdvertStore extends BaseStore {

	public final Context context;

	public ReadAdvertStore(Context context) {
		this.context = context;
	}

	public static ReadAdvertStore create(Context context) {
		return new ReadAdvertStore(context);
	}
	
	/**
	 * 加载已读广告id集合
	 */
	public final Set<String> loadReadIds(){
		// Only the keys are used. A missing file makes the stream constructor throw, which is
		// caught here and leaves the set empty.
		File propertiesFile = new File(context.getCacheDir(), "tb_home_advert_read.properties");
		FileInputStream fis = null;
		Set<String> ids = new HashSet<String>();
		try {
			fis = new FileInputStream(propertiesFile);
			Properties properties = new Properties();
			properties.load(fis);
			
			Set<String> names = properties.stringPropertyNames();
			if(names != null)ids.addAll(names);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}

	/**
	 * 验证广告是否已读
	 */
	public boolean isRead(int advertId){
		File propertiesFile = new File(context.getCacheDir(), "tb_home_advert_read.properties");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(propertiesFile);
			Properties properties = new Properties();
			properties.load(fis);
			
			// Keys are stored as decimal strings, so id 7 matches the key "7".
			String advertIdName = String.valueOf(advertId);
			Set<String> names = properties.stringPropertyNames();
			if(names != null && names.contains(advertIdName)){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when opening or parsing the file throws, because both branches above return
		// directly.
		return false;
	}
	
	/**
	 * 添加广告已读标识
	 */
	public void markRead(int advertId){
		// Loading first keeps the earlier ids, because opening the output stream truncates the
		// file before the new set is written.
		Set<String> readIds = this.loadReadIds();
		readIds.add(String.valueOf(advertId));
		
		File propertiesFile = new File(context.getCacheDir(), "tb_home_advert_read.properties");
		FileOutputStream fos = null;
		try {
			if(propertiesFile.exists() || propertiesFile.createNewFile()){
				fos = new FileOutputStream(propertiesFile);
				Properties properties = new Properties();
				for(String id: readIds){
					properties.setProperty(id, "OK");
				}
				properties.store(fos, "NEW UPDATE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
