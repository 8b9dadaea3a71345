/*
 * Reports plugin usage to bStats: a daemon timer calls submit five minutes after construction and
 * then every thirty minutes. Each submit builds a JSON body with the plugin's name, its version
 * and one entry per registered chart, asks each chart for its value at that moment and posts the
 * body. Any IOException is dropped, so a lost report just waits for the next run.
 */
package utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public class BStats {

    private final Plugin plugin;
    private final List<SimplePie> charts = new ArrayList<>();

    public BStats(Plugin plugin) {
        this.plugin = plugin;
        // Its own timer, as the plugin is built before the server's scheduler may be used
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                submit();
            }
        }, 5 * 60 * 1000, 30 * 60 * 1000);
    }

    public void addCustomChart(SimplePie chart) {
        charts.add(chart);
    }

    public void submit() {
        JsonArray customCharts = new JsonArray();
        for (SimplePie chart : charts) {
            JsonObject data = new JsonObject();
            data.addProperty("value", chart.getValue());
            JsonObject json = new JsonObject();
            json.addProperty("chartId", chart.chartId);
            json.add("data", data);
            customCharts.add(json);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pluginName", plugin.getDescription().getName());
        body.addProperty("pluginVersion", plugin.getDescription().getVersion());
        body.add("customCharts", customCharts);
        try {
            // The bstats.url system property, when set, replaces the default endpoint.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bstats.url", "https://bStats.org/submitData/bukkit")).openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection sends a buffered body only when the response is asked for, so this
            // line completes the exchange; the code itself is ignored.
            connection.getResponseCode();
        } catch (IOException e) {
            // dropped
        }
    }

    public abstract static class SimplePie {

        /**
         * Read directly by submit as each entry's chartId.
         */
        private final String chartId;

        public SimplePie(String chartId) {
            this.chartId = chartId;
        }

        public abstract String getValue();
    }
}
