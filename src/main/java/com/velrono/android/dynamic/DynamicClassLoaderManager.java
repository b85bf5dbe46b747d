/*
 * Swaps the app's class loader for one that first asks a replaceable dex-backed loader for each
 * class, so classes in a downloaded jar win over those packed in the APK. initVelronoClassLoader
 * reads the live loader out of the application's base context by reflection and writes a
 * VelronoClassLoader in its place. It has to run before setClassLoader, or new dex loaders get a
 * null parent. The setter and remove methods swap dynamicLoader under the write lock, while
 * VelronoClassLoader.loadClass reads it under the read lock and falls back to the original loader
 * when no dynamic loader is set or it lacks the class.
 */
package com.velrono.android.dynamic;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DynamicClassLoaderManager {

    /**
     * The loader the APK was started with, captured by initVelronoClassLoader and used as parent
     * of every dex loader built here.
     */
    public static ClassLoader ORIGINAL_CLASS_LOADER = null;
    public static ClassLoader CUSTOMED_CLASS_LOADER = null;
    /**
     * Current jar loader, or null when none is installed; only written while holding the write
     * lock.
     */
    public static VelronoDexClassLoader dynamicLoader;
    /**
     * Guards dynamicLoader only, so many class lookups can read it at once while a swap waits for
     * them.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    
    /**
     * Walks from the runtime class up through its superclasses and returns the first non-null
     * value of a declared field with this name. Reflection errors are swallowed, so a missing
     * field, or one holding null, just moves the search up a level, and null comes back if no
     * level yields a value.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        Class cls = obj.getClass();
        while (cls != null) {
            Object value = null;
            try {
                Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                value = f.get(obj);
            } catch (SecurityException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } finally {
                if (value != null) {
                    return value;
                }
            }
            //inherit from super class
            cls = cls.getSuperclass();
        }
        return null;
    }
    
    /**
     * Sets the first declared field of this name found walking up from the runtime class, then
     * stops; if no level has it or access fails everywhere, nothing changes and no error is
     * raised.
     */
    public static void setFieldValue(Object obj, String fieldName, Object fieldValue) {
        if (obj == null || fieldName == null) {
            return;
        }
        Class cls = obj.getClass();
        while (cls != null) {
            try {
                Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);

                f.set(obj, fieldValue);
                return;
            } catch (SecurityException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            }
            // not set here, try the super class
            cls = cls.getSuperclass();
        }
        return;
    }
    
    public static void initVelronoClassLoader(Context context) {
        Application application = VelronoApplication.instance;
        // Leaves the loader untouched if the application instance is not set yet.
        if (application == null) {
            return;
        }
        // Each lookup takes the previous result, so if any link in mBase, mPackageInfo,
        // mClassLoader is missing, the rest yield null and the write below does nothing because
        // setFieldValue returns on a null target.
        Context baseContext = (Context) getFieldValue(application, "mBase");
        Object loadedApk = getFieldValue(baseContext, "mPackageInfo");
        ORIGINAL_CLASS_LOADER = (ClassLoader) getFieldValue(loadedApk, "mClassLoader");
        
        CUSTOMED_CLASS_LOADER = new VelronoClassLoader(ORIGINAL_CLASS_LOADER);
        setFieldValue(loadedApk, "mClassLoader", CUSTOMED_CLASS_LOADER);
    }
    
    /**
     * Installs a loader only when saved info exists and its jar is on disk; otherwise the current
     * dynamicLoader is kept.
     */
    public static void setDynamicLoader(Context context) {
        DynamicInfo dynamicInfo = (DynamicInfo) FileOperate
                .getSerializableObj(FileOperate
                        .getDynamicInfoPath(context));
        if (dynamicInfo != null
                && isDynamicFileExist(context, dynamicInfo)) {
            setClassLoader(context, dynamicInfo.getFileName());
        }
    }
    
    /**
     * True only for non-null info with a non-empty file name whose file exists in the dynamic
     * directory.
     */
    public static boolean isDynamicFileExist(Context context,
            DynamicInfo dynamicInfo) {
        if (dynamicInfo != null) {

            String file = dynamicInfo.getFileName();

            boolean flag = false;

            if (!TextUtils.isEmpty(file)) {
                String filePath = DynamicUtils.getDynamicFilePath(context,
                        file);
                File f = new File(filePath);
                if (f.exists()) {
                    flag = true;
                }
            }
            return flag;
        }
        return false;
    }
    
    public static void setClassLoader(Context context, String fileName){

    	String dir = FileOperate.getDynamicDir(context);

        String dexpath = dir+File.separator+fileName;
        String optpath = FileOperate.getOptPath(context);
        
        // No native library path; the original loader is the parent so classes missing from the
        // jar resolve from the APK instead of going back through VelronoClassLoader.
        VelronoDexClassLoader classloader = new VelronoDexClassLoader(dexpath, optpath, null, ORIGINAL_CLASS_LOADER);
        
        // The loader is built before locking, so the write lock is held only for the swap.
        readWriteLock.writeLock().lock();
        try {
        	dynamicLoader = classloader;
		} finally {			
			readWriteLock.writeLock().unlock();
		}
    }

    public static void setClassLoader(VelronoDexClassLoader classloader){

    	readWriteLock.writeLock().lock();
        try {
        	dynamicLoader = classloader;
		} finally {			
			readWriteLock.writeLock().unlock();
		}
    }
    
    public static void removeClassloader() {
        
    	readWriteLock.writeLock().lock();
        try {
        	// Afterwards loadClass goes straight to the original loader.
        	dynamicLoader = null;
		} finally {			
			readWriteLock.writeLock().unlock();
		}
    }
    
    public static class VelronoClassLoader extends ClassLoader {
        public VelronoClassLoader(ClassLoader parent) {
            super(parent);
        }
        
        @Override
        public Class<?> loadClass(String className)
                throws ClassNotFoundException {

            VelronoLog.w("dynamic", "className:"+className);
            
            readWriteLock.readLock().lock();
            Class<?> clazz = null;
            try {
            	if (dynamicLoader != null) {
                	//load class from dynamic temporarily
                    try {
                        // findClass searches only the jar itself, not its parent; the parent
                        // fallback comes from super.loadClass below, after the read lock is
                        // released.
                        clazz = dynamicLoader.findClass(className);                        
                    } catch (ClassNotFoundException e) {
                        
                    }
        		}
			} finally {
				readWriteLock.readLock().unlock();
			}
            if (clazz != null) {
                return clazz;
            }

            return super.loadClass(className);
        }
    }
    
    /**
     * Child-first loader: its loadClass looks in its own dex before the usual parent delegation.
     */
    public static class VelronoDexClassLoader extends DexClassLoader {

        public VelronoDexClassLoader(String dexPath, String optimizedDirectory,
                String libpath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, libpath, parent);
        }

        /**
         * Declaring the override here lets VelronoClassLoader, in the same file, call this
         * protected method directly.
         */
        @Override
        protected Class<?> findClass(String className)
                throws ClassNotFoundException {
            return super.findClass(className);
        }

        @Override
        public Class<?> loadClass(String className)
                throws ClassNotFoundException {

            Class<?> clazz = null;
            try {
                clazz = findClass(className);
            } catch (ClassNotFoundException cne) {
                
            }
            // Only a miss in the jar reaches the normal parent-first lookup.
            if (clazz == null) {
                clazz = super.loadClass(className);
            }
            return clazz;
        }

    }

}
