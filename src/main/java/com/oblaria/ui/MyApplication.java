/*
 * Initialises the map SDK when the app starts and creates one shared DbUtils database at schema
 * version 5, with transactions and debug output enabled. getDBInstance returns that instance,
 * which is null until onCreate has run.
 */
package com.oblaria.ui;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;

public class MyApplication extends Application {
    private static DbUtils m_oDB = null;
    private static DbUtils.DaoConfig daoConfig;
    private static int Version = 5;

    @Override 
    public void onCreate() {
        super.onCreate();
        
        SDKInitializer.initialize(this);   
        daoConfig = new DbUtils.DaoConfig(getApplicationContext());
        daoConfig.setDbVersion(Version);
        m_oDB = DbUtils.create(daoConfig);
        m_oDB.configAllowTransaction(true);
        m_oDB.configDebug(true);
    }

  
    public static DbUtils getDBInstance(){
        return m_oDB;
    }
}
