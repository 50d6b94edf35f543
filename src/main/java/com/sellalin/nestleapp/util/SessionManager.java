/*
 * Keeps the logged-in user's session and the current check-in in one encrypted preferences file,
 * so every instance that opens the same file name sees the same values. The constructor must
 * succeed before any other call, because every method writes through the one editor or reads the
 * preferences it sets up. createLoginSession sets the login flag that isLoggedIn and checkLogin
 * read. logoutUser wipes every stored key and opens Login. The check-in methods store and clear a
 * start time and its journey plan id apart from the login data.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.sellalin.nestleapp.Login;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;

public class SessionManager {

    private static final String PREF_NAME = "Sesi";

    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_USERID = "userid";

    public static final String KEY_TOKEN = "token";

    public static final String KEY_LEVEL = "level";

    public static final String KEY_NAMA = "nama";

    public static final String KEY_AVATAR = "avatar";

    public static final String KEY_CHECKIN_TIME = "keyCheckinTime";
    public static final String KEY_CHECKIN_JPLAN_ID = "keyCheckinJplanId";

    SharedPreferences pref;

    /**
     * One editor is shared by every write method, and each of them ends with commit, so changes
     * are written synchronously before the method returns.
     */
    SharedPreferences.Editor editor;

    Context _context;

    int PRIVATE_MODE = 0;

    public SessionManager(Context context){
        this._context = context;
        try {
            // MasterKey keeps this AES256_GCM key in the Android Keystore, and the same key is
            // reused on every construction, so values written earlier stay readable.
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            // AES256_SIV encrypts preference names deterministically, so the same name always maps
            // to the same stored entry and lookups by name work; values are encrypted with
            // AES256_GCM.
            pref = EncryptedSharedPreferences.create(
                    context,
                    PREF_NAME,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            editor = pref.edit();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            // Failure is rethrown unchecked, so no instance exists with a null pref or editor.
            throw new RuntimeException("Failed to initialize secure preferences");
        }
    }

    public void createLoginSession(String idUser, String level, String token, String nama, String avatar){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USERID, idUser);
        editor.putString(KEY_LEVEL, level);
        editor.putString(KEY_NAMA, nama);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_AVATAR, avatar);
        // commit returns whether the write succeeded, and that result is not checked here.
        editor.commit();
    }

    public void checkLogin(){
        // When a session exists this does nothing and the caller carries on; otherwise Login is
        // started.
        if(!this.isLoggedIn()){
            Intent i = new Intent(_context, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity, such as the application context.
            _context.startActivity(i);
        }
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Missing keys are stored as null values, so the map always holds all five keys; after
        // logoutUser every value is null.
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        user.put(KEY_LEVEL, pref.getString(KEY_LEVEL, null));
        user.put(KEY_NAMA, pref.getString(KEY_NAMA, null));
        user.put(KEY_AVATAR, pref.getString(KEY_AVATAR, null));
        return user;
    }

    public void logoutUser(){
        // clear drops every key in the file, including the check-in time and journey plan id, not
        // only the login fields.
        editor.clear();
        editor.commit();
        Intent i = new Intent(_context, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    public boolean isLoggedIn(){
        // Defaults to false when the file is new or has been cleared by logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void saveCheckInTime(long timeInMillis, String jPlanId) {
        editor.putLong(KEY_CHECKIN_TIME, timeInMillis);
        editor.putString(KEY_CHECKIN_JPLAN_ID, jPlanId);
        editor.commit();
    }

    public long getCheckInTime() {
        // A result of 0 means no check-in is stored, for example after clearCheckInTime or
        // logoutUser.
        return pref.getLong(KEY_CHECKIN_TIME, 0);
    }

    public void clearCheckInTime() {
        editor.remove(KEY_CHECKIN_TIME);
        editor.remove(KEY_CHECKIN_JPLAN_ID);
        editor.commit();
    }
}
