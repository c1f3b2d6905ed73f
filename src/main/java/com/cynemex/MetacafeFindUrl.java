/*
 * Fetches the web page named by the launching intent's "url" extra, pulls MP4 links out of its
 * player section and lets the user pick one to pass to DownloadActivity. onCreate builds a list
 * dialog and starts the background task. The task downloads the page and fills three parallel
 * lists (labels, URLs, extensions) that it shares with the activity. It returns non-null only when
 * at least one link was found. onPostExecute then retries, gives up with a toast, or shows the
 * dialog, and an item click reads the same index from the URL and extension lists.
 */
package com.cynemex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cynemex.providers.downloads.ui.DownloadActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MetacafeFindUrl extends Activity
{	
	/**
	 * List dialog built in onCreate but shown only after the task has found links; both its
	 * back-key listener and its item listener close this activity.
	 */
	Dialog dialog;
	String urls;
	ListView lv;
	ProgressDialog pDialog;
	List<String> matches;
	/**
	 * Counts retries already started; onPostExecute allows two, so the page is requested at most
	 * three times.
	 */
	int retryCount=0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		dialog=new Dialog(MetacafeFindUrl.this,0);
		dialog.setContentView(R.layout.metacafe_list);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
				// Back closes the dialog and the whole activity; returning false leaves the key
				// event unconsumed, so default handling still runs.
				if(keycode==KeyEvent.KEYCODE_BACK)
				{
		            if(dialog.isShowing())
		            	dialogInterface.dismiss();
		            finish();
				}
				return false;
			}
	    } );
		urls=getIntent().getStringExtra("url");
		// The task ignores its arguments and uses the URL given to its constructor.
		new YouTubePageStreamUriGetter(urls).execute(new String[] { null });
		lv=dialog.findViewById(R.id.metacafe_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent intent=new Intent(MetacafeFindUrl.this,DownloadActivity.class);
				// position indexes url_list and ext_list together, which holds because
				// doInBackground appends to all three lists in the same step.
				intent.putExtra("url",url_list.get(position));
				intent.putExtra("ext", ext_list.get(position));
				startActivity(intent);	
				finish();
			}
		});
	}
	/**
	 * Parallel lists written by the background task, where entry i of each describes the same
	 * link; the UI reads them once onPostExecute has set the adapter.
	 */
	ArrayList<String> ext_list=new ArrayList<String>();
	ArrayList<String> type_list=new ArrayList<String>();
	ArrayList<String> url_list=new ArrayList<String>();
	

	/**
	 * Downloads and parses one page; a null result means the page could not be read or held no
	 * links, and the caller treats that as a reason to retry.
	 */
	public class YouTubePageStreamUriGetter extends AsyncTask<String, Void, String> 
	{

        
        String ytUrl;
       
// Constructor with the URL of the page to parse
        YouTubePageStreamUriGetter(String ytUrl) 
        {
            this.ytUrl = ytUrl;
        }

        @Override
protected void onPreExecute() {
        	super.onPreExecute();
        	// Each attempt shows its own indeterminate progress dialog and overwrites pDialog,
        	// which onPostExecute then dismisses.
        	pDialog = ProgressDialog.show(MetacafeFindUrl.this,
 					"Fetching Details..", "Please wait......", true);
        }
        
        
// Perform the operation in a background thread
@Override
        protected String doInBackground(String... unused) 
        {
String vdo = null;
StringBuilder page;
            // A null URL ends the attempt with null, which still counts toward the retry limit.
            if (ytUrl == null) 
            {
                return null;
            }
// Get the HTML of the page and prepare for parsing
            
            
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) 
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            
            
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)";
            
            // Sends a desktop browser user agent string with the request through the client's
            // "http.useragent" parameter.
            httpclient.getParams().setParameter("http.useragent", userAgent);
            HttpGet getRequest = new HttpGet(ytUrl);
            HttpResponse httpResponse;
InputStream in = null;
            try 
            {
            // Connection and protocol failures return null so that onPostExecute can retry.
            httpResponse = httpclient.execute(getRequest);
            } 
            catch (ClientProtocolException e) 
            {
            Log.d("test","Client protocol 435");
            return null;
            }
            catch (IOException e) 
            { 
            Log.d("test","IOExceptoin 345");
            return null;
            }


            try 
            {
            in = httpResponse.getEntity().getContent();
            } 
            catch (IllegalStateException e) 
            {
            Log.d("test","Illeal state 435");
e.printStackTrace();
            } 
catch (IOException e) 
{
Log.d("test","Ioeexeption 435");
return null;
            }
BufferedReader reader = new BufferedReader(new InputStreamReader(in));
page = new StringBuilder();
String line;
try 
{
while ((line = reader.readLine()) != null)
{
// Lines are joined without separators, and each literal backslash-u0026 escape becomes a plain
// '&'.
page.append(line.replace("\\u0026", "&"));
            }
            } 
catch (IOException e)
{
Log.d("test","Ioeexeption 435");
try { in.close(); } catch (IOException e1) { }
return null;
            }
try 
{
in.close();
}
catch (IOException e) 
{
Log.d("test","Ioeexeption 435");
return null ;
            }
                   
// Parse the HTML
int start=page.indexOf("swfobject.registerObject");
if (start < 0)
{
return null;
}
String playerSection=page.substring(start, Math.min(start+3000, page.length()));
String re1="(http%3A%5c%2F%5C%2F)";	
String re2=".*?";	
String re3="(.mp4)";	
	
// Matches from a URL-encoded "http:" followed by escaped slashes, lazily up to the first "mp4"
// after it; the '.' before "mp4" is unescaped, so any character may stand there, and
// CASE_INSENSITIVE accepts both %5c and %5C.
Pattern p = Pattern.compile(re1+re2+re3,Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
Matcher m = p.matcher(playerSection);

matches=new ArrayList<String>();
while (m.find())
{
	try {
		matches.add(URLDecoder.decode(m.group().replaceAll("(?i)%5C", ""), "UTF-8"));
	} catch (Exception e) {
		e.printStackTrace();
	}
}
for(int i=0;i<matches.size();i++)
{
	// Entries whose URL contains "14.mp4" get the first label and all others the second; every
	// entry's extension is "mp4".
	if(matches.get(i).contains("14.mp4"))
	{
		type_list.add("high Quality - 176x144");
		url_list.add(matches.get(i));
		ext_list.add("mp4");	
	}		
	else
	{
		type_list.add("Medium Quality - 176x144");
		url_list.add(matches.get(i));
		ext_list.add("mp4");
	}
}
// The returned extension only signals success; onPostExecute checks it for null and reads the
// lists for everything else.
if(ext_list.size() > 0) 
{
vdo = ext_list.get(0);
}
return vdo;
        }


        @Override
protected void onPostExecute(String vdo) 
{
        	super.onPostExecute(vdo);
        	if (pDialog.isShowing())
				pDialog.dismiss();        	
        	// With retryCount at 0 and then 1 a fresh task is started, so the third failure finds
        	// retryCount equal to 2 and closes the activity.
        	if(vdo==null && retryCount<2)
        	{
        		new YouTubePageStreamUriGetter(urls).execute(new String[] { null });
            	retryCount++;
            	Log.d("test",retryCount+"dsads");
        	}
        	else if(vdo==null && retryCount==2)
        	{
        		Toast.makeText(getApplicationContext(), "server not responding", Toast.LENGTH_SHORT).show();
            	finish();
        		
        	}
        	else if(!ext_list.isEmpty())
        	{
        		// Reached when a link was found; the adapter receives the extension and label
        		// lists built for this page.
        		lv.setAdapter(new FileTypeAdapter(getApplicationContext(), ext_list, type_list));
        		dialog.setCancelable(true);
        		dialog.setTitle("Select Video Type");
        		dialog.show();
        	}
}
	}
}
