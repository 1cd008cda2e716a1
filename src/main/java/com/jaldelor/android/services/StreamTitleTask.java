/*
 * Looks up the song now playing on the AudioService's stream URL, trying three sources in turn:
 * ICY metadata sent inside the audio stream, then a "Current Song" marker scraped from the same
 * URL read as an HTML page, then a Volley StationParseRequest. The first source that yields a song
 * passes title and artist to the service through updateTrackInfo, and the chain stops there.
 * Cancelling the task between steps also stops it. Network reads are cut off by 1.5-second
 * deadlines checked as they go, and each step reports failure as false rather than throwing.
 */
package com.jaldelor.android.services;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.api.StationParseRequest;
import com.jaldelor.android.libraries.MediaUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

final class StreamTitleTask extends AsyncTask
{

	/**
	 * Shared with the AudioService that started the task: streamUrl is read from it, and results
	 * are written back through updateTrackInfo.
	 */
	final AudioService service;
	
	StreamTitleTask(AudioService service)
	{
		this.service = service;
	}
	/**
	 * Runs on the AsyncTask worker thread, so every network call below blocks only that thread.
	 * The params are ignored and the result is always null.
	 */
	protected final Object doInBackground(Object params[])
    {
        return runTask();
    }
	 final protected void onPostExecute(Object result) {
	      super.onPostExecute(result);
	   }

	   final protected void onCancelled() {
	      super.onCancelled();
	   }

	   final protected void onPreExecute() {
	      super.onPreExecute();
	   }

	   private Void runTask() {
	      // Short-circuit order: the scrape runs only if the ICY read failed and the task is still
	      // live, and the API call runs only if both earlier steps failed.
	      if(!this.readIcyStreamTitle(this.service.streamUrl) && !this.isCancelled() && !this.scrapeCurrentSong(this.service.streamUrl) && !this.isCancelled()) {
	         this.fetchSongFromApi(this.service.streamUrl);
	      }
	      return null;
	   }

	   // Reads the StreamTitle from the ICY metadata block that follows the first icy-metaint bytes of audio.
	   private boolean readIcyStreamTitle(String station) {
		      HttpURLConnection connection = null;
		      InputStream stream = null;

		      try {
		         connection = (HttpURLConnection)(new URL(station)).openConnection();
		         // The "Icy-MetaData: 1" request header asks an ICY server to interleave metadata
		         // blocks into the audio; the icy-metaint response header gives the number of
		         // audio bytes between blocks.
		         connection.setRequestProperty("Icy-MetaData", "1");
		         connection.setConnectTimeout(1500);
		         // Reading a header opens the connection and waits for the response headers. A
		         // missing header comes back as null, which TextUtils.isEmpty treats as empty.
		         String metaInt = connection.getHeaderField("icy-metaint");
		         if(TextUtils.isEmpty(metaInt) || metaInt.equals("null")) {
		            return false;
		         }

		         long headerTime = System.currentTimeMillis();
		         int metaInterval = Integer.valueOf(connection.getHeaderField("icy-metaint"));
		         if(System.currentTimeMillis() - headerTime > 1500L || this.isCancelled()) {
		            return false;
		         }

		         stream = connection.getInputStream();
		         long skipStart = System.currentTimeMillis();
		         // skip may return fewer bytes than asked, or 0, so the loop adds up what was
		         // skipped until a whole interval is passed. For example, with metaint 16000,
		         // skips of 8192 and then 7808 end the loop. Only the deadline and the cancel
		         // check bound a stalled stream.
		         for(int skipped = 0; skipped < metaInterval; skipped = (int)(skipped + stream.skip(metaInterval - skipped))) {
		            if(System.currentTimeMillis() - skipStart > 1500L) {
		               return false;
		            }

		            if(this.isCancelled()) {
		               return false;
		            }
		         }

		         // The first byte after the audio block is the metadata length in 16-byte units. A
		         // stream that ends there carries no title.
		         int metadataLength = 16 * stream.read();
		         if(metadataLength < 0) {
		            return false;
		         }
		         int offset = 0;
		         byte[] metadata = new byte[metadataLength];
		         long readStart = System.currentTimeMillis();

		         // read can return fewer bytes than requested, so offset accumulates them. For
		         // example, a length byte of 3 gives 48 bytes, which might arrive as 20 and then
		         // 28. A -1 from read ends the loop early.
		         while(offset < metadataLength && offset != -1) {
		            if(System.currentTimeMillis() - readStart > 1500L) {
		               return false;
		            }

		            if(this.isCancelled()) {
		               return false;
		            }

		            int count = stream.read(metadata, offset, metadataLength - offset);
		            offset = count == -1 ? -1 : offset + count;
		         }

		         String metadataText = (new String(metadata)).trim();
		         stream.close();
		         // Takes the text between "StreamTitle='" and the character before the first ';'.
		         // For example, "StreamTitle='Band - Song';" gives "Band - Song".
		         String streamTitle = metadataText.substring(13 + metadataText.indexOf("StreamTitle='"), -1 + metadataText.indexOf(";"));
		         String title;
		         String artist;
		         // Splits at the first hyphen only, so "A - B - C" gives artist "A" and title "B -
		         // C". Without a hyphen, the whole text becomes the title.
		         if(streamTitle.contains("-")) {
		            title = streamTitle.substring(1 + streamTitle.indexOf("-"), streamTitle.length()).trim();
		            artist = streamTitle.substring(0, streamTitle.indexOf("-")).trim();
		         } else {
		            artist = "";
		            title = streamTitle;
		         }

		         this.service.updateTrackInfo(title, artist, station);
		         return true;
		      } catch (IndexOutOfBoundsException outOfBounds) {
		         return false;
		      } catch (IOException io) {
		         io.printStackTrace();
		         return false;
		      } finally {
		         // Runs on every return path, including the early timeout and cancel returns, so
		         // the connection and stream are released in each case.
		         if(connection != null) {
		            connection.disconnect();
		         }

		         MediaUtils.closeQuietly(new Closeable[]{stream});
		      }
		   }
	   
	   /**
	    * Fetches the station URL as text and looks for the first "Current Song" marker, then takes
	    * the first <b>…</b> after it. For example, "Current Song: <b>Band - Song</b>" gives artist
	    * "Band" and title "Song".
	    */
	   private boolean scrapeCurrentSong(String station)
	   {
	      HttpURLConnection connection;
	      connection = null;
	      StringBuilder builder;
	      builder = new StringBuilder();
	      BufferedReader reader;

	      reader = null;
	      try
	      {
	    	  connection = (HttpURLConnection)(new URL(station)).openConnection();

	         connection.setConnectTimeout(1500);
	         connection.setRequestProperty("Content-Type", "text/html; charset=windows-1252");
	         connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.155 Safari/537.36");
	         // The response body is decoded as UTF-8, whatever the request headers above say.
	         reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
	         // The 1.5-second deadline counts from the start of reading and is checked once per
	         // line, so one slow line can run past it.
	         long readStart = System.currentTimeMillis();

	         while(true) {
	            String line = reader.readLine();
	            // Parsing happens only when the whole page has been read. A timeout or cancel
	            // breaks out earlier and returns false without looking at the partial page.
	            if(line == null) {
	               reader.close();
	               String page = builder.toString();
	               if(page.contains("Current Song")) {
	                     String cleaned = page.substring(page.indexOf("Current Song"));
	                     // Assumes a <b>...</b> pair follows the marker. If it is missing,
	                     // substring throws, and the exception is caught below as "no song".
	                     String songInfo = cleaned.substring(3 + cleaned.indexOf("<b>"), cleaned.indexOf("</b>")).trim();
	                     String title = songInfo;
	                     String artist = "";

	                     if(songInfo.contains("-")) {
	                        title = songInfo.substring(1 + songInfo.indexOf("-"), songInfo.length()).trim();
	                        artist = songInfo.substring(0, songInfo.indexOf("-")).trim();
	                     }

	                     this.service.updateTrackInfo(title, artist, station);
	                     return true;
	                  }
	               break;
	            } else {
	               if(System.currentTimeMillis() - readStart > 1500L || this.isCancelled()) {
	                  break;
	               }

	               // readLine strips the line breaks and lines are joined with no separator, so a
	               // <b>…</b> pair split across lines is still found, its parts joined directly.
	               builder.append(line);
	            }
	         }
	      } catch (IndexOutOfBoundsException outOfBounds) {
	    	  // no song information available from this page
	      } catch (MalformedURLException malformed) {
	    	  // no song information available from this page
	      } catch (UnsupportedEncodingException unsupported) {
	    	  // no song information available from this page
	    	      } catch (IOException io) {
	    	    	  // no song information available from this page
	    	              } finally { 
	    	                     // Runs after every return and caught exception, closing the
	    	                     // reader and dropping the connection.
	    	                     if(connection != null) {
	    	                        connection.disconnect();
	    	                     }

	    	                     MediaUtils.closeQuietly(new Closeable[]{reader});
	    	                  }
	      return false;
	   }
	   	   /**
	   	    * Last fallback: asks the app's Volley queue to parse the station, then blocks this
	   	    * worker thread on the future until a response or an error arrives.
	   	    */
	   	   private boolean fetchSongFromApi(String station)
	   {

	      RequestFuture<JSONObject> result = RequestFuture.newFuture();
	      // The same future serves as success listener and error listener, so a Volley error comes
	      // back out of get() as an ExecutionException. A null request means the station could not
	      // be turned into a request.
	      StationParseRequest request = StationParseRequest.createStationParse(station, result, result);
	      if(request == null) {
	         return false;
	      }

	      request.setRetryPolicy(MRCApplication.defaultRetryPolicy);
	      MRCApplication.getRequestQueue().add(request);

	      try
	      {
	         // The interrupt flag is checked only once, before blocking. An interrupt during get()
	         // surfaces as InterruptedException and yields false.
	         if (!Thread.currentThread().isInterrupted())
	         {
	        	 JSONObject response = result.get();
	        	 // optString with a default means a missing key yields an empty string, not an
	        	 // exception.
	        	 String artist = response.optString("artist", "");
	             String title = response.optString("title", "");
	             this.service.updateTrackInfo(title, artist, station);
	             return true;
	         }

	      } catch (InterruptedException | ExecutionException ie) {

	      return false;
	      }
	      return false;
	      
	   }

}
