/*
 * Sends a JSON-RPC call described by a WebServiceModule and reports the reply through callbacks.
 * request asks the module for a RequestBundle and passes its URL, method, type and parameters to
 * invoke. invoke opens a client for the URL, makes the call and hands the reply object to
 * parseResponse. parseResponse first delivers the raw JSON, then either reports failure or passes
 * the reply to the module's handleResponse and reports success with the records it returns. The
 * shared mExtras bundle is created when null and sent with every notification.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.jsonrpc.JSONRPCException;
import com.dralatix.quickstart.localization.L;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.tools.log.QL;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCWebService extends WebService {

    public JSONRPCWebService(WebServiceCallback callback) {
        super(callback);
    }

    public JSONRPCWebService(WebServiceCallback callback, Bundle extras) {
        super(callback, extras);
    }

    /**
     * Any exception, including a reply that is not a JSON object, is logged and reported through
     * notifyWebserviceFailed with the current extras.
     */
    protected void invoke(String host, String method, int methodType, JSONArray args) {
        // Created before the try so every catch below reports with a non-null bundle.
        if (mExtras == null)
            mExtras = new Bundle();
        try {
            JSONRPCClient rpcClient = JSONRPCClient.create(host);

            // methodType goes to call as its decimal string, so 12 becomes "12".
            JSONObject result = (JSONObject) rpcClient.call(method, String.valueOf(methodType), args);
            parseResponse(result, methodType);
        } catch (JSONRPCException e) {
            e.printStackTrace();
            QL.with(this).e("web service failed: " + e.getMessage());
            notifyWebserviceFailed(e.getMessage(), mExtras);
        } catch (JSONException e) {
            e.printStackTrace();
            QL.with(this).e("web service failed: " + e.getMessage());
            notifyWebserviceFailed(e.getMessage(), mExtras);
        } catch (Exception e) {
            e.printStackTrace();
            QL.with(this).e("web service failed: " + e.getMessage());
            notifyWebserviceFailed(e.getMessage(), mExtras);
        }
    }

    protected final void parseResponse(JSONObject result, int methodType) throws JSONException {
        if (mExtras == null)
            mExtras = new Bundle();
        // always send the results back to the adapter, regardless of success or failure
        notifyWebserviceFinishedWithJson(result, mExtras);

        if (result.has("isError")) {
            // The key's presence alone means failure: {"isError":false} still fails, with the
            // message "false".
            String errorMessage = result.get("isError").toString();
            notifyWebserviceFailed(errorMessage, mExtras);
        } else {
            if (mModule == null) {
                try {
                    notifyWebserviceSucceeded(null, mExtras);
                } catch (Exception e) {
                    QL.with(this).key(QL.LOG_KEY.RPC).e("Error handling JSON RPC response.", e);
                    notifyWebserviceFailed(L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE, Globals.context.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)), mExtras);
                }
            } else {
                // The module's handleResponse runs inside this try, so a JSONException from its
                // parsing is logged and reported as a localized connection error rather than the
                // raw exception text.
                try {
                    notifyWebserviceSucceeded(mModule.handleResponse(methodType, result, mExtras), mExtras);
                } catch (Exception e) {
                    QL.with(this).key(QL.LOG_KEY.RPC).e("Error handling JSON RPC response.", e);
                    notifyWebserviceFailed(L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE, Globals.context.getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)), mExtras);
                }
            }
        }
    }

    /**
     * Same flow as the JSONArray overload, but args go to call as varargs and only
     * JSONRPCException and JSONException are caught here.
     */
    @Override
    protected void invoke(String host, String method, int methodType,
                          Object... args) {
        if (mExtras == null)
            mExtras = new Bundle();
        try {
            JSONRPCClient rpcClient = JSONRPCClient.create(host);

            JSONObject result = (JSONObject) rpcClient.call(method,
                    String.valueOf(methodType), args);
            parseResponse(result, methodType);
        } catch (JSONRPCException e) {
            e.printStackTrace();
            QL.with(this).e("web service failed: " + e.getMessage());
            notifyWebserviceFailed(e.getMessage(), mExtras);
        } catch (JSONException e) {
            e.printStackTrace();
            QL.with(this).e("web service failed: " + e.getMessage());
            notifyWebserviceFailed(e.getMessage(), mExtras);
        }
    }

    /**
     * Returns false, with no call made, when module is null. Otherwise the module is stored for
     * parseResponse and invoke runs directly. True is returned even when the call fails, since
     * failures arrive through the callbacks.
     */
    @Override
    public boolean request(int methodType, WebServiceModule module) {
        if (module == null) {
            return false;
        }

        mModule = module;

        WebServiceModule.RequestBundle requestBundle = mModule
                .getRequestParams(methodType);

        // A null bundle stops here with the method type in the message, before any client is
        // created.
        if (requestBundle == null) {
            throw new NullPointerException(
                    "-RequestBundle cannot be null where type = " + methodType);
        }

        invoke(requestBundle.getUrl(), requestBundle.getMethod(),
                requestBundle.getMethodType(), requestBundle.getParams());

        return true;
    }

    /**
     * The callback takes priority; the adapter is used only when no callback is set, and with
     * neither the JSON is dropped.
     */
    private void notifyWebserviceFinishedWithJson(JSONObject json, Bundle extras) {
        if (mCallback != null)
            mCallback.webServiceCallbackWithJson(json, extras);
        else if (mAdapter != null)
            mAdapter.webServiceCallbackWithJson(json, extras);
    }

}
