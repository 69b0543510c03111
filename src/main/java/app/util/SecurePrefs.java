/*
 * Process-wide string store backed by EncryptedSharedPreferences under an AES256_GCM Keystore
 * master key. If creating it throws, a plain SharedPreferences file of the same name is used
 * instead. Only the context from the first getInstance call is used.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

public class SecurePrefs {
    private SharedPreferences prefs;
    private volatile static SecurePrefs instance;

    private SecurePrefs(Context context) {
        // Android Keystore系统 加密sp 存储在内部存储空间中
        try {
            MasterKey mainKeyAlias = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            prefs = EncryptedSharedPreferences.create(
                    context,
                    "SolnevoDuit_Encrypt",
                    mainKeyAlias,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        }catch (Exception e){
            prefs = context.getSharedPreferences( "SolnevoDuit_Encrypt", Context.MODE_PRIVATE);
        }
    }
    public static SecurePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurePrefs.class) {
                if (instance == null) {
                    instance = new SecurePrefs(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // Missing keys come back as an empty string, so an absent value and an empty one cannot be
        // told apart.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }



}
