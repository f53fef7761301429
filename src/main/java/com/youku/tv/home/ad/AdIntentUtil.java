package com.youku.tv.home.ad;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.TagMapConverter;

public class AdIntentUtil {

    public static final String COM_YOUKU_TAITAN_TV = "com.youku.taitan.tv";

    public static void openUrl(String url) {
        Intent intent = buildIntent(url);
        if(intent != null){
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try{
                BusinessConfig.getApplicationContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private static Intent buildIntent(String url){
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent();
            if(url.endsWith(".mp4") && url.startsWith("http")){
                //mp4直链按视频类型打开
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url),"video/*");
            }else {
                // Only this branch converts the URL; mp4 links are parsed exactly as given.
                String finalUrl = TagMapConverter.convert(url);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(finalUrl));
            }
            Logger2.d("ADUtil","intent url = "+intent.toString());
        }
        return intent;
    }
}
