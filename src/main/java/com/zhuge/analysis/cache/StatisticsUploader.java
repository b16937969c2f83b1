/*
 * Keeps analytics events as one SharedPreferences string and sends them to a server in batches.
 * addEvent appends to the stored list, and the constructor starts a single-thread scheduler that
 * checks at a fixed interval whether the app is in the foreground, then calls upload. upload runs
 * on a shared single-thread executor: it reads up to 100 stored events, wraps them with
 * buildPayload, sends them with post, and on success counts them and deletes them with
 * removeEvents. A per-day event count is stored as "<day>|<count>" and checked before each batch,
 * while sendAsync posts one event at once without storing it.
 */
package com.zhuge.analysis.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zhuge.analysis.util.AppForegroundChecker;
import com.zhuge.analysis.util.NetworkMonitor;
import com.zhuge.analysis.util.TimeUtil;
import com.zhuge.analysis.stat.SdkConfig;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUploader {
    /**
     * Handle of the repeating foreground check; stopScheduler cancels it.
     */
    private ScheduledFuture sessionFuture;
    private SharedPreferences prefs;
    /**
     * Static, so upload tasks from every instance run one after another on one thread.
     */
    private static ExecutorService uploadExecutor;
    private static ExecutorService cachedExecutor;
    public ScheduledExecutorService sessionScheduler;
    private static AppForegroundChecker appForegroundChecker;
    /**
     * Counts uploaded events, not requests, because upload adds events.size() after each
     * successful post.
     */
    private int dailyUploadCount = 0;
    private SdkConfig config;
    private static NetworkMonitor networkMonitor;

    private SharedPreferences getPrefs() {
        return this.prefs;
    }

    public StatisticsUploader(Context context, String name,
                              String sharedPreferencesFileName) {
        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor(context);
        }

        this.config = ZhugeSDK.getInstance().getConfig();

        prefs = context.getSharedPreferences(sharedPreferencesFileName,
                Context.MODE_PRIVATE);

        startSession(context);

        // stored as "<day>|<count>"
        String total = getPrefs().getString("total",
                "");

        // Days are epoch seconds divided by 86400. For example, a stored "19000|250" read on day
        // 19000 restores 250, and read on day 19001 resets the count to 0; a stored value that
        // parseInt cannot read throws out of the constructor.
        if ("".equals(total)) {
            dailyUploadCount = 0;
        } else {
            String[] totalArray = total.split("\\|");


            if ((System.currentTimeMillis() / 1000 / 86400)
                    - Integer.parseInt(totalArray[0]) > 0) {
                dailyUploadCount = 0;
            } else {
                dailyUploadCount = Integer.parseInt(totalArray[1]);
            }

        }
    }

    /**
     * Creates the shared executor on first use and reuses it afterwards.
     */
    private synchronized void ensureUploadExecutor() {
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newSingleThreadExecutor();
        }
    }

    private synchronized void ensureCachedExecutor() {
        if (cachedExecutor == null) {
            cachedExecutor = Executors.newCachedThreadPool();
        }
    }

    public int getDailyUploadCount() {
        return dailyUploadCount;
    }

    /**
     * cancel(false) lets a check that is already running finish, and shutdown stops new ones. Any
     * exception, such as a null future, is only logged, and the method returns false on every
     * path.
     */
    public boolean stopScheduler() {
        try {
            sessionFuture.cancel(false);
            sessionScheduler.shutdown();
        } catch (Exception  e) {
            config.log("线程池关闭失败");
        }
        return false;
    }

    /**
     * Writes the same "<day>|<count>" format the constructor parses; commit writes synchronously,
     * so the total is on disk before removeEvents runs.
     */
    private synchronized void saveDailyTotal() {
        getPrefs().edit()
                .putString(
                        "total",
                        (System.currentTimeMillis() / 1000 / 86400) + "|"
                                + dailyUploadCount).commit();
    }

    /**
     * 保存本次上传请求的耗时
     * @param requestTime 请求耗时（毫秒）
     */
    private synchronized void saveRequestTime(long requestTime) {
        // apply writes in the background; buildPayload sends this value as "lt" with the next
        // request.
        getPrefs().edit()
                .putLong("rTime",requestTime).apply();
    }

    /**
     * Reads every stored event, appends one and rewrites the whole string, so the cost grows with
     * the stored count. Being synchronized, it cannot interleave with removeEvents and drop the
     * other method's write.
     */
    public synchronized void addEvent(Event event) {
        List<Event> events = getEvents(0);
        events.add(event);

        getPrefs().edit()
                .putString("events", joinEvents(events, "===")).commit();
    }

    /**
     * A pickNum of 1 caps the result at the first 100 events in stored order, and any other value
     * returns all of them. An empty string gives an empty array rather than one empty entry.
     */
    private String[] loadEvents(int pickNum) {
        String rawEvents = getPrefs().getString("events", "");

        String[] events =
                (rawEvents.length() == 0) ? new String[]{} : rawEvents
                        .split("===");

        // With 130 events stored, the first 100 are returned and the remaining 30 wait for a later
        // upload.
        if (pickNum == 1 && events.length > 100) {
            // pick first 100 events
            String[] picked = new String[100];
            System.arraycopy(events, 0, picked, 0, picked.length);
            events = picked;
        }

        return events;
    }

    /**
     * Works because Event.equals compares ts, sid and et, so freshly parsed stored copies match
     * the uploaded ones. removeAll drops every stored duplicate of an uploaded key, and the store
     * is rewritten only when something was removed.
     */
    public synchronized void removeEvents(final Collection<Event> events) {
        if (events == null || events.size() <= 0)
            return;

        List<Event> orig = getEvents(0);

        if (orig != null && orig.removeAll(events)) {
            getPrefs().edit()
                    .putString("events", joinEvents(orig, "===")).commit();
            config.log("本地数据删除成功");
        }
    }

    /**
     * Entries that fail to parse are skipped, so the next rewrite by addEvent or removeEvents
     * discards them. Sorting happens after the 100-event cap, so a batch holds the first 100
     * stored events ordered by ts.
     */
    public List<Event> getEvents(int pickNum) {
        String[] events = loadEvents(pickNum);
        List<Event> list = new ArrayList<Event>(events.length);
        for (String event : events) {
            try {
                list.add(new Event(event));
            } catch (JSONException e) {
                // ignore
            }
        }

        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return compareTs((JSONObject) a, (JSONObject) b);
            }

            public int compareTs(JSONObject a, JSONObject b) {
                // Events without ts count as -1 and sort first. For ts 5 and 3 the difference is
                // 2, which is positive, so the event with ts 3 comes first.
                return Long.valueOf(a.optLong("ts", -1) - b.optLong("ts", -1))
                        .intValue();
            }
        });

        return list;
    }

    /**
     * loadEvents splits on the same delimiter, so the stored format holds only while no event's
     * JSON text contains "===".
     */
    static String joinEvents(List<Event> events, String by) {
        List<String> eventsString = new ArrayList<String>();
        for (Event event : events) {
            eventsString.add(event.toString());
        }
        return join(eventsString, by);
    }

    /**
     * The delimiter goes only between items: "a","b","c" gives "a===b===c", and an empty
     * collection gives "". An OutOfMemoryError while building the string makes the result null.
     */
    static String join(Collection<String> c, String by) {
        // join the strings with the given delimiter
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Iterator iter = c.iterator(); iter.hasNext(); ) {
            sb.append((String) iter.next());
            if (++i < c.size()) {
                sb.append(by);
            }
        }
        String result = null;
        try {
            result = sb.toString();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * scheduleWithFixedDelay starts each run getSessionCheckInterval seconds after the previous
     * run ends, so the 20-second wait below delays the next check as well.
     */
    public synchronized void startSession(final Context context) {
        // 限制为一个线程，确保多个Runnable串行执行
        if (sessionScheduler == null) {
            sessionScheduler = Executors
                    .newSingleThreadScheduledExecutor();
        }
        this.sessionFuture = sessionScheduler.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {

                        // Created lazily on the scheduler thread and shared by all instances.
                        if (appForegroundChecker == null) {
                            appForegroundChecker = new AppForegroundChecker(context);
                        }

                        // 如果app未处于前台，则将Session结束
                        if (!appForegroundChecker.getForegroundPackages().contains(
                                context.getPackageName())) {
                            // Waits 20 seconds and checks again before ending the session, so a
                            // short trip away from the app keeps it alive.
                            try {
                                config.log("会话暂停");
                                Thread.sleep(20000L);
                                if (!appForegroundChecker.getForegroundPackages()
                                        .contains(context.getPackageName())) {
                                    config.updateSession(context, 0);
                                    upload(true);
                                    config.log("会话结束");
                                    // Scheduled rather than called directly; because the scheduler
                                    // has one thread, the stop runs only after this check returns.
                                    sessionScheduler.schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopScheduler();
                                        }
                                    }, 1L, TimeUnit.SECONDS);
                                } else {
                                    // 点了Home之后又重新返回到了app中。
                                    config.log("会话继续");

                                    config.continueSession();
                                    // Not forced, so a batch goes out only once enough events are
                                    // stored.
                                    upload(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            config.continueSession();

                            upload(false);
                        }
                    }
                }, config.getSessionCheckInterval(), config.getSessionCheckInterval(),
                TimeUnit.SECONDS);

    }


    /**
     * Returns as soon as the task is queued. The task sends nothing when the network type is -100,
     * when no events are stored, or when today's count is over the limit. Otherwise it sends when
     * forced or when the batch size is reached: with a batch size of 5 and 3 events stored,
     * upload(false) sends nothing and upload(true) sends all 3.
     */
    public void upload(final boolean forced) {
        try {
            ensureUploadExecutor();
            uploadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (networkMonitor.getNetworkType() == -100) {
                            config.log("网络状态不佳|" + networkMonitor.getNetworkType());
                        } else {
                            List<Event> events = getEvents(1);

                            if (events.size() > 0) {

                                // The test is strictly greater. With a limit of 1000 and a count
                                // of 1000, one more batch of up to 100 still goes out, leaving the
                                // count at 1100.
                                if (dailyUploadCount >
                                        config.getMaxDailyUploads()) {
                                    config.log("数据超过每日上传的限制：" + dailyUploadCount);
                                } else if (forced || events.size() >= config.getUploadBatchSize()) {
                                    final JSONObject payload = buildPayload(events);

                                    // Counting and removal happen only after a successful post, so
                                    // a failed post keeps the events stored for a later try. In
                                    // debug mode the count rises in memory but is not saved.
                                    if (post(payload)) {
                                        config.log("上传数据成功");
                                        // Counted daily upload count
                                        dailyUploadCount += events.size();

                                        if (!config.isDebug()) {
                                            saveDailyTotal();
                                        }

                                        // Removes by key, so events added while the request was in
                                        // flight stay stored.
                                        removeEvents(events);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        config.log("发送数据线程出错");
                    }
                }
            });
        } catch (Exception e) {
            config.log("上传过程出错");
        }
    }

    /**
     * The identity fields come from a fresh ZhugeSDK config, while the debug flag comes from the
     * instance's config. On any exception this returns null, and post then fails inside its try
     * block and returns false.
     */
    private synchronized JSONObject buildPayload(final List<Event> events) {
        JSONObject data = null;
        try {
            data = new JSONObject();

            SdkConfig config = ZhugeSDK.getInstance().getConfig();

            data.put("ak", config.getAppKey());
            data.put("sdkv", "v2.0");
            data.put("sdk", "and");
            data.put("did", config.getDeviceId());
            data.put("cn", config.getChannel());


            // Holds the duration of the previous request saved by saveRequestTime; 0 means none
            // was recorded, so the field is left out.
            long rTime = getPrefs().getLong("rTime", 0);

            if (rTime != 0) {
                /**上传数据时间*/
                data.put("lt", rTime);
            }

            if (this.config.isDebug()) {
                data.put("debug", 1);
            }

            // Read from the same preferences file; nothing in this class writes it.
            String cuid = getPrefs().getString("cuid", null);

            if (cuid != null) {
                data.put("cuid", cuid);
            }

            data.put("ts", TimeUtil.toTimestamp(System.currentTimeMillis()));
            data.put("type", "statis");

            // Events go in as JSON objects, so they nest in the array rather than being quoted
            // strings.
            JSONArray arrays = new JSONArray();
            for (Event event : events) {
                arrays.put(event);
            }

            data.put("data", arrays);


        } catch (Exception e) {
            config.log("数据组装出错" + e.getMessage());
            data = null;
        }

        return data;
    }

    /**
     * The "event" field carries the payload encoded with the platform's default charset, deflated
     * and then Base64-encoded. The result is true only for HTTP 200 with a JSON body whose
     * return_code reads as 0; optInt also gives 0 when the key is missing. Any other status
     * returns false without a log.
     */
    private boolean post(JSONObject payload) {
        HttpClient client = null;
        try {

            client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", config.getConnectTimeout());
            client.getParams().setParameter("http.socket.timeout", config.getSocketTimeout());


            HttpPost request = new HttpPost(config.getUploadUrl());
            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("method", "event_statis_srv.upload"));

            parameters.add(new BasicNameValuePair("compress", "1"));

            byte[] compressed = compress(payload.toString()
                    .getBytes());
            // Base64.DEFAULT breaks lines every 76 characters, and the next lines remove the
            // breaks so the form field is one unbroken string.
            String base64Text = Base64.encodeToString(compressed,
                    Base64.DEFAULT);

            base64Text = base64Text.replace("\r", "");
            base64Text = base64Text.replace("\n", "");
            parameters.add(new BasicNameValuePair("event", base64Text));

            UrlEncodedFormEntity form = new UrlEncodedFormEntity(parameters,
                    "utf-8");

            request.setEntity(form);

            //记录上传时间
            long rBegin = System.currentTimeMillis();

            // The measured time covers execute only, not reading the response body.
            HttpResponse response = client.execute(request);

            //记录本次上传时间
            this.saveRequestTime(System.currentTimeMillis() - rBegin);

            if (HttpStatus.SC_OK == response.getStatusLine()
                    .getStatusCode()) {
                InputStream inputStream = new BufferedInputStream(response
                        .getEntity().getContent());

                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                int i;
                while ((i = inputStream.read()) != -1) {
                    baos.write(i);
                }

                String responseStr = baos.toString("UTF-8");
                JSONObject json = new JSONObject(responseStr);

                if (0 == json.optInt("return_code")) {
                    return true;
                }
                config.log("请求服务器失败，服务器响应码"
                        + json.optInt("return_code"));
            }

        } catch (Exception e) {
            config.log("连接服务器出错" + e);
        } finally {
            // Closes this post's connections, and with them the response stream.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return false;
    }

    /**
     * Produces zlib-format output. Each deflate call fills a buffer of the input length plus one,
     * and the loop repeats until the deflater is finished; an exception returns the input bytes
     * unchanged. end releases the deflater's native memory.
     */
    public byte[] compress(byte[] bytes) {
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(bytes);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
        try {
            byte[] buf = new byte[bytes.length + 1];
            while (!deflater.finished()) {
                int i = deflater.deflate(buf);
                bos.write(buf, 0, i);
            }
            bytes = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        deflater.end();
        return bytes;
    }

    /**
     * Runs on the cached pool, so it is not queued behind batch uploads, skips the daily limit and
     * does not touch the stored list. If the post fails, nothing keeps the event for a retry.
     */
    public void sendAsync(final Event event) {

        final List<Event> events = new ArrayList<Event>(1);
        events.add(event);
        ensureCachedExecutor();
        cachedExecutor.submit(new Runnable() {
            public void run() {
                final JSONObject payload = buildPayload(events);
                if (post(payload)) {
                    config.log("上传数据成功");
                }
            }
        });
    }


}
