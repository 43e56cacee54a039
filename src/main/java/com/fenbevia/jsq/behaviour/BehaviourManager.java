/*
 * Process-wide singleton that records each behaviour event twice: as one JSON line appended to a
 * log file under the app log directory, and as a TCAgent event. uploadLogs passes the file to
 * EventFileManager, which runs the upload request once the file reaches a size limit and then
 * empties it. The shared BaseBehaviour is built lazily, and reset drops it so the next event
 * builds a fresh one.
 */
package com.fenbevia.jsq.behaviour;

import com.tendcloud.tenddata.TCAgent;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.BaseBehaviour;
import com.fenbevia.jsq.bean.Behaviour;
import com.fenbevia.jsq.request.UploadBehaviourReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.util.Locale;

import org.json.JSONException;

public class BehaviourManager {
    private static BehaviourManager instance;

    /**
     * The log file path is fixed when the singleton is created, and the upload request is built
     * with the same path.
     */
    private String logFilePath = AppUtil.getLogDir().concat("bh_log");
    private UploadBehaviourReq uploadReq = new UploadBehaviourReq(logFilePath);
    private BaseBehaviour baseBehaviour;

    public static BehaviourManager getInstance() {
        if (instance == null) {
            synchronized (BehaviourManager.class) {
                if (instance == null) {
                    instance = new BehaviourManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        baseBehaviour = null;
    }

    /**
     * 记录用户的行为日志
     */
    public void logEvent(String from, String pageCode, String operateCode) {
        try {
            LogUtil.log("onEvent : ", String.format(Locale.CHINA, "from: %1$s\npageCode: %2$s\nopCode: %3$s\n", from, pageCode, operateCode));
            // Built on first use after creation or reset, then reused by every later event.
            if (baseBehaviour == null) {
                baseBehaviour = new BaseBehaviour();
            }
            // Each event becomes one line ending in a newline. The write runs later on
            // EventFileManager's single thread, so events are written in the order they were
            // submitted.
            EventFileManager.getInstance().appendToFile(logFilePath, new Behaviour(from, pageCode, operateCode).getCompleteJsonObj(baseBehaviour).toString().concat("\n"), true);

            TCAgent.onEvent(AppManager.getInstance(), pageCode,operateCode);

        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void uploadLogs(long fileSizeLimit) {
        EventFileManager.getInstance().uploadWhenReady(logFilePath, fileSizeLimit, uploadReq);
    }

}
