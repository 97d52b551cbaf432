/*
 * Saves an image linked from an ad to the device gallery. factory wraps a context and a request
 * URL. process reads the "url" query parameter and, if it is an http or https URL, asks the user
 * to confirm. On Yes, download shows a horizontal progress dialog and starts DownloadAsyncTask. The
 * task streams the file into the public Pictures directory in the background and updates the
 * dialog with percentages. It then asks the media scanner to index the file, dismisses the dialog
 * and shows a toast with the result.
 */
package com.norrivia.imad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class IMAdSaveToGalleryEventHandler {

	private Context context;
	private String url;
	private String assetUrl = null; 
	ProgressDialog barProgressDialog;
	
    //
    // Private functions
    //
    private IMAdSaveToGalleryEventHandler(Context context, String url) {
    	this.context = context;
    	this.url = url;
    }
    
    /**
     * Parses the query with UTF-8 decoding into a map, and when a name repeats the last value
     * wins. An unparsable URL throws URISyntaxException; process catches it and leaves assetUrl
     * null.
     */
    static Map<String, String> extractParamsFromURL (String url) throws URISyntaxException {
        return new HashMap<String, String>()
        {{
            for (NameValuePair p : URLEncodedUtils.parse(new URI(url), "UTF-8"))
            {
                this.put(p.getName(), p.getValue());
            }
        }};
    }    
    
    /**
     * The progress dialog is created and shown here, on the caller's thread, before the task
     * starts; the task receives it so it can update and dismiss it.
     */
    private void download(String assetUrl) {
		String filename = URLUtil.guessFileName(assetUrl, null, null);
		
		barProgressDialog = new ProgressDialog(context);

		barProgressDialog.setTitle("Download Image ...");
		barProgressDialog.setMessage("Download " + filename + " in progress ...");
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.show();
		new DownloadAsyncTask(context, assetUrl, barProgressDialog).execute();
    }
    
    
	private class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {
		
	    private Context context;
		private String assetUrl;
		private String filename;
	    private ProgressDialog progressDialog;
	    /**
	     * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
	     * after the background work finishes.
	     */
	    private boolean success = false;

	    public DownloadAsyncTask(Context context, String assetUrl, ProgressDialog barProgressDialog) {
	        this.context = context;
	        this.assetUrl = assetUrl;
	        this.progressDialog = barProgressDialog;
	        
	    }

	    @Override
	    protected Void doInBackground(Void... arg0) {
	        
	        URL url = null;
		    try {
				url = new URL(assetUrl); 
			} catch (MalformedURLException e1) {
				// this thread has no looper, so the toast is shown from the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Unable to perform download. URL Malformed.", Toast.LENGTH_LONG).show();
					}
				});
				e1.printStackTrace();
			} 
		    
		    // A malformed URL ends the task here, with success still false.
		    if (url == null) {
		    	return null;
		    }
	    	
	        InputStream inputStream = null;
	        OutputStream outputStream = null;
	        File storagePath = null;
	        
		    filename = URLUtil.guessFileName(assetUrl, null, null);
		        
	        byte[] b = new byte[2048];
	        int length;

	        try {
	        	URLConnection connection = url.openConnection();
	            connection.connect();
	            // total size, used for the 0-100% progress bar
	            int fileLength = connection.getContentLength();
	            int downloadedLength = 0;

	            // download the file into the public pictures directory
	            inputStream = url.openStream();
		        storagePath = new File (String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
	            File outputFile = new File(storagePath, filename);
	            // Resolves both paths and requires the output file to sit inside the Pictures
	            // directory. A guessed name that resolves elsewhere, such as one containing "../",
	            // fails with an IOException before anything is written.
	            if (!outputFile.getCanonicalPath().startsWith(storagePath.getCanonicalPath() + File.separator)) {
	                inputStream.close();
	                throw new IOException("Invalid file name: " + filename);
	            }
	            outputStream = new FileOutputStream(outputFile);
	            
	            while ( ( length = inputStream.read(b, 0, b.length)) >= 0 ) { //read(b) gives us the bytes read, except -1 in the end of stream
	                // stop if the task was cancelled
	                if(this.isCancelled()){
	                    // Cancellation is checked between 2048-byte chunks; returning here skips
	                    // the gallery broadcast, so a partly written file is not scanned.
	                    inputStream.close();
	                    return null;
	                }
	                outputStream.write(b, 0, length);
	                downloadedLength += length;
	                // publishing the progress....
	                if (fileLength > 0) {
                        // The percentage is computed in long because downloadedLength * 100 would
                        // exceed an int past about 21 MB. For example, 1,024 of 4,096 bytes gives
                        // 25. A fileLength of -1, when the server sends no length, skips the
                        // updates.
                        publishProgress((int) ((long) downloadedLength * 100 / fileLength));
	                }
	            }
	            
	            inputStream.close();
	            outputStream.close();
	            
	            // Now that the image is saved into the storage, add it to gallery
	            addPictureToGallery(storagePath + "/" + filename);
	            
	            success = true;
	        } 
	        catch (FileNotFoundException e) {
	        	success = false;
	            e.printStackTrace();
	        } 
	        catch (IOException e) {
	        	success = false;
	            e.printStackTrace();
	        }
	        finally {
	            // an error or a cancel can leave either stream open
	            try {
	                if (inputStream != null) inputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	                if (outputStream != null) outputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	            
	        return null;
	    }

	    @Override
	    protected void onProgressUpdate(Integer... values) {
	    	progressDialog.setProgress(values[0]);
	        super.onProgressUpdate(values);
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        progressDialog.dismiss();
			
	        if (success) {
		        Toast.makeText(context, filename + " saved to gallery.", Toast.LENGTH_SHORT).show();
	        }
	        else {
		        Toast.makeText(context, "Error saving to gallery.", Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    /**
	     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the media scanner indexes
	     * the saved image and it appears in the gallery.
	     */
	    private void addPictureToGallery(String mCurrentPhotoPath) {
    		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    	    File f = new File(mCurrentPhotoPath);
    	    Uri contentUri = Uri.fromFile(f);
    	    mediaScanIntent.setData(contentUri);
    	    context.sendBroadcast(mediaScanIntent);
	    }
	}
    
    //
    // Public functions
    //
    public static IMAdSaveToGalleryEventHandler factory(Context context, String url) {
    	return new IMAdSaveToGalleryEventHandler(context, url);
    }
    
    /**
     * Does nothing when the url parameter is missing, unparsable or not an http or https URL. The prompt
     * guesses the filename the same way the task does, so the dialog and the toast name the same
     * file.
     */
    public void process() {
        try {
			assetUrl = extractParamsFromURL(url).get("url");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        
        if (assetUrl != null && URLUtil.isNetworkUrl(assetUrl)) {
        	
        	// Display a dialog to confirm
			String filename = URLUtil.guessFileName(assetUrl, null, null);
        	new AlertDialog.Builder(context)
        	.setIcon(android.R.drawable.ic_dialog_info)
        	.setTitle("Download Image")
        	.setMessage("Save " + filename + " to gallery?")
        	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int which) { 
        	        
        	    	IMAdSaveToGalleryEventHandler.this.download(assetUrl);
        	    	dialog.dismiss();
        	    }
        	})
        	.setNegativeButton("No", null).show();
        }

    }
}
