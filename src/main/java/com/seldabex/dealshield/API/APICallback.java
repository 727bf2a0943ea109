/*
 * Base Retrofit callback for the APIResult requests: it closes the API's dialog when a call ends
 * and turns a failure into either a re-login or an error toast. Request methods store the
 * reflected method and its arguments through addCall before sending. After an unauthorized reply,
 * ReLogin can then call Run to send the same request again. Subclasses override success to use the
 * data and call super to close the dialog.
 */
package com.seldabex.dealshield.API;

import com.seldabex.dealshield.models.APIResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class APICallback implements Callback<APIResult> {

    /**
     * Set to false when the caller opened no dialog, so finishing does not close one opened by
     * another call.
     */
    public Boolean showOverlay = true;
    public String tag;
    public API api;
    private Method lastCall = null;
    private Object[] lastCallParams = null;

    public APICallback(API a) {
        api = a;
    }

    public void addCall(Method call, Object[] params) {
        lastCall = call;
        lastCallParams = params;
    }

    /**
     * Only works after addCall; the recorded arguments include this callback, so the replay
     * reports back here.
     */
    public void Run() {

        try {
            lastCall.invoke(api, lastCallParams);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(APIResult apiResult, Response response) {
        if (showOverlay)
            api.hideProgress();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (showOverlay)
            api.hideProgress();

        // A null error comes from the no-network and no-dealership paths in API.
        if (retrofitError == null) {
            api.showError(null);
        } else if ((retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) || (retrofitError.getMessage() != null && retrofitError.getMessage().contains("authentication"))) {
            //User is unauthorized, log in again and redo call
            api.ReLogin(this);
        } else {

            //Show the server's error
            APIResult err = new APIResult();
            // Fallback text for when the body is missing or cannot be read as an APIResult. A 401
            // status or a message containing "authentication" takes the ReLogin branch above
            // instead.
            err.error = "Unknown Error";
            try {
                APIResult body = (APIResult) retrofitError.getBody();
                if (body != null)
                    err = body;
            } catch (Exception e) {

            }
            api.showError(err);
        }
    }
}
