/*
 * Runs a one-screen in-app browser whose toolbar has a download button for pages on a few video
 * sites. onCreate wires the WebView, the url bar and the bottom bar. HelloWebViewClient follows
 * each page load and keeps lasturl, webloading, the url bar text and the download button's
 * animation in step with the page. A download tap sends the page url to a web API through
 * WebAPIHelper. setResponce parses a JSON reply into videoToolsLists, and showQualityBox turns
 * each entry into a button that opens DownloadActivity. Links to video files are caught in
 * shouldOverrideUrlLoading, which shows a notice and then showNotice to download or play them.
 */
package com.cynemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynemex.Modal.VideoTools;
import com.cynemex.Modal.WebAPIHelper;
import com.cynemex.providers.downloads.ui.DownloadActivity;
import com.cynemex.providers.downloads.ui.DownloadList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    final String TAG = MainActivity.class.getName();
    /**
     * True between onPageStarted and onPageFinished; the refresh/stop button reads it to choose
     * between stopping and reloading.
     */
    private boolean webloading = false;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce;
    ProgressDialog pDialog;
    private InterstitialAd interstitial;
    /**
     * Filled by setResponce and read by showQualityBox and its buttons. It is created anew on each
     * qualifying download tap, and setResponce clears it before adding, so it must exist before a
     * reply is parsed.
     */
    public ArrayList<VideoTools> videoToolsLists;
    /**
     * Page url captured when the download button is tapped.
     */
    String url;
    File file;
    /**
     * Bouncing animation on the download button. It is non-null while the current page is a
     * supported video page, which keeps onLoadResource from restarting it for every resource.
     */
    TranslateAnimation anim;
    WebView webview;
    EditText editText;
    private Drawable favicon;
    /**
     * Url of the page most recently started, which the refresh button reloads; seeded from
     * DataMgr.getStartup.
     */
    private String lasturl;
    /**
     * Container of the quality dialog's buttons, kept as a field so the Close handler can empty
     * it.
     */
    private LinearLayout mainLayout;
    /**
     * progress and prgrBar are both looked up from R.id.progressBar, so they are the same view:
     * one receives page load progress, the other is shown during a download lookup.
     */
    private ProgressBar progress;
    ImageView img_do_download, img_home, img_show_file, img_setting, btn_dwn;
    ProgressBar prgrBar;

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // A first press only arms the flag and shows a toast; a second press within 2000 ms falls
        // through to the default back behavior, which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The delayed reset re-arms the two-press rule: presses 1500 ms apart exit, while
            // presses 2500 ms apart only show the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Simple web browser
        this.lasturl = DataMgr.getStartup(this);
        editText = findViewById(R.id.urlbar);
        webview = findViewById(R.id.webview);
        prgrBar = findViewById(R.id.progressBar);

        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setDisplayZoomControls(false);
        this.webview.getSettings().setSupportMultipleWindows(false);
        // HelloWebViewClient drives page-level state; the WebChromeClient set further down only
        // reports load progress.
        this.webview.setWebViewClient(new HelloWebViewClient());
        this.webview.loadUrl("");
        this.webview.requestFocus(View.FOCUS_DOWN);
        String newUA = "Mozilla/5.0 (Linux; Android 4.4; sdk Build/KRT16L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
        webview.getSettings().setUserAgentString(newUA);

        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAllowFileAccess(true);
        // Unless DataMgr.isForcemobile is true, "/tansoDL" is appended to the agent, ending it in
        // "Mobile Safari/537.36/tansoDL". This relies on the custom string being set just above.
        if (!DataMgr.isForcemobile(this)) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/tansoDL");
        }

        // Load the typed address when Enter is pressed in the url bar
        final EditText urlEditText = findViewById(R.id.urlbar);
        urlEditText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press loads once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (urlEditText.getText().toString().length() <= "http://".length()) {
                        webview.loadUrl("http://" + urlEditText.getText().toString());
                    } else if (urlEditText.getText().toString().length() > 1 && (urlEditText.getText().toString().substring(0, 7).equalsIgnoreCase("http://") || urlEditText.getText().toString().regionMatches(true, 0, "https://", 0, 8))) {
                        webview.loadUrl(urlEditText.getText().toString());
                    } else {
                        webview.loadUrl("http://" + urlEditText.getText().toString());

                        // AdMob Interestial Ads
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Only the prefixed long-address case builds an interstitial. It is
                        // created fresh each time and shown from onAdLoaded through
                        // displayInterstitial once it has loaded.
                        interstitial = new InterstitialAd(MainActivity.this);
                        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                displayInterstitial();
                            }
                        });

                    }
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });

        // Favicon on the left and clear icon on the right of the url bar
        final Drawable clearIcon = getResources().getDrawable(R.drawable.xedit);
        // The clear icon keeps its natural size; the hit test below uses the same intrinsic width.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        favicon = getResources().getDrawable(R.drawable.favicon);
        // The favicon is drawn in a fixed 37 by 30 px box.
        favicon.setBounds(0, 0, 37, 30);
        editText.setCompoundDrawables(favicon, null, clearIcon, null);
        editText.setOnTouchListener(new View.OnTouchListener() {
            // A release counts as a tap on the clear icon when x lies in the icon-wide strip just
            // inside the right padding. For example, width 600, padding 10 and icon 40 give x >
            // 550.
            public boolean onTouch(View v, MotionEvent event) {
                // Touch released over the clear icon clears the url bar
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() > editText.getWidth()
                        - editText.getPaddingRight()
                        - clearIcon.getIntrinsicWidth()) {
                    editText.setText("");
                    // This runs after setText so it overrides the TextWatcher, which re-adds the
                    // clear icon on every text change, including the one setText just caused.
                    editText.setCompoundDrawables(favicon, null, null, null);

                }
                // Returning false keeps normal cursor and focus handling.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit restores the clear icon that a clear tap removed.
                editText.setCompoundDrawables(favicon, null, clearIcon, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // For Setting Button
        ImageView btn = findViewById(R.id.btn_setting);
        // This listener is replaced further down: a view keeps only one click listener, and
        // img_setting is this same btn_setting view.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        // For refresh
        ImageView refreshStop = findViewById(R.id.refreshstop);
        refreshStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webloading picks the action: stop the current load, or reload lasturl, the url
                // of the latest started page.
                if (webloading) {
                    webview.stopLoading();
                    Toast.makeText(MainActivity.this, "Stoping", Toast.LENGTH_SHORT).show();
                } else {
                    webview.loadUrl(lasturl);
                    Toast.makeText(MainActivity.this, "Refreshing", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Download button: asks the web API for the video formats of the current page
        progress = findViewById(R.id.progressBar);
        btn_dwn = findViewById(R.id.btn_download_file);

        btn_dwn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = webview.getUrl();
                Log.d(TAG, " " + url);
                // Only urls containing one of the three site patterns send an API request. The
                // list is recreated so that setResponce has an empty one to fill.
                if (url != null && ((url.contains("dailymotion.com/video/")) || (url.contains("metacafe.com/watch")) || (url.contains("vimeo.com")))) {
                    Log.e(TAG, "in DailymotionPartURL" + url);
                    WebAPIHelper apiHelper = new WebAPIHelper(1, MainActivity.this);
                    apiHelper.callGetApi(getApplicationContext(), "https://getvideo.at/search?q=" + url);
                    videoToolsLists = new ArrayList<VideoTools>();
                }
                // The spinner shows on every tap, even for pages that send no request;
                // showQualityBox hides it again.
                prgrBar.setVisibility(View.VISIBLE);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progressitem) {
                // Feeds the 0 to 100 load percentage to the shared progress bar.
                progress.setProgress(progressitem);
            }
        });

        img_do_download = findViewById(R.id.btn_progress);
        img_home = findViewById(R.id.btn_home);
        img_show_file = findViewById(R.id.btn_listfile);
        img_setting = findViewById(R.id.btn_setting);

        // The bottom bar starts with its off images.
        img_do_download.setImageResource(R.drawable.download_off);
        img_show_file.setImageResource(R.drawable.file_off);
        img_setting.setImageResource(R.drawable.setting_off);


        // One listener serves the whole bottom bar by view id. btn_home has no branch, so tapping
        // it does nothing here.
        View.OnClickListener bottomBarListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.btn_progress) {
                    showDownloadList();
                }
                if (v.getId() == R.id.btn_listfile) {
                    Intent i = new Intent(MainActivity.this, FileListActivity.class);
                    startActivity(i);
                }
                if (v.getId() == R.id.btn_setting) {
                    Intent i = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(i);
                }
            }
        };
        img_do_download.setOnClickListener(bottomBarListener);
        img_home.setOnClickListener(bottomBarListener);
        img_show_file.setOnClickListener(bottomBarListener);
        // This replaces the listener set earlier on the same view; both open SettingActivity.
        img_setting.setOnClickListener(bottomBarListener);
    }

    private void showDownloadList() {
        // StartApp's ad is requested before the download list opens.
        StartAppAd.showAd(this);
        Intent intent = new Intent();
        intent.setClass(this, DownloadList.class);
        startActivity(intent);
    }

    // Parses the web API response into the list of video formats
    public void setResponce(int requestnumber, String response) {
        Log.e(TAG, "Json Parse data" + response);

        // Any occurrence of "error" in the raw text, even inside a field value, counts as a
        // failure and only shows a toast.
        if (response.contains("error")) {
            Toast.makeText(MainActivity.this, "Select Video first", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject;
            try {
                // The expected shape is an object whose video_formats array holds objects with
                // optional quality, url, format and filename strings. Malformed text or a missing
                // array throws JSONException, which is only printed, so no dialog appears.
                jsonObject = new JSONObject(response);

                // Clearing first keeps entries from an earlier reply out of the dialog; this needs
                // the list created in the download handler.
                videoToolsLists.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("video_formats");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject videoFormat = jsonArray.getJSONObject(i);

                    if (videoFormat != null) {
                        VideoTools objVTools = new VideoTools();
                        // Each field is copied only when it is present and non-null; absent ones
                        // are left unset.
                        if (!videoFormat.isNull("quality"))
                            objVTools.setQuality(videoFormat.getString("quality"));

                        if (!videoFormat.isNull("url"))
                            objVTools.setUrl(videoFormat.getString("url"));

                        if (!videoFormat.isNull("format"))
                            objVTools.setFormat(videoFormat.getString("format"));

                        if (!videoFormat.isNull("filename"))
                            objVTools.setFilename(videoFormat.getString("filename"));

                        videoToolsLists.add(objVTools);
                    }
                }
                Log.e(TAG, "Arraylist Size" + videoToolsLists.size());
                // A non-empty list opens the quality dialog and hides the download button; an
                // empty one only shows a toast.
                if (videoToolsLists.size() != 0) {
                    showQualityBox();
                    btn_dwn.setVisibility(View.INVISIBLE);
                } else {

                    Toast.makeText(MainActivity.this, "there is no videos", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    // Custom view in a dialog showing the available video qualities
    private void showQualityBox() {

        // This method is only called with a non-empty videoToolsLists, so the loop below runs and
        // shows the dialog at least once.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.customdialog, null);

        mainLayout = dialogView.findViewById(R.id.linearSize);
        dialogBuilder.setView(dialogView);

        mainLayout.removeAllViews(); // to remove all the views before adding qualities

        // The lookup spinner is hidden and the download button is disabled until Close re-enables
        // it.
        prgrBar.setVisibility(View.GONE);
        btn_dwn.setClickable(false);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is not cancelable, so back or an outside tap cannot close it; the Close
        // button added after the loop is the way out.
        alertDialog.setCancelable(false);
        for (int i = 0; i < videoToolsLists.size(); i++) {

            Button btn = new Button(this);
            View v = new View(this);

            v.setBackgroundColor(Color.parseColor("#fd4545"));
            v.setMinimumHeight(2);
            // Button ids are the list indexes 0 to n-1, and each button is followed by a 2 px red
            // divider.
            btn.setId(i);
            mainLayout.addView(btn);
            mainLayout.addView(v);
            // The label is quality and format joined by a space, so quality 720 and format mp4
            // give "720 mp4". A missing field shows as "null" through string concatenation.
            btn.setText(videoToolsLists.get(i).getQuality() + " " + videoToolsLists.get(i).getFormat());
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setTextColor(Color.parseColor("#fd4545"));

            // finalI captures the index, so each button opens DownloadActivity with its own
            // entry's url and filename as the url and title extras.
            final int finalI = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
                    intent.putExtra("url", videoToolsLists.get(finalI).getUrl());
                    intent.putExtra("title", videoToolsLists.get(finalI).getFilename().toString());
                    startActivity(intent);
                    Log.e(TAG, "Pass URL" + videoToolsLists.get(finalI).getUrl());
                    Log.e(TAG, "Pass FileName" + videoToolsLists.get(finalI).getFilename().toString());

                }
            });
            // show is called on each pass; after the first pass the dialog is already showing.
            alertDialog.show();
        }
        Button btnClose = new Button(this);
        btnClose.setText("Close");
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setTextColor(Color.parseColor("#fd4545"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.removeAllViews();
                btn_dwn.setClickable(true);
                alertDialog.dismiss();
            }
        });
        // Close is added after the dialog is shown and appears below the last quality. It empties
        // the layout, re-enables the download button and dismisses the dialog.
        mainLayout.addView(btnClose);
    }


    // Lets the user download or play a video link
    public void showNotice(final String videoUrl) {
        // Offers two actions for a direct video link. The suggested name comes from
        // URLUtil.guessFileName with no content disposition or mime type, so a url ending in
        // /clip.mp4 gives clip.mp4.
        View padView = LayoutInflater.from(this).inflate(R.layout.main, null);
        final Dialog fileNameDialog = new Dialog(this);
        fileNameDialog.setTitle("Choose Option");

        fileNameDialog.setContentView(padView);
        TextView mUrlInputEditText = fileNameDialog.findViewById(R.id.url_input_edittext);
        mUrlInputEditText.setText(URLUtil.guessFileName(videoUrl, null, null));
        Button mStartDownloadButton = fileNameDialog.findViewById(R.id.start_download_button);
        Button mShowDownloadListButton = fileNameDialog.findViewById(R.id.show_download_list_button);
        mStartDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fileNameDialog.dismiss();

                // Uses the same extras as the quality buttons: the url, plus the guessed name as
                // title.
                Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
                intent.putExtra("url", videoUrl);
                intent.putExtra("title", URLUtil.guessFileName(videoUrl, null, null));
                startActivity(intent);
            }
        });
        mShowDownloadListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fileNameDialog != null && fileNameDialog.isShowing()) {
                    fileNameDialog.dismiss();
                }
                fileNameDialog.dismiss();
                // Despite its id, this button plays the link rather than opening a download list.
                playVideo(videoUrl);
            }
        });
        fileNameDialog.show();
    }

    private void playVideo(String playUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(playUrl);
        intent.setDataAndType(uri, "video/*");
        startActivity(Intent.createChooser(intent, "Complete action using"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first. Returning true consumes the key, so onBackPressed
        // and its two-press exit run only when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webview.canGoBack()) {
            this.webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the url's extension in the platform map, so a url ending in v.mp4 gives video/mp4;
     * the result is null when the type is unknown.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // Last path segment of the url
    public static String getFileNameFromUrl(URL url) {
        // A path of /media/a/clip.mp4 gives clip.mp4. A path with no slash is returned whole,
        // because lastIndexOf gives -1 and the start becomes 0.
        String urlString = url.getPath();
        return urlString.substring(urlString.lastIndexOf('/') + 1);
    }

    //Interstitial Ads Display
    public void displayInterstitial() {
        // Shows the ad only once it has loaded; called from onAdLoaded.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    // Logs the response headers of a url
    public class GetContentType extends AsyncTask<String, String, Void> {
        /**
         * Runs off the main thread with params[0] as the url and only logs; nothing is returned to
         * the activity.
         */
        @Override
        protected Void doInBackground(String... params) {
            URL getUrl;
            // responseCode stays 0 when the url is malformed or the connection fails, so the
            // header block is skipped. When it equals 200, httpConn is surely set, since the code
            // was read from it.
            int responseCode = 0;
            String disposition, contentType;
            int contentLength;
            HttpURLConnection httpConn = null;

            try {
                getUrl = new URL(params[0]);
                Log.e(TAG, "Url in AsyncTask" + getUrl);

                try {
                    httpConn = (HttpURLConnection) getUrl.openConnection();
                    responseCode = httpConn.getResponseCode();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }


            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK) {

                disposition = httpConn.getHeaderField("Content-Disposition");
                contentType = httpConn.getContentType();
                contentLength = httpConn.getContentLength();

                Log.e(TAG, "Content-Type = " + contentType);
                Log.e(TAG, "Content-Disposition = " + disposition);
                Log.e(TAG, "Content-Length = " + contentLength);
            }
            // Disconnects whenever a connection was opened, whether or not the response was OK.
            if (httpConn != null) {
                httpConn.disconnect();
            }
            return null;
        }
    }

    // Code is For WebViewClient
    private class HelloWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {

            // Called for each resource a page loads; keeps the url bar cursor at the end of the
            // text.
            editText.setSelection(editText.getText().length());


            if (view.getUrl() != null) {

                // A supported page starts the bounce only if anim is null, so repeated resource
                // loads leave a running animation alone. Any other page cancels the animation and
                // shows the disabled icon.
                if ((view.getUrl().contains("dailymotion.com/video/")) || (view.getUrl().contains("vimeo.com/")) || (view.getUrl().contains("metacafe.com/watch/"))) {

                    if (anim == null) {
                        // Moves the button 0 to 15 px down every 100 ms, reversing forever.
                        anim = new TranslateAnimation(0, 0, 0, 15);
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setDuration(100);
                        anim.setFillAfter(true);
                        btn_dwn.setClickable(true);
                        btn_dwn.setImageResource(R.drawable.btn_download);
                        btn_dwn.startAnimation(anim);
                    }
                } else {
                    if (anim != null && anim.isInitialized()) {
                        anim.cancel();
                        anim = null;
                    }
                    btn_dwn.setClickable(false);
                    btn_dwn.setImageResource(R.drawable.btn_download_cancel);
                }
            }

            if (view.getUrl() != null && view.getUrl().matches(".*youtube.com.*")) {
                view.stopLoading();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("URL Blocked:");
                alertDialogBuilder
                        .setMessage("Sorry , download from youtube is blocked due to their terms of service. ")
                        .setCancelable(false)
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            super.onLoadResource(view, url);
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Hides the loading indicator, swaps the stop icon back to refresh, and clears
            // webloading so the button reloads on the next tap.
            MainActivity.this.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
            ((ImageView) MainActivity.this.findViewById(R.id.refreshstop))
                    .setImageResource(R.drawable.refresh_);
            webloading = false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap fav) {
            // Marks loading, records the url in lasturl for refresh, mirrors it into the url bar
            // and hands it to DataMgr.updateLastUrl.
            MainActivity.this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            webloading = true;
            lasturl = url;
            ((ImageView) MainActivity.this.findViewById(R.id.refreshstop)).setImageResource(R.drawable.stop_);
            // setText fires the TextWatcher, so the clear icon returns for each new page.
            editText.setText(url);
            DataMgr.updateLastUrl(MainActivity.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            // For ordinary links the method loads the url itself and returns true. For video links
            // it steps back, asks the user and returns false, which leaves the WebView to handle
            // the url.
            Log.e(TAG, "shouldOverrideUrlLoading" + webView.getTitle());
            boolean intentFlag = true;
            // A url containing market anywhere moves back one history entry before the load below.
            if (url.contains("market")) {

                webview.goBackOrForward(-1);
            }

            webView.loadUrl(url);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension);
            // Every intercepted url also starts a background header check that only logs.
            new GetContentType().execute(url);
            // Urls whose extension maps to no mime type skip every check and return true.
            if (mimeType != null) {

                // A video mime type, or an extension containing mp4 or 3gp, counts as a video
                // link; for example, a url ending in clip.mp4 maps to video/mp4.
                if ((mimeType.toLowerCase().contains("video") || extension.toLowerCase().contains("mp4") || extension.toLowerCase().contains("3gp"))) {
                    webview.goBackOrForward(-1);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder.setTitle("Legal Notice:");
                    alertDialogBuilder
                            .setMessage("If you download a copy of video content, you must retain all copyrights and other proprietary notices contained in or on such content and material. Any material downloaded through this app is accessed and viewed at your own discretion and risk. You will be solaly responsible for and hereby waive any and all claims from application owner/developers. ")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            // OK leads on to the download-or-play dialog for the
                                            // same url.
                                            showNotice(url);

                                        }
                                    })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    intentFlag = false;
                } else if (extension.toLowerCase().contains("apk")) {
                    // An apk link makes the view go back.
                    webview.goBack();
                }


                // Links that are not video links are loaded again here.
                if (intentFlag) {

                    webView.loadUrl(url);

                }
            }
            return intentFlag;
        }


    }
}
