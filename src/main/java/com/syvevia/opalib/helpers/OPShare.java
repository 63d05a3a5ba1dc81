/*
 * Opens the system share chooser from the Cocos2d-x activity, either for an audio file exposed as
 * a FileProvider content URI or for a plain text message. Failures are caught and reported to
 * crash analytics as errors instead of being thrown to the caller.
 */
package com.syvevia.opalib.helpers;

import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class OPShare {
    public static void shareFile(String filePath){
        try {
            File file = new File(filePath);

            // The FileProvider authority is read from a string resource named authority, which
            // must match the provider declared in the manifest. If the resource is missing, the
            // identifier is 0 and getString throws, which lands in the catch.
            int identifier = Cocos2dxHelper.getActivity().getResources()
                    .getIdentifier("authority", "string", Cocos2dxHelper.getActivity().getPackageName());
            String authority = Cocos2dxHelper.getActivity().getString(identifier);

            Uri uri = FileProvider.getUriForFile(Cocos2dxHelper.getActivity().getBaseContext(), authority, file);

            Intent intent = ShareCompat.IntentBuilder.from(Cocos2dxHelper.getActivity())
                    .setStream(uri)
                    .setType("audio/*")
                    .getIntent()
                    .setAction("android.intent.action.SEND")
                    .setDataAndType(uri, "audio/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intent, "Share Record File"));

        }catch (Exception exception){
            CrashAnalytics.error("OPShare | Erro ao tentar compartilhar o arquivo: " + exception.getLocalizedMessage());
        }
    }

    public static void shareMessage(String message){
        try {
            Intent intent = ShareCompat.IntentBuilder.from(Cocos2dxHelper.getActivity())
                    .getIntent()
                    .setAction("android.intent.action.SEND")
                    .setType("text/plain")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, message);

            Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intent, "Share App"));

        }catch (Exception exception){
            CrashAnalytics.error("OPShare | Erro ao tentar compartilhar mensagem: " + exception.getLocalizedMessage());
        }
    }
}
