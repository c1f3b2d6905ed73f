/*
 * Runs an asynchronous HTTP GET and hands the response body to the MainActivity given at
 * construction, keyed by the request number. The constructor builds a progress dialog. The handler
 * shows that dialog when the request starts and dismisses it once the request succeeds or fails.
 * Only request number 1 is delivered; for any other number the result is dropped and only the
 * dialog is closed.
 */
package com.cynemex.Modal;

import android.app.ProgressDialog;
import android.content.Context;

import com.cynemex.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class WebAPIHelper {
    /**
     * Holds the last successful body; onFailure passes this field on, so it is null unless an
     * earlier call on this helper succeeded.
     */
    String response;
    boolean loadingMessage;
    int requestnumber;
    MainActivity activity;
    ProgressDialog progressdialog;

    public WebAPIHelper(int requestnumber, MainActivity activity) {
        this.loadingMessage = true;
        this.requestnumber = requestnumber;
        this.activity = activity;
        this.progressdialog = new ProgressDialog(activity);
    }

    public void callGetApi(Context context, String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Only spaces are encoded; for example "a b" becomes "a%20b", while every other character
        // goes through unchanged.
        String strurl = url.replace(" ", "%20");
        // The timeout is in milliseconds, so requests wait up to 60 seconds.
        client.setTimeout(60000);
        AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (loadingMessage && progressdialog != null) {
                    progressdialog.show();
                    progressdialog.setMessage("Fetching info....");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                response = new String(responseBody);
                try {
                    switch (requestnumber) {
                        case 1:
                            activity.setResponce(requestnumber, response);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Being in finally, the dismiss runs even when setResponce throws.
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    switch (requestnumber) {
                        case 1:
                            activity.setResponce(requestnumber, response);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                }
            }
        };
        client.get(strurl, asyncHandler);
    }
}
