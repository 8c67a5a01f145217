/*
 * Lazily creates one shared holder for the Tencent API object built with the QQ app id.
 */
package com.pelraria.business.utils.social;

import android.content.Context;

import com.pelraria.business.app.account.settings.AppIds;
import com.tencent.tauth.Tencent;

public class QqHelper {

    Context context;
    private Tencent tencent;
    public static QqHelper instance;

    public static  QqHelper getInstance(Context context){
        // The context from the first call is kept for the life of the singleton; contexts passed
        // later are ignored.
        if(instance==null){
            instance = new QqHelper(context);
        }
        return instance;
    }

    private QqHelper(Context context) {
        this.context = context;
        init();
    }


    public void init() {
        /*创建api对象*/
        tencent = Tencent.createInstance(AppIds.qqAppId, context);
    }

    public boolean isQQInstalled() {
        // Requires init to have set tencent, which the constructor always does.
        return tencent.isQQInstalled(context);
    }

    public Tencent getTencent() {
        return tencent;
    }
}
