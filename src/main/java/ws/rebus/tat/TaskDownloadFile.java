/*
 * Fetches one word's mp3 into the activity's cache directory on a background thread and hands the
 * outcome back to the activity. doInBackground records the word id and calls DownloadFile, which
 * returns true after a full download or when the file is already cached, and false when the copy
 * fails or an IOException is thrown. onPostExecute then calls activity.downOK with that id on
 * success or 0 on failure, so 0 marks a failed download.
 */
package ws.rebus.tat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaskDownloadFile extends AsyncTask<Integer, Integer, Boolean> {
    private Activ1_main activity;
    private int downloadedWordId = 0;
    public TaskDownloadFile(Activ1_main activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) 
        {activity.downOK(downloadedWordId);} else {
            activity.downOK(0);
        }
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // Kept in a field because onPostExecute receives only the Boolean result.
        downloadedWordId = params[0];
        boolean res = false;
        try {
            res = DownloadFile(params[0]);
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean DownloadFile(int idWord) throws IOException {
        File RootFile = null;
        String fileURL = "";
        // Pads the id to four digits: 7 gives "m0007.mp3", 123 gives "m0123.mp3"; longer ids stay whole.
        String fileName = "m"+("0000" + idWord).substring(Math.min(4, (""+idWord).length()))+".mp3";
            // Example: id 201 is fetched from hostMP3_2, id 200 from hostMP3.
            if (idWord >200) {fileURL = activity.hostMP3_2 + fileName;}
            else {fileURL = activity.hostMP3 + fileName;}
        Log.d("url",""+fileURL);
        final String RootDir  = activity.CACHEDIR;
        RootFile = new File(RootDir);
        // mkdir creates only the last directory level and its result is unchecked, so a missing
        // parent shows up later as an IOException.
        if (!RootFile.exists()) {
            RootFile.mkdir();
        }
        File sdFile=new File(RootDir, activity.NOMEDIA);
        if (!sdFile.exists())
        {sdFile.createNewFile();}

        File mp3File = new File(RootDir+"/"+fileName);
        // A file already present skips the network and counts as success.
        if( mp3File.exists()==false) {
            URL url = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();
            try (InputStream input = c.getInputStream();
                FileOutputStream output = new FileOutputStream(new File(RootFile, fileName))) {
                byte[] buffer = new byte[4096];
                int len1 = 0;
                // read returns -1 at end of stream, which ends the copy.
                while ((len1 = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len1);
                }
            } catch (Exception e) {
                // A part-written file would count as cached next time.
                mp3File.delete();
                return false;
            } finally {
                c.disconnect();
            }
        }
        return true;
    }
}
