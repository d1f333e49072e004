/*
 * Helpers for the game id from manifest meta-data, the saved account list and Base64-wrapped JSON.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.account.AccountDao;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class AccountUtil {

    /**
     * 游戏id，来自 AndroidManifest 的 meta-data "game_id"
     */
    public static int getGameId() {
        return GBGA.getInstance().getMetaData().getInt("game_id");
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * 支付回调地址 game_id/ 之后的参数
     */
    public static String getUrlParams() {
        // The id as decimal text, e.g. game id 1001 gives "1001".
        return getGameId() + "";
    }

    public static AccountDao getAccountDao(Context context) {
        return new AccountDao(context);
    }

    /**
     * 保存账号密码，已有的账号更新密码和时间
     */
    public static void saveAccount(Context context, String account, String pwd) {
        // Opens a new AccountDao on each call and closes it afterwards; the time saved is the
        // current milliseconds as text.
        AccountDao accountDao = getAccountDao(context);
        String time = System.currentTimeMillis() + "";
        if (accountDao.hasUser(account)) {
            accountDao.updateUser(account, pwd, time);
        } else {
            accountDao.insertUser(account, pwd, time);
        }
        accountDao.close();
    }

    /**
     * map 转 json 后 Base64 编码，供入库
     */
    public static String encodeMap(Map<String, Object> map) {
        // NO_WRAP keeps the result on one line: {"a":1} encodes to eyJhIjoxfQ==.
        return Base64.encodeToString(new Gson().toJson(map).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * encodeMap 的逆过程，返回 json
     */
    public static String decode(Context context, String encoded) {
        // Reads the same single-line Base64 and turns the bytes back into UTF-8 text, so
        // eyJhIjoxfQ== gives back {"a":1}.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
