// Stand-in for versionchecklib's DownloadBuilder: GETs the version URL, asks the listener for a UIData, shows the update dialog.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {

    private final String requestUrl;
    private final HttpHeaders httpHeaders;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;
    private Call call;
    private AlertDialog dialog;

    DownloadBuilder(String requestUrl, HttpHeaders httpHeaders, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.httpHeaders = httpHeaders;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /** This stand-in hands the download to the system (ACTION_VIEW) and posts no notification of its own. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public void executeMission(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(requestUrl).get();
        if (httpHeaders != null) {
            for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        AllenVersionChecker.getInstance().add(this);
        call = AllenVersionChecker.getClient().newCall(request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            listener.onRequestVersionFailure(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() != null ? response.body().string() : "";
                final int code = response.code();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!ok) {
                            listener.onRequestVersionFailure("request failed, code " + code);
                            return;
                        }
                        UIData uiData = listener.onRequestVersionSuccess(DownloadBuilder.this, body);
                        if (uiData != null) {
                            showDialog(context, uiData);
                        }
                    }
                });
            }
        });
    }

    private void showDialog(final Context context, final UIData uiData) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Shows a plain AlertDialog on the given context, where the library shows its own update
        // screen. A finishing activity gets no dialog in this stub.
        dialog = new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception ignored) {
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        onCancelled();
                    }
                })
                .create();
        dialog.show();
    }

    private void onCancelled() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        }
    }

    /** Stops the request and closes the dialog (AllenVersionChecker.cancelAllMission). */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
