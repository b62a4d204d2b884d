/*
 * Splash screen that downloads the app's configuration and catalogue in one HTTP request and then
 * hands off to bountydrop. onCreate resets five public static lists, builds the request URL from
 * decrypted string resources plus ApiParams and DeviceInfo values, and starts LoadDataTask. On the
 * background thread, fetchJson reads the body and calls parseResponse. parseResponse fills the
 * static lists, sets the ad flags and the static contentEnabled, and writes ad settings into
 * LocalDb. Back on the main thread, a non-empty body opens bountydrop with the ad flags as extras,
 * while a failed request shows a dialog that closes the screen.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.movie.model.AppInfo;
import app.movie.model.Category;
import app.movie.common.Movie;
import app.movie.model.Series;
import app.movie.model.Tag;
import app.movie.data.LocalDb;

import com.attribute.contris.AppUtils;
import com.attribute.contris.StringCipher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bountygreat extends AppCompatActivity {
    /**
     * Shared catalogue lists read by other activities (bountygrid reads infos directly); onCreate
     * recreates them empty, and the background thread fills them during parsing.
     */
    public static ArrayList<Category> categories;
    public static ArrayList<AppInfo> infos;
    public static ArrayList<Tag> tags;
    public static ArrayList<Series> series;
    public static ArrayList<Movie> movies;

    /**
     * Static so that bountyfavfav can pass it to its adapter; it stays null until a response
     * containing the settings entry is parsed.
     */
    public static Boolean contentEnabled;
    /**
     * Assigned only after a 200 response has been read in full; it stays null for other status
     * codes or I/O failures, which is how onPostExecute tells a failed load apart.
     */
    String responseBody = null;
    String url, requestUrl;
    LocalDb db;

    /**
     * Defaults used when the settings entry is absent or unreadable; parseResponse overwrites
     * them, and openMain passes them on as extras.
     */
    private Boolean adsEnabled = false;
    private Boolean interstitialEnabled = false;
    private Boolean bannerEnabled = false;
    private Boolean admobEnabled = true;
    private Boolean fbEnabled = true;


    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, so the network read and all parsing, including the
            // database inserts, happen here.
            String response = fetchJson(strings[0]);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A body that was read but failed to parse still counts as success here, because
            // responseBody is assigned before parseResponse runs.
            if (s != null && !s.isEmpty()) {
                Log.w("load data", "onPostExecute: " + url);
                openMain();
            } else {
                showErrorDialog();
            }
        }
    }

    private String fetchJson(String requestURL) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only a 200 response is read; any other code leaves responseBody unchanged, and the
            // task then shows the error dialog.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int i;
                // Copies the stream into the buffer one byte at a time until read returns -1 at
                // the end of the stream.
                while ((i = in.read()) != -1) {
                    buffer.write(i);
                }
                byte[] json = buffer.toByteArray();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                responseBody = new String(json);
                // Any exception that parseResponse lets escape is caught below, while responseBody
                // keeps the downloaded text and is still returned.
                parseResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseBody;
    }

    private void openMain() {
            // The five ad flags travel under fixed extra keys; finish removes the splash from the
            // back stack so that back does not return to it.
            Intent intent = new Intent(bountygreat.this, bountydrop.class);
            intent.putExtra("statusads",adsEnabled);
            intent.putExtra("intrhome",interstitialEnabled);
            intent.putExtra("statusbanner",bannerEnabled);
            intent.putExtra("admo",admobEnabled);
            intent.putExtra("fbad",fbEnabled);
            startActivity(intent);
            finish();
    }

    /**
     * Parses responseBody afresh in six independent try blocks, each starting from the kalbe
     * object. A missing or malformed section, such as an absent seksek array, therefore skips only
     * that section while the others still load.
     */
    private void parseResponse() throws JSONException {
        JSONObject parentObj,obj ;
        JSONArray parentArray,jArray;
        try {
            parentObj = new JSONObject(responseBody);
            JSONObject payload = parentObj.getJSONObject("kalbe");
            parentArray = payload.getJSONArray("yhemi");
            // Only the first element of yhemi is read; parseBoolean turns anything other than a
            // case-insensitive "true" into false.
            JSONObject settings = parentArray.getJSONObject(0);
            adsEnabled = Boolean.parseBoolean(settings.getString("STATUSIKLAN"));
            interstitialEnabled = Boolean.parseBoolean(settings.getString("HOME"));
            contentEnabled = Boolean.parseBoolean(settings.getString("KONTENTHOME"));
            bannerEnabled = Boolean.parseBoolean(settings.getString("STATUSBANNER"));
            admobEnabled = Boolean.parseBoolean(settings.getString("ADMOB"));
            fbEnabled = Boolean.parseBoolean(settings.getString("FB"));

            String idtg = settings.getString("ID");
            // Each setting becomes its own kriesuz row, with the setting name in Tipe and its
            // value in IDIkeh, for up to ten rows per parse. If a key is missing, getString
            // throws, and the rows after it are skipped while those already inserted remain.
            ContentValues idsRow = new ContentValues();
            idsRow.put("Tipe", "IDS");
            idsRow.put("IDIkeh", settings.getString("IDS"));
            db.insert("kriesuz", idsRow, null);

            ContentValues statusRow = new ContentValues();
            statusRow.put("Tipe", "STATUS");
            statusRow.put("IDIkeh", settings.getString("STATUS"));
            db.insert("kriesuz", statusRow, null);
            ContentValues playDownloadRow = new ContentValues();

            playDownloadRow.put("Tipe", "PLAYDOWNLOAD");
            playDownloadRow.put("IDIkeh", settings.getString("PLAYDOWNLOAD"));
            db.insert("kriesuz", playDownloadRow, null);
            ContentValues interstitialFbRow = new ContentValues();

            interstitialFbRow.put("Tipe", "INTERSTITIALFB");
            interstitialFbRow.put("IDIkeh", settings.getString("INTERSTITIALFB"));
            db.insert("kriesuz", interstitialFbRow, null);

            ContentValues bannerFbRow = new ContentValues();

            bannerFbRow.put("Tipe", "BANNERFB");
            bannerFbRow.put("IDIkeh", settings.getString("BANNERFB"));
            db.insert("kriesuz", bannerFbRow, null);

            ContentValues nativeFbRow = new ContentValues();

            nativeFbRow.put("Tipe", "NATIVEFB");
            nativeFbRow.put("IDIkeh", settings.getString("NATIVEFB"));
            db.insert("kriesuz", nativeFbRow, null);
            ContentValues appIdRow = new ContentValues();
            appIdRow.put("Tipe", "ID");
            appIdRow.put("IDIkeh", settings.getString("ID"));
            db.insert("kriesuz", appIdRow, null);
            ContentValues bannerRow = new ContentValues();
            bannerRow.put("Tipe", "BANNER");
            bannerRow.put("IDIkeh", settings.getString("BANNER"));
            db.insert("kriesuz", bannerRow, null);
            ContentValues interstitialRow = new ContentValues();
            interstitialRow.put("Tipe", "INTERSTITIAL");
            interstitialRow.put("IDIkeh", settings.getString("INTERSTITIAL"));
            db.insert("kriesuz", interstitialRow, null);
            ContentValues rewardAdsRow = new ContentValues();
            rewardAdsRow.put("Tipe", "REWARDADS");
            rewardAdsRow.put("IDIkeh", settings.getString("REWARDADS"));
            db.insert("kriesuz", rewardAdsRow, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            parentObj = new JSONObject(responseBody);
            obj = parentObj.getJSONObject("kalbe");
            jArray = obj.getJSONArray("beatpop");
            // Only the first beatpop entry becomes an AppInfo, so each parse adds at most one item
            // to infos; bountygrid reads that item's terms and priv text.
            JSONObject o = jArray.getJSONObject(0);
            AppInfo info = new AppInfo();
            info.setTitle(o.getString("titledrect"));
            info.setUrl(o.getString("drect"));
            info.setMessage(o.getString("beat"));
            info.setDrects(o.getString("drects"));
            info.setTerms(o.getString("termc"));
            info.setIndexText(o.getString("priv"));
            info.setPrivacyPolicy(o.getString("gdpr"));
            infos.add(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject j = new JSONObject(responseBody);
            JSONObject payload = j.getJSONObject("kalbe");
            jArray = payload.getJSONArray("mygorie");
            // Categories are appended in array order; an exception partway through keeps the ones
            // already added.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                Category category = new Category();
                category.setId(o.getString("gori"));
                category.setName(o.getString("gorinm"));
                category.setThumbnail(o.getString("cattumb"));
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject j = new JSONObject(responseBody);
            JSONObject payload = j.getJSONObject("kalbe");
            jArray = payload.getJSONArray("seksek");
            // Series entries and the jong1 movies below use the same field keys, so both loops map
            // unid, unmee and the rest identically.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                Series serie = new Series();
                serie.setId(o.getString("unid"));
                serie.setName(o.getString("unmee"));
                serie.setRating(o.getString("ratun"));
                serie.setContent(o.getString("contun"));
                serie.setThumbnail(o.getString("unthum"));
                serie.setDetail(o.getString("detum"));
                serie.setDescription(o.getString("descun"));
                serie.setYear(o.getString("yago"));
                series.add(serie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject j = new JSONObject(responseBody);
            JSONObject payload = j.getJSONObject("kalbe");
            jArray = payload.getJSONArray("jong1");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                Movie movie = new Movie();
                movie.setId(o.getString("unid"));
                movie.setName(o.getString("unmee"));
                movie.setRating(o.getString("ratun"));
                movie.setContent(o.getString("contun"));
                movie.setThumbnail(o.getString("unthum"));
                movie.setDetail(o.getString("detum"));
                movie.setDescription(o.getString("descun"));
                movie.setYear(o.getString("yago"));
                movies.add(movie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject j = new JSONObject(responseBody);
            JSONObject payload = j.getJSONObject("kalbe");
            jArray = payload.getJSONArray("nmtithme");
            // Each tag keeps only its nmes name.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                Tag tag = new Tag();
                tag.setName(o.getString("nmes"));
                tags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which closes the splash.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bountygreat.this,R.style.MyAlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.prob);
        alertDialogBuilder.setMessage(R.string.probdet);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", (arg0, arg1) -> {
            arg0.dismiss();
            finish();
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the app when the package name digest does not match the expected one
        String deRet = AppUtils.digest(getApplicationContext().getPackageName(), "MD5");
        if (deRet.charAt(29) != '4') {
            finishAffinity();
        }
        setContentView(R.layout.activity_splash_screen);
        // Created before the task starts, because parseResponse inserts into db from the
        // background thread.
        db = new LocalDb(getBaseContext());

        String d = getString(R.string.getPackageName);
        // The lists are replaced before the request, so a repeated launch does not append to the
        // previous catalogue.
        series = new ArrayList<>();
        movies = new ArrayList<>();
        categories = new ArrayList<>();
        infos = new ArrayList<>();
        tags = new ArrayList<>();

        // The URL joins string resources decrypted with one fixed key, with ApiParams and
        // DeviceInfo values in between and a trailing 1 in the position where bountygrid appends
        // its page number.
        requestUrl = StringCipher.decrypt(getString(R.string.loadawl), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.javac), "lemohneuk") +
                ApiParams.get() +
                StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                DeviceInfo.get() +
                StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + "1";
        new LoadDataTask().execute(requestUrl);
    }
}
