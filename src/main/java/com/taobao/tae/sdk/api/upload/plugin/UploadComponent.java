/*
 * Plugin lifecycle hook for the upload service. On start with a non-null app context, it keeps the
 * app's session service in a static field for getSessionService, registers the IUpload.Upload
 * singleton as a service and initialises it with the Android context. Stop removes that
 * registration.
 */
package com.taobao.tae.sdk.api.upload.plugin;

import android.util.Log;

import com.taobao.tae.sdk.api.upload.IUpload;
import com.taobao.tae.sdk.app.AppContext;
import com.taobao.tae.sdk.plugin.PluginContext;
import com.taobao.tae.sdk.plugin.PluginLifecycleAdapter;
import com.taobao.tae.sdk.plugin.PluginLifecycleException;
import com.taobao.tae.sdk.registry.ServiceRegistration;
import com.taobao.tae.sdk.session.SessionService;

public class UploadComponent implements PluginLifecycleAdapter {

    private static final String TAG = UploadComponent.class.getSimpleName();

    /**
     * This field is static, so all instances share it. It stays null until start receives a
     * non-null context, and stop does not clear it.
     */
    private static SessionService mSessionService;

    private ServiceRegistration mRegistration;
    
    public static SessionService getSessionService() {
        return mSessionService;
    }

    @Override
    public void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
    	Log.i(TAG, "start --UploadComponent--- appContext == null:" + (appContext == null));
        if (appContext != null) {
            mSessionService = appContext.getSessionService();
            Log.i(TAG, "  mSessionService == null:" + (mSessionService == null));
            mRegistration = appContext.registerService(new Class[] { IUpload.Upload.class },
                    IUpload.Upload.getInstance(), null);
            IUpload.Upload.getInstance().init(appContext.getAndroidContext());
        }

    }

    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        // The registration is null if start never ran or got a null context; in that case stop
        // does nothing.
        if (mRegistration != null) {
            mRegistration.unregister();
        }
    }
}
