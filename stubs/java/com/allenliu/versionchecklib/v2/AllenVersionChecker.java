// Stand-in for versionchecklib's AllenVersionChecker: starts version checks and cancels them all.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class AllenVersionChecker {

    private static final AllenVersionChecker instance = new AllenVersionChecker();
    private static final OkHttpClient client = new OkHttpClient();
    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return instance;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    public synchronized void add(DownloadBuilder builder) {
        missions.add(builder);
    }

    public synchronized void cancelAllMission() {
        for (DownloadBuilder builder : missions) {
            builder.cancel();
        }
        missions.clear();
    }
}
