/*
 * Shows an HTML text page in a WebView, with an in-page link that switches to a second, terms
 * page. onCreate takes both texts from the AppInfo that bountygreat parsed, when one is present,
 * and renders them through loadContent. Without that data, and when AppUtils.isOnline reports a
 * connection, LoadDetailTask fetches JSON from a URL built from decrypted resources. While it runs
 * a spinner is shown; the task then takes the text from the mayaprive field and renders it. Back
 * and the up arrow return to bountydrop.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.movie.model.AppInfo;
import com.attribute.contris.AppUtils;
import com.attribute.contris.StringCipher;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bountygrid extends AppCompatActivity {
    String indexHtml;
    String termHtml;
    WebView webView;

    private SpinKitView progressView;

    /**
     * Points at bountygreat's shared list rather than a copy, and is set only when that list holds
     * at least one item.
     */
    public ArrayList<AppInfo> cachedItems;
    /**
     * Appended as the last component of the fallback request URL; nothing here changes it from 1.
     */
    int page = 1;

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, bountydrop.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imovefor);
        String d = getString(R.string.getPackageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.sibuabua));
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arr_ci_left);
        }
        webView = findViewById(R.id.webView);
        progressView = findViewById(R.id.spin_kit);
        if (bountygreat.infos != null && !bountygreat.infos.isEmpty()) {
            cachedItems = bountygreat.infos;
        }
        if (cachedItems != null) {
            // Only the first item is used, matching the single AppInfo that bountygreat adds per
            // parse.
            AppInfo item = cachedItems.get(0);
            termHtml = item.getTerms();
            indexHtml = item.getIndexText();
            loadContent();
        } else if (AppUtils.isOnline(this)) {
            String url = StringCipher.decrypt(getString(R.string.about), "lemohneuk") +
                    StringCipher.decrypt(getString(R.string.javac), "lemohneuk") +
                    ApiParams.get() +
                    StringCipher.decrypt(getString(R.string.emu), "lemohneuk") +
                    DeviceInfo.get() +
                    StringCipher.decrypt(getString(R.string.paknam), "lemohneuk") +
                    StringCipher.decrypt(getString(R.string.getPackageName), "lemohneuk") +
                    StringCipher.decrypt(getString(R.string.cd), "lemohneuk") + page;
            new LoadDetailTask().execute(url);
        }
    }

    private void loadContent() {
        // Wraps indexHtml in a page with a dark background, white justified text and a font loaded
        // from the app's assets.
        String indexStr = "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" +
                "}body{font-family: MyFont;" +
                "color: #ffffff;" +
                "text-align:justify;background: #181818} a{color:#1b20a5;" +
                " text-decoration:none; font-weight:bold;}</style></head>" +
                "<body>";
        indexStr += indexHtml;
        indexStr += "</body></html>";
        // The link-handling client is installed only when terms text exists; otherwise the page
        // loads without it, and links follow the WebView's default handling.
        if (termHtml != null && !termHtml.isEmpty()) {
            // Copied into an effectively final local so that the anonymous client can reload the
            // same index page.
            String finalIndexStr = indexStr;
            webView.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links containing /term.html or /index.html swap between the two pages in
                    // place. Links outside youtube.com open through an ACTION_VIEW intent.
                    // youtube.com links reload the index page. Returning true keeps the WebView from
                    // loading the clicked URL over the swapped page.
                    if (url.contains("/term.html")) {
                        String termsStr = "<html><head><style type=\"text/css\">@font-face {" +
                                "font-family: MyFont;" +
                                "src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")" +
                                "}body{font-family: MyFont;" +
                                "color: #ffffff;" +
                                "text-align:justify;background: #181818} a{color:#1b20a5;" +
                                " text-decoration:none; font-weight:bold;}</style></head>" +
                                "<body>";
                        termsStr += termHtml;
                        termsStr += "</body></html>";
                        // The terms page is rebuilt from the current termHtml on every click, and
                        // a null base URL and MIME type leave WebView's defaults in place.
                        view.loadDataWithBaseURL(null, termsStr, null, null, null);
                    } else if (url.contains("/index.html")) {
                        view.loadDataWithBaseURL(null, finalIndexStr, null, null, null);
                    } else {
                        if (!url.contains("youtube.com")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            return true;
                        }
                        view.loadDataWithBaseURL(null, finalIndexStr, null, null, null);
                    }
                    return true;
                }
            });
            webView.loadDataWithBaseURL(null, indexStr, null, null, null);
            return;
        }
        // Without terms text, the index page loads with an explicit UTF-8 MIME type and encoding
        // and no custom link handling.
        webView.loadDataWithBaseURL(null, indexStr, "text/html;charset=UTF-8", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadDetailTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // AppUtils.fetchUrl runs on the background thread; an IOException yields null,
                // which onPostExecute reports with a toast.
                String response = AppUtils.fetchUrl(strings[0]);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the WebView and shows the spinner until onPostExecute swaps them back, whether
            // or not the fetch succeeded.
            progressView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            JSONObject parentObj;
            if (s != null && !s.isEmpty()) {
                try {
                    parentObj = new JSONObject(s);
                    JSONArray entries = parentObj.getJSONArray("kalbe");
                    // Each entry overwrites indexHtml, so the last element of kalbe wins; for
                    // example, two entries leave the second one's mayaprive text.
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        indexHtml = entry.getString("mayaprive");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, rendering whatever indexHtml holds; termHtml is
                // still null on this path, so no link handler is installed.
                loadContent();
                return;
            }
            showToast(getString(R.string.kipehden));
        }
    }
}
