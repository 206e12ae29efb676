/*
 * Singleton repository that serves a remote config Info and keeps a persisted dialog priority
 * queue, both stored as JSON in shared preferences. fetchInfo reads the stored fetch timestamp and
 * either issues a Volley GET or answers straight from the cached JSON. On the request path,
 * parseNetworkResponse stamps the time, the success listener caches the reply, and the error
 * listener falls back to the cache. saveDialogData rebuilds and stores the queue from Info, and
 * updateDialogData moves a shown dialog to the tail and records the show time. A two-thread
 * scheduled pool runs work that callers pass to submit and schedule.
 */
package com.ralletro.core.model;

import android.text.TextUtils;

import com.ralletro.core.model.bean.DialogData;
import com.ralletro.core.model.bean.Dialogs;
import com.ralletro.core.model.bean.Info;
import com.ralletro.core.model.remote.VolleyInstance;
import com.ralletro.core.model.sp.SPManager;
import com.ralletro.core.utils.ContextUtil;
import com.ralletro.volley.NetworkResponse;
import com.ralletro.volley.Response;
import com.ralletro.volley.VolleyError;
import com.ralletro.volley.toolbox.JsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主数据仓库
 */
public class MainRepository {

    /**
     * Created once with the singleton and shared by submit and schedule, so at most two tasks run
     * at the same time.
     */
    private final ScheduledExecutorService threadPoll;

    private MainRepository() {
        threadPoll = Executors.newScheduledThreadPool(2);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes it a single instance across threads.
     */
    public static MainRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MainRepository INSTANCE = new MainRepository();
    }


    public void submit(Runnable runnable) {
        threadPoll.submit(runnable);
    }

    public void schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        threadPoll.schedule(runnable, delay, timeUnit);
    }

    public interface FetchCallback {

        void onFetched(Info info);
    }

    /**
     * The callback may receive null when nothing is cached or the cached JSON fails to parse. In
     * the cache and exception branches it runs before fetchInfo returns; on the request path it
     * runs later from a listener.
     */
    public void fetchInfo(FetchCallback fetchCallback) {
        // 是否需要拉取网络
        if (needFetchNewData()) {
            // Catches only failures while building or enqueuing the request; later network
            // failures reach the error listener instead.
            try {
                String url = getUrl();
                // 0 = GET
                VolleyInstance.getInstance().addToRequestQueue(new JsonRequest<Info>(0, url, null, response -> {
                    // 保存网络配置信息
                    saveInfo(response);
                    fetchCallback.onFetched(response);
                }, error -> {
                    // 更新拉取网络请求时间戳
                    updateFetchTime();

                    // 从本地获取配置数据
                    Info cache = fetchFromLocal();
                    fetchCallback.onFetched(cache);
                }) {
                    // Runs before either listener and stamps the fetch time for both 200 and
                    // non-200 replies, so a failed server answer still suppresses refetching for
                    // 12 hours. A non-200 reply becomes an error, which routes to the error
                    // listener and serves the cache.
                    @Override
                    protected Response<Info> parseNetworkResponse(NetworkResponse response) {
                        if (response.statusCode == 200) {
                            Info info = new Info().fromJson(new String(response.data));
                            // 更新拉取网络请求时间戳
                            updateFetchTime();

                            return Response.success(info, null);
                        } else {

                            // 更新拉取网络请求时间戳
                            updateFetchTime();

                            return Response.error(new VolleyError("unknown"));
                        }
                    }
                });
            } catch (Exception e) {
                // 从本地获取配置数据
                Info cache = fetchFromLocal();
                fetchCallback.onFetched(cache);

                // 更新拉取网络请求时间戳
                updateFetchTime();
            }
        } else {
            // 从本地获取信息数据
            Info cache = fetchFromLocal();
            fetchCallback.onFetched(cache);
        }
    }

    /**
     * The query changes with the installed package name, version name and version code.
     */
    private String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://info.example/info_v2")
                .append("?pkg_name=").append(ContextUtil.getPackageName())
                .append("&v_name=").append(ContextUtil.getVersionName())
                .append("&v_code=").append(ContextUtil.getVersionCode());

        return url.toString();
    }

    /**
     * A null Info or empty JSON leaves the previous cached value in place, and serialisation
     * errors are swallowed.
     */
    private void saveInfo(Info info) {
        if (info == null) {
            return;
        }

        try {
            String infoJson = info.toJson(info);
            if (!TextUtils.isEmpty(infoJson)) {
                SPManager.getInstance().setString("sp_key_info", infoJson);
            }
        } catch (Exception e) {

        }
    }

    public Info fetchFromLocal() {
        String localInfo = SPManager.getInstance().getString("sp_key_info");
        try {
            return new Info().fromJson(localInfo);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * A stored timestamp of 0 forces a fetch. Example: stamped at T, at T+11h delta is 39,600,000,
     * which is under 43,200,000, so the cache is used; at T+12h it equals the limit and a fetch
     * runs. A clock set back gives a negative delta, so no fetch.
     */
    private boolean needFetchNewData() {
        long timestamp = SPManager.getInstance().getLong("sp_key_fetch_timestamp");
        if (timestamp == 0) {
            return true;
        }
        long current = System.currentTimeMillis();
        long delta = current - timestamp;
        // 12 小时内不重复拉取
        if (delta < 43200000L) {
            return false;
        }

        return true;
    }

    private void updateFetchTime() {
        SPManager.getInstance().setLong("sp_key_fetch_timestamp", System.currentTimeMillis());
    }

    /**
     * Returns null if the queue is absent or fails to parse.
     */
    private Dialogs getDialogs() {
        String s = SPManager.getInstance().getString("sp_key_dialog_queue");
        try {
            return new Dialogs().fromJson(s);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Types 2 and 3 are appended if missing, and existing order is kept. Type 1 is removed only
     * when Info's version is not above the installed code and it was dismissed; otherwise it goes
     * to the head if absent. Without Info a dismissed entry is left as is. Example: empty queue,
     * Info version 5, app code 4 gives [2,3], then [1,2,3].
     */
    public Dialogs saveDialogData(Info info, boolean isJoyDialogDismissed) {
        // 获取弹窗优先级队列
        Dialogs preDialogs = getDialogs();

        Dialogs dialogs = preDialogs;
        if (dialogs == null) {
            dialogs = new Dialogs();
        }

        DialogData joyDialogData = new DialogData(1, 0);
        DialogData privacyDialogData = new DialogData(2, 0);
        DialogData upgradeDialogData = new DialogData(3, 0);
        List<DialogData> oldData = dialogs.getDatas();
        // When oldData is non-null this is the list held by dialogs, so changes apply in place.
        List<DialogData> newData = oldData == null ? new ArrayList<>() : oldData;

        addDialogData(newData, privacyDialogData);
        addDialogData(newData, upgradeDialogData);

        if (info != null) {
            if (info.getVersion() <= ContextUtil.getVersionCode() && isJoyDialogDismissed) {
                removeDialogData(newData, 1);
            } else {
                addDialogData(newData, joyDialogData, true);
            }
        } else {
            if (!isJoyDialogDismissed) {
                addDialogData(newData, joyDialogData, true);
            }
        }

        dialogs.setDatas(newData);

        // 持久化保存
        try {
            String json = dialogs.toJson(dialogs);
            SPManager.getInstance().setString("sp_key_dialog_queue", json);
        } catch (Exception e) {

        }
        // Returned even if persisting failed.
        return dialogs;
    }

    /**
     * Removes only the last entry of that type; addDialogData blocks duplicates, so normally there
     * is one.
     */
    private void removeDialogData(List<DialogData> dialogData, int type) {
        if (dialogData == null) {
            return;
        }
        int i = -1;
        for (int j = 0; j < dialogData.size(); j++) {
            DialogData data = dialogData.get(j);
            if (data.getDialogType() == type) {
                i = j;
            }
        }
        if (i >= 0) {
            dialogData.remove(i);
        }
    }

    private void addDialogData(List<DialogData> dialogData, DialogData data) {
        addDialogData(dialogData, data, false);
    }

    /**
     * Duplicates are checked by type: an existing entry keeps its position even when isHead is
     * true.
     */
    private void addDialogData(List<DialogData> dialogData, DialogData data, boolean isHead) {
        if (dialogData == null) {
            return;
        }
        if (data == null) {
            return;
        }
        for (DialogData d : dialogData) {
            if (d.getDialogType() == data.getDialogType()) {
                return;
            }
        }

        if (isHead) {
            dialogData.add(0, data);
        } else {
            dialogData.add(data);
        }
    }

    /**
     * Does nothing when no queue is stored, so saveDialogData must run first. Example: [1,2,3]
     * after showing type 1 becomes [2,3,1].
     */
    public void updateDialogData(int dialogType) {
        // 获取弹窗优先级队列
        Dialogs preDialogs = getDialogs();
        if (preDialogs == null) {
            return;
        }

        List<DialogData> dialogData = preDialogs.getDatas();

        moveDialogDataToTail(dialogData, dialogType);

        preDialogs.setLastShowDialogTimeStamp(System.currentTimeMillis());

        try {
            String json = preDialogs.toJson(preDialogs);
            SPManager.getInstance().setString("sp_key_dialog_queue", json);
        } catch (Exception e) {

        }
    }

    /**
     * An absent type leaves the order unchanged, but the caller still updates the show timestamp.
     */
    private void moveDialogDataToTail(List<DialogData> dialogData, int type) {
        if (dialogData == null) {
            return;
        }
        int i = -1;
        for (int j = 0; j < dialogData.size(); j++) {
            DialogData data = dialogData.get(j);
            if (data.getDialogType() == type) {
                i = j;
            }
        }
        if (i >= 0) {
            DialogData dialog = dialogData.remove(i);
            dialogData.add(dialog);
        }
    }
}
