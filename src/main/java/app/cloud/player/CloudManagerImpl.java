/*
 * Keeps sessions in a map keyed by a generated ID and clears the shared fragment cache when they
 * go away. create stores each new session under appID plus a random suffix, and lookups, per-app
 * filtering, removal and error reporting all read that map. startCache sizes the cache from the
 * screen, and the cache is cleared by destroyAll or when removeSession leaves the map empty.
 */
package app.cloud.player;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velsano.cloud.ApexCloudManager;
import com.velsano.cloud.ApexCloudSession;

import app.cache.ComponentConfig;
import app.cache.FragmentCache;
import app.util.ApexLogger;
import codes.ErrorCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

public class CloudManagerImpl extends ApexCloudManager {

    /**
     * Keyed by session ID; put replaces any session already stored under an equal ID.
     */
    public HashMap<String, ApexCloudSession> sessions = new HashMap<String, ApexCloudSession>();

    public static final CloudManagerImpl instance = new CloudManagerImpl();

    /**
     * Resets the log mode and prints the banner each time a manager is built, including the static
     * instance.
     */
    public CloudManagerImpl() {
        ApexLogger.resetLogMode();
        printProtocolVersion();
    }

    public static CloudManagerImpl getInstance() {
        return instance;
    }

    @Override
    public ApexCloudSession create( String appID) {
        if (ApexLogger.traceEnabled) {
            Log.d("ApexCloudManagerImpl", "create appID: " + appID);
        }

        String appSessionID = generateSessionId(appID);

        if (ApexLogger.traceEnabled) {
            Log.d("ApexCloudManagerImpl", "create appSessionID: " + appSessionID);
        }

        ApexCloudSession session = new ApexCloudSessionImpl(appID, appSessionID);
        sessions.put(appSessionID, session);

        if (ApexLogger.traceEnabled) {
            Log.d("ApexCloudManagerImpl", "create size : " + sessions.size());
        }

        return session;
    }

    public ApexCloudSession getSession(String appSessionID) {
        return sessions.get(appSessionID);
    }

    /**
     * appID must not be null, because equals is called on it; an unknown appID gives an empty
     * list.
     */
    public ArrayList<ApexCloudSession> getSessionsByApp(String appID) {
        ArrayList<ApexCloudSession> arrList = new ArrayList<>();
        String appName;
        Collection<ApexCloudSession> sessionCollect = sessions.values();
        for (ApexCloudSession session : sessionCollect) {
            appName = ((ApexCloudSessionImpl) session).getAppId();
            if (appID.equals(appName)) {
                arrList.add(session);
            }
        }
        return arrList;
    }

    /**
     * If stop throws IOException, destroy is skipped for that session and the loop goes on; the
     * map and the cache are cleared afterwards.
     */
    @Override
    public void destroyAll() {
        Collection<ApexCloudSession> sessionCollect = sessions.values();
        for (ApexCloudSession session : sessionCollect) {
            try {
                session.stop();
                session.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sessions.clear();
        clearCache();
    }

    /**
     * Returns a copy, so callers can change the list without touching the map.
     */
    @Override
    public ArrayList getSessions() {
        return new ArrayList<>(sessions.values());
    }

    @Override
    public int getSessionCount() {
        return sessions.size();
    }

    /**
     * Does not stop or destroy the session; the cache is cleared whenever the map is left empty,
     * even if the ID was absent.
     */
    public void removeSession(String appSessionID) {
        ApexCloudSession cloudSession = getSession(appSessionID);
        if (cloudSession != null) {
            sessions.remove(appSessionID);
        }
        if ( getSessionCount() == 0 ) {
            clearCache();
        }
    }

    /**
     * A 1920x1080 display passes Point(1920, 1080) to the cache. On any exception every session is
     * told ERR_MEMORY_SPACE_DEFICIENCY (code 1103) and false is returned.
     */
    @Override
    public boolean startCache( int numberOfScreen) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        try {
            FragmentCache.getInstance().setCacheSize(new Point(dm.widthPixels, dm.heightPixels), numberOfScreen);
            return true;
        } catch (Exception exception) {
            if (ApexLogger.warnEnabled) {
                Log.e("ApexCloudManagerImpl", "startCache Exception: " + exception);
            } else {
                // String.valueOf keeps a null message from failing and logs the text null.
                Log.e("Exception", String.valueOf(exception.getMessage()));
            }

            for (ApexCloudSession session : sessions.values()) {
                if (session != null) {
                    ((ApexCloudSessionImpl) session).notifyError(ErrorCode.ERR_MEMORY_SPACE_DEFICIENCY);
                }
            }

            return false;
        }
    }

    /**
     * Unknown session IDs are ignored.
     */
    public void reportError(String sessionId, ErrorCode errorCode) {

        ApexCloudSession cloudSession = getSession(sessionId);
        if (cloudSession!=null) {
            ((ApexCloudSessionImpl) cloudSession).notifyError(errorCode);
        }
    }

    @Override
    public void clearCache() {
        FragmentCache.getInstance().clearAll();
    }

    @Override
    public void setDisplayDebugLine(boolean isEnable) {
        ComponentConfig.setAllEnabled(isEnable);
    }

    @Override
    public void printProtocolVersion () {
        System.out.println("==========================================================================");
        System.out.println("=");
        System.out.println("=");
        System.out.println("=                        ApexCloud library v 1.28 tvg_debug");
        System.out.println("=");
        System.out.println("=");
        System.out.println("==========================================================================");
    }

    // 'A'(65)부터 'z'(122)까지의 문자 중 무작위로 8문자열을 만들어 appID 뒤에 "_"와 함께 붙인다
    public final String generateSessionId(String appID) {

        int leftLimit = 65; //letter 'A'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 8;
        Random random = new Random();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            // nextFloat lies in [0,1), so multiplying by 58 and casting gives 0..57, and adding 65
            // gives 65..122; that range also holds the six characters between 'Z' and 'a'.
            int randomLimitedInt = leftLimit + (int)
                    (random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }
        String generatedString = buffer.toString();

        // A suffix QxaBcDeF on appID game gives game_QxaBcDeF; a null appID appends the text null.
        StringBuilder sessionID = new StringBuilder();
        sessionID.append(appID);
        sessionID.append("_");
        sessionID.append(generatedString);

        return sessionID.toString();
    }

}
