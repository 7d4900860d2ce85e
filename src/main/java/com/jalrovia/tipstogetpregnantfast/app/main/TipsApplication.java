package com.jalrovia.tipstogetpregnantfast.app.main;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TipsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads the database and loads images: both are ready before the first activity
        ActiveAndroid.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
