/*
 * Keeps the latest session in memory and copies its device key into persistent storage the first
 * time one is seen. getDeviceKey prefers the in-memory session and otherwise reads the stored key,
 * so it still answers after a restart before saveSession runs; token and time default to "" and 0.
 */
package app.config2;

import android.text.TextUtils;

import analytics.AppContextHolder;

import app.api.ApiResponse;
import app.utils.AppUtils;
import util.StringDecoder;

public class SessionStore {

    private  static  SessionStore instance = new SessionStore();
    private ApiResponse.SessionData session;

    public static SessionStore getInstance() {
        return instance;
    }

    public void saveSession(ApiResponse.SessionData session) {
        try {
            // Assigned before the storage step, so a failure there still keeps the session; a null
            // session throws on status and is caught.
            this.session = session;
            /*本地没有时保存设备Key*/
            String storedDeviceKey = AppUtils.getString(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), "");
            // A key already stored is never overwritten by later sessions.
            if (TextUtils.isEmpty(storedDeviceKey)) {
                AppUtils.setString(AppContextHolder.getContext(),StringDecoder.c(new byte[]{}, ""), session.status.deviceKey);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  ApiResponse.SessionData getSession(){
        return session;
    }

    public long getSessionTime() {
        if (session != null) {
            return getSession().time;
        }
        return 0L;
    }

    public String getToken() {
        if (session != null) {
            return this.getSession().token;
        }
        return "";
    }

    public String getDeviceKey()  {

        if (session != null) {
            // Throws if the session has no status.
            return this.session.status.deviceKey;
        }else{
            return AppUtils.getString(AppContextHolder.getContext(), StringDecoder.c(new byte[]{}, ""), "");
        }
    }


}
