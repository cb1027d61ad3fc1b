/*
 * Builds and queues an asynchronous logError call that reports one or more log entries to the RPC
 * service. Each static sendLogMessages call wraps its input in a new module and hands that module
 * to the WebService under METHOD_TYPES.RPC_LOG. The payload is built later, when getRequestParams
 * calls getWebServiceRequestParams, so the context and the builders are held as fields until then.
 * Every entry in one call shares the same timestamp, device data and app data; only the
 * per-builder fields differ.
 */
package com.dralatix.webservice.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dralatix.tools.log.QL;
import com.dralatix.tools.log.QPRPCLogBuilder;
import com.dralatix.webservice.WebService;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QPRPCLogModule extends WebServiceModule {

    private Context mContext;
    /**
     * Stored as given, without a copy; each builder becomes one JSON object in the sent array, in
     * list order.
     */
    private ArrayList<QPRPCLogBuilder> logMessageBuilders;

    public static void sendLogMessages(WebService ws, Context context,
                                       ArrayList<QPRPCLogBuilder> logMessageBuilders) {
        QPRPCLogModule module = new QPRPCLogModule(context, logMessageBuilders);
        ws.requestAsynchronously(WebServiceModule.METHOD_TYPES.RPC_LOG,
                module, true);
    }

    public static void sendLogMessages(WebService ws, Context context,
                                       QPRPCLogBuilder logMessageBuilder) {
        QPRPCLogModule module = new QPRPCLogModule(context, logMessageBuilder);
        ws.requestAsynchronously(WebServiceModule.METHOD_TYPES.RPC_LOG,
                module, true);
    }

    private QPRPCLogModule(Context context,
                           ArrayList<QPRPCLogBuilder> logMessageBuilders) {
        mContext = context;
        this.logMessageBuilders = logMessageBuilders;
    }

    /**
     * Wraps a single builder in a one-element list, so the payload is an array even for one
     * message.
     */
    private QPRPCLogModule(Context context, QPRPCLogBuilder logMessageBuilder) {
        mContext = context;
        logMessageBuilders = new ArrayList<QPRPCLogBuilder>();
        logMessageBuilders.add(logMessageBuilder);
    }

    @Override
    public RequestBundle getWebServiceRequestParams(int type) {
        RequestBundle bundle = null;
        switch (type) {
            case METHOD_TYPES.RPC_LOG:
                bundle = getRPCLogParams(type);
                break;
            // Any type other than RPC_LOG yields null, and getRequestParams then skips setting the
            // URL and returns that null.
            default:
                QL.with(this).e("No matching Method types found in getRequestParams");
                break;
        }
        return bundle;
    }

    @Deprecated
    private RequestBundle getRPCLogParams(int type) {
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        String sdkVersion = "" + Build.VERSION.SDK_INT;
        String codename = Build.VERSION.CODENAME;
        // Taken once, before the loop, so all entries of one batch carry the same second.
        String errorTime = getErrorTime();
        String appversion = "";
        // If the package lookup throws NameNotFoundException, appVersion is sent as an empty
        // string.
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Create a String for the device name and model
        String deviceName = URLEncoder.encode(Build.DEVICE);
        // URL-encoding turns the slash into %2F, so manufacturer M, model Z 1 and device z1 give
        // deviceType M%2FZ+1_z1.
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        // This is joined below with the SDK level, so release 10 with SDK 29 gives osVersion 10
        // API_29.
        String deviceVersion = Build.VERSION.RELEASE;
        // Create a String for the device name and model
        String deviceInfo = deviceModel + "_" + deviceName;
        // Create a String for the Android version and API level
        String osVersion = deviceVersion + " API_" + sdkVersion;

        JSONArray arrayOfLogMessages = new JSONArray();

        for (QPRPCLogBuilder logBuilder : logMessageBuilders) {
            JSONObject logParams = new JSONObject();
            try {
                logParams.put("errorTime", errorTime);
                logParams.put("errorComponent", logBuilder.getSystemCode());
                logParams.put("errorNumber", logBuilder.getMessageNumber());
                logParams.put("errorMessage", logBuilder.getLogMessage());
                logParams.put("errorDetails", logBuilder.getLogDetails());
                logParams.put("osVersion", osVersion);
                logParams.put("deviceType", deviceInfo);
                logParams.put("appVersion", appversion);
            } catch (JSONException e) {
                // A put that throws stops filling this object, but the object is still appended
                // below, so the array keeps one entry per builder.
                QL.with(this).e("Error while trying to create an RPC log message.", e);
            }
            arrayOfLogMessages.put(logParams);

        }
        // The whole array is the single positional parameter of the call, and the request string
        // is left empty.
        Object[] params = {arrayOfLogMessages};

        RequestBundle bundle = new RequestBundle(
                METHOD_NAMES.RPC_LOG, type, "", params);

        return bundle;
    }

    private String getErrorTime(){
        // Whole seconds since the epoch, truncated by integer division, so 12345678 ms becomes
        // 12345.
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        return String.valueOf(currentTimeInSeconds);
    }

}
