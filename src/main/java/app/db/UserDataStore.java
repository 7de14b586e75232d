/*
 * Caches one User as a properties file in the app cache directory by reflecting over the fields
 * User declares itself, with each field name used as the key. save writes every field as text,
 * load builds a fresh User and fills each field back from its key, and clear deletes the file.
 * When no file exists, load returns a default-constructed User.
 */
package app.db;

import android.content.Context;

import com.bradetix.mall.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 用户缓存数据保存器
 */
public final class UserDataStore{

	/**
	 * 从缓存中加载用户信息对象
	 */
	public static User load(Context context){
		User user = new User();
		File userPropertiesFile = new File(context.getCacheDir(), "user.data.properties");
		if(userPropertiesFile.exists()){
			Properties properties = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(userPropertiesFile);
				properties.load(fis);
				
				for(Field f: user.getClass().getDeclaredFields()){
					f.setAccessible(true);// 允许访问私有属性
					// Types are matched by simple name, so an int field takes this branch and a
					// missing key becomes 0. A non-numeric value throws NumberFormatException,
					// which the catch below does not handle.
					if(f.getType().getSimpleName().equals(int.class.getSimpleName())){
						f.set(user, Integer.parseInt(properties.getProperty(f.getName(), "0")));
					}else if(f.getType().getSimpleName().equals(boolean.class.getSimpleName())){
						f.set(user, Boolean.parseBoolean(properties.getProperty(f.getName(), "false")));
					}else{
						// Every other field receives the raw string, or an empty string when its
						// key is missing.
						f.set(user, properties.getProperty(f.getName(), ""));
					}
				}
			} catch (IOException | IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return user;
	}

	/**
	 * 保存用户基本信息到缓存
	 */
	public static void save(Context context, User user) {
		FileOutputStream fos = null;
		try {
			File userPropertiesFile = new File(context.getCacheDir(), "user.data.properties");
			if(userPropertiesFile.exists() || userPropertiesFile.createNewFile()){
				Properties properties = new Properties();
				fos = new FileOutputStream(userPropertiesFile);
				
				for(Field f: user.getClass().getDeclaredFields()){
					f.setAccessible(true);// 允许访问私有属性
					if(f.getType().getSimpleName().equals(int.class.getSimpleName())){
						Object fv = f.get(user);
						if(fv == null){
							properties.setProperty(f.getName(), "0");
						}else{
							properties.setProperty(f.getName(), fv.toString());
						}
					}else{
						// Boolean and all other fields are stored through toString, so a boolean
						// field is written as true or false, which load reads back with
						// parseBoolean.
						Object fv = f.get(user);
						if(fv == null){
							properties.setProperty(f.getName(), "");
						}else{
							properties.setProperty(f.getName(), fv.toString());
						}
					}
				}
				// The comment line at the top of the file holds the current time in milliseconds.
				properties.store(fos, String.valueOf(System.currentTimeMillis()));
			}
		} catch (IOException | IllegalAccessException e) {
			e.printStackTrace();
			String message = "e = " + e.getLocalizedMessage();
		} finally {
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void clear(Context context){
		File userPropertiesFile = new File(context.getCacheDir(), "user.data.properties");
		// Once the file is gone, the next load returns a default User.
		if(userPropertiesFile.exists()){
			userPropertiesFile.delete();
		}
	}
	
}
